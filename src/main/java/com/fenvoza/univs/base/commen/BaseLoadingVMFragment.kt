/*
 * Fragment template that wraps its layout in a LoadSir page and owns a ViewModel. onCreateView
 * registers the inflated view with the default LoadSir built in CollegeApp and returns the
 * wrapping layout. onViewCreated then creates the ViewModel and calls initView, initListener and
 * initData in order. Subclasses feed Result states to showViewState to switch between loading,
 * empty, content and error pages, and reload is called when the user retries.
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
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.data.observe.getClazz
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.thirdparty.layout.ErrorCallback
import com.fenvoza.univs.thirdparty.layout.LoadingCallback
import com.fenvoza.univs.util.LogUtil

abstract class BaseLoadingVMFragment<VM : ZViewModel> : Fragment() {
    lateinit var viewModel: VM
    lateinit var loadService: LoadService<*>

    private fun createViewModel(): VM {
        // ViewModelProviders scopes the instance to this fragment, so a recreated view gets the
        // same ViewModel back.
        return ViewModelProviders.of(this).get(getClazz(this) as Class<VM>)
    }

    protected fun showViewState(viewState: Result<*>) {
        // Any Result other than Loading, Empty or Success shows the error page.
        when (viewState) {
            is Result.Loading -> loadService.showCallback(LoadingCallback::class.java)
            is Result.Empty -> loadService.showCallback(EmptyCallback::class.java)
            is Result.Success -> loadService.showCallback(SuccessCallback::class.java)
            else -> loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(getLayoutId(), container, false).also {
            loadService = LoadSir.getDefault().register(it) {
                reload()
            }
        }
        // The returned view is LoadSir's wrapper, not the inflated layout, so callback pages can
        // overlay the content.
        return loadService.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created before initView so subclasses can use viewModel in every init step.
        viewModel = createViewModel()
        LogUtil.logView(javaClass.simpleName)
        initView()
        initListener()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    protected abstract fun initView()

    abstract fun reload()

    abstract fun initListener()

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
