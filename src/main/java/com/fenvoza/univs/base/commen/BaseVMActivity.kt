/*
 * Activity template that creates a ViewModel for its subclass before BaseActivity's setup runs,
 * and calls initObserver last, after initViews and initData have run.
 */
package com.fenvoza.univs.base.commen

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.fenvoza.univs.data.observe.getClazz
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.thirdparty.layout.ErrorCallback
import com.fenvoza.univs.thirdparty.layout.LoadingCallback

abstract class BaseVMActivity<VM : ZViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    private fun createViewModel(): VM {
        // The class from getClazz(this) is cast to Class<VM>; ViewModelProviders keeps the
        // instance across configuration changes.
        return ViewModelProviders.of(this).get(getClazz(this) as Class<VM>)
    }

    /**
     * Takes the LoadService as a parameter because this class holds none; Loading, Empty and
     * Success pick their pages and every other Result shows the error page.
     */
    protected fun showViewState(viewState: Result<*>, loadService: LoadService<*>) {
        when (viewState) {
            is Result.Loading -> loadService.showCallback(LoadingCallback::class.java)
            is Result.Empty -> loadService.showCallback(EmptyCallback::class.java)
            is Result.Success -> loadService.showCallback(SuccessCallback::class.java)
            else -> loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate because BaseActivity calls initViews and initData from there,
        // which may use viewModel.
        viewModel = createViewModel()
        super.onCreate(savedInstanceState)
        initObserver()
    }

    protected abstract fun initObserver()

}
