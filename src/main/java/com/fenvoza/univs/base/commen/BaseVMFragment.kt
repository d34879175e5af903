/*
 * Fragment template with a ViewModel but no LoadSir wrapper. It inflates getLayoutId() directly
 * and, once the view exists, creates the ViewModel and runs initView, initListener and initData in
 * that order. Subclasses pass their own LoadService to showViewState.
 */
package com.fenvoza.univs.base.commen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.fenvoza.univs.data.observe.getClazz
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.thirdparty.layout.ErrorCallback
import com.fenvoza.univs.thirdparty.layout.LoadingCallback
import com.fenvoza.univs.util.LogUtil

abstract class BaseVMFragment<VM : ZViewModel> : Fragment() {
    lateinit var viewModel: VM

    private fun createViewModel(): VM {
        // ViewModelProviders.of(this) is keyed on the fragment, so calling this again for a
        // recreated view returns the existing instance rather than a new one.
        return ViewModelProviders.of(this).get(getClazz(this) as Class<VM>)
    }

    protected fun showViewState(viewState: Result<*>, loadService: LoadService<*>) {
        // Loading, Empty and Success map to their own pages; any other Result falls through to
        // ErrorCallback.
        when (viewState) {
            is Result.Loading -> loadService.showCallback(LoadingCallback::class.java)
            is Result.Empty -> loadService.showCallback(EmptyCallback::class.java)
            is Result.Success -> loadService.showCallback(SuccessCallback::class.java)
            else -> loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before initView because subclasses may touch viewModel in any init step;
        // reading it earlier, such as in onCreateView, throws
        // UninitializedPropertyAccessException.
        viewModel = createViewModel()
        LogUtil.logView(javaClass.simpleName)
        initView()
        initListener()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    protected abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
