/*
 * Fragment template that defers initListener and initData until the view exists and the fragment
 * is shown. Visibility comes from ViewPager's setUserVisibleHint or from onHiddenChanged for show
 * and hide. Each of those, and onViewCreated, calls tryLoadData, which checks all three flags.
 * initView still runs at once in onViewCreated.
 */
package com.fenvoza.univs.base.commen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.fenvoza.univs.data.observe.getClazz
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.util.LogUtil

abstract class BaseVMLazyFragment<VM : ZViewModel> : Fragment() {
    private var isViewCreated: Boolean = false
    private var isDataLoaded = false
    /**
     * Starts false, so data loads only after a visibility hint or an onHiddenChanged(false) call
     * marks the fragment visible.
     */
    private var isVisibleToUser = false
    lateinit var viewModel: VM

    private fun createViewModel(): VM {
        return ViewModelProviders.of(this).get(getClazz(this) as Class<VM>)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        isVisibleToUser = !hidden
        super.onHiddenChanged(hidden)
        tryLoadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
        viewModel = createViewModel()
        LogUtil.logView(javaClass.simpleName)
        initView()
        tryLoadData()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Example: a ViewPager calling setUserVisibleHint(true) before the view exists sets the flag,
     * but tryLoadData skips; onViewCreated later finds all conditions true and loads.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        tryLoadData()
    }

    // Loads data once, when the view exists and the fragment is visible
    private fun tryLoadData() {
        // Runs at most once per view; isDataLoaded is reset in onDestroyView, so a recreated
        // view gets its listeners and data again.
        if (isVisibleToUser && !isDataLoaded && isViewCreated) {
            initListener()
            initData()
            isDataLoaded = true
        }
    }

    abstract fun getLayoutId(): Int

    protected abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        isDataLoaded = false
    }

}
