package com.fenvoza.univs.module.site.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.g.b
import com.scwang.smartrefresh.layout.g.d_2
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.data.observe.handleStringResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.adapter.VideoListAdapter
import com.fenvoza.univs.module.artical.viewmodel.ArticalListVModel
import com.fenvoza.univs.thirdparty.layout.ScreenPopupLayout
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.makeVisible
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.fragment_site_recommend_list.*

class SiteRecommendFragment : BaseLoadingVMFragment<ArticalListVModel>() {
    private lateinit var newsAdapter: VideoListAdapter
    private lateinit var newsDatas: MutableList<ArticalBean>
    private var page = 0
    private var pageSize = 10
    private fun createViewModel(){
        // The arguments are site id, an empty string, page size, page index and the type "Video",
        // all passed as strings.
        viewModel.requestNewArticalList(UserSession.siteId(), "", pageSize.toString(),
                page.toString(),"Video")
    }
    private fun setupList() {
        newsDatas = mutableListOf()
        recyclerView?.apply {
            newsAdapter = VideoListAdapter(newsDatas).apply {
                a(BaseQuickAdapter.f_2 { _, view, position ->
                    if(newsDatas.isNotEmpty()){
                        ArticleNavigator.openArticle(activity!!, newsDatas[position])
                    }

                })
            }
            setVertical()
            adapter = newsAdapter
        }

    }

    private fun setupRefresh() {
        // The list stays hidden until the first successful result makes it visible.
        refreshLayout?.makeGone()
        refreshLayout?.apply {
            a(d_2 {
                reload2()
            })
        }?.a(b {
            // The page is advanced before the request. With 10 per page, page 2 covers items
            // 20–29.
            page++
            createViewModel()
        })

    }

    override fun initView() {
        viewModel.newArticalListLiveData.observe(this, RecommendStateObserver(this))

    }

    override fun initListener() {

        // setupList must run before createViewModel so that newsDatas and newsAdapter exist when a
        // result arrives.
        setupList()
        //下拉刷新listener初始化
        setupRefresh()

        createViewModel()
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_site_recommend_list
    override fun reload2() {
        // Resetting to 0 makes the observer clear the list rather than append to it.
        page = 0
        createViewModel()
        refreshLayout?.e()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    class RecommendStateObserver(private val fragment: SiteRecommendFragment)
        : Observer<Result<ArticalListBean>> {
        override fun onChanged(it: Result<ArticalListBean>) {
            if (0==fragment.page) {
                fragment.showViewState(it)
            }
            fragment.handleStringResultFragment(it, success = {
                fragment.refreshLayout?.apply {
                    makeVisible()
                }
                if (0==fragment.page)
                {
                    fragment.newsDatas.clear()
                    fragment.newsDatas.addAll(it.data)
                    if(it.data.isEmpty()){
                        // An empty first page swaps in the ScreenPopupLayout state through
                        // loadService.
                        fragment.loadService.a(ScreenPopupLayout::class.java)
                    }
                    fragment.newsAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.c()
                }
                else{
                    fragment.newsDatas.addAll(it.data)
                    fragment.newsAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.a()

                }

                if(it.total.toInt()<=fragment.newsDatas.size){
                    fragment.refreshLayout?.b()
                }else{
                    fragment.refreshLayout?.c()
                }

            }, error = {
                fragment.refreshLayout?.c()
                if (fragment.page==0)
                {
                    fragment.refreshLayout?.makeGone()
                }
            })
        }

    }
    companion object {

        /**
         * The address is stored under "address" in the arguments, though this class never reads it
         * back.
         */
        fun newInstance(address:String): SiteRecommendFragment {

            val fragment = SiteRecommendFragment()
            val args = Bundle()
            args.putSerializable("address", address)
            fragment.setArguments(args)
            return fragment
        }
    }
}
