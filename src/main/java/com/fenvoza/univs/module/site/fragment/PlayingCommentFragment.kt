/*
 * Shows the paged comment list for one article id passed through newInstance. initListener reads
 * the id, builds the list and adapter, and requests page 0; each load-more request increases
 * pageIndex and asks the view model for the next page. initView observes the results: page 0
 * replaces the list and later pages append to it. Admin replies are first put into each comment's
 * referdata, and load-more stops once the loaded count reaches the server's total.
 */
package com.fenvoza.univs.module.site.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyFragment
import com.fenvoza.univs.module.artical.viewmodel.CommentVModel
import com.fenvoza.univs.module.site.adapter.PlayingCommentAdapter
import com.fenvoza.univs.utils.ext.setVertical

class PlayingCommentFragment : BaseVMFragment<CommentVModel>() {
    /**
     * pageIndex starts at 0 and is sent as text; only the load-more listener increases it.
     */
    private var pageIndex = 0  //页码
    private var pageSize = 20  //每页条数
    private var totalCount = 0
    private var listSize = 0
    private var contentId = ""   // 文章ID
    private lateinit var commentAdapter: PlayingCommentAdapter
    private lateinit var comments: MutableList<CommentBean>

    companion object CommentFactory {
        fun newInstance(contentId: String) = PlayingCommentFragment().apply {
            arguments = Bundle().apply {
                putSerializable("contentId", contentId)//文章ID
            }
        }
    }

    private fun initCommentList() {
        comments = mutableListOf()
        // If the fragment has no view yet, no adapter is created, and any later use of
        // commentAdapter throws because it is lateinit.
        val recyclerView = view?.findViewById(R.id.recyclerView) as RecyclerView?
        if (recyclerView != null) {
            commentAdapter = PlayingCommentAdapter(comments!!)
            recyclerView.setVertical()
            recyclerView.adapter = commentAdapter
            //上拉加载更多
            commentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    pageIndex++
                    loadComments()
                }
            }, recyclerView)

            commentAdapter.setEmptyView(R.layout.pager_no_comment)
            commentAdapter.setEnableLoadMore(true)


        }
    }

    private fun loadComments() {
        viewModel.getCommentList(contentId, pageIndex.toString(), pageSize.toString())
    }

    override fun initListener() {
        contentId = arguments?.getString("contentId").toString()
        initCommentList()
        loadComments()
    }

    override fun initView() {
        viewModel.commentListLiveData.observe(this) {
            handleSuccessOrEmptyFragment(it, { list ->
                if (pageIndex == 0) {
                    comments.clear()
                    comments.addAll(insertAdminReplies(list.data))
                    commentAdapter.notifyDataSetChanged()
                    commentAdapter.loadMoreComplete()
                } else {
                    comments.addAll(insertAdminReplies(list.data))
                    commentAdapter.notifyDataSetChanged()
                    commentAdapter.loadMoreComplete()
                }
                listSize=comments.size
                // Example: a total of 45 with pageSize 20 loads pages 0, 1 and 2, giving sizes 20,
                // 40 and 45, and only the third reaches the total.
                totalCount = list.total
                // Load-more ends once every comment the server counts has been loaded.
                if(listSize>=totalCount){
                    commentAdapter.loadMoreEnd()
                }
            }, {})
        }

    }

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.fragment_playing_comment

    /**
     * 处理直播管理员回复
     */
    fun insertAdminReplies(lists: List<CommentBean>): List<CommentBean> {
        // Works in place: for each comment with a non-empty adminReply, a new CommentBean labelled
        // as the administrator and holding that reply is inserted at index 0 of the comment's
        // referdata, so it comes before the other replies. The same list object is returned. The
        // cast requires referdata to be a mutable list at runtime.
        lists.forEach { item ->
            if (!item.adminReply.isNullOrEmpty()) {
                val referdata = item.referdata as MutableList<CommentBean>
                val commentBean = CommentBean()
                commentBean.addUser = "管理员"
                commentBean.content = item.adminReply
                referdata.add(0, commentBean)
            }
        }
        return lists
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
