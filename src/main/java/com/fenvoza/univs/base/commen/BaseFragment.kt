/*
 * Template fragment that inflates getLayoutId() without attaching it to the container. In
 * onViewCreated it calls initView, logs the class name and calls initData, all before the
 * superclass callback.
 */
package com.fenvoza.univs.base.commen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvoza.univs.util.LogUtil

abstract class BaseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * initView runs before initData, so data code can rely on views being set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        LogUtil.logView(javaClass.simpleName)
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
