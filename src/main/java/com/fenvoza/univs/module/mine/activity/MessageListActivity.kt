/*
 * Shows the user's messages as a paged list with pull-to-refresh, load-more and delete. Every load
 * goes through fetchMessages with the current pageIndex, and MessageListObserver handles the
 * result: page 0 replaces the list, later pages append to it, and a failed later page steps
 * pageIndex back. Refresh, the LoadSir retry, onResume and a successful delete all reset pageIndex
 * to 0, and load-more advances it. The observer reads whatever value pageIndex holds when a result
 * arrives. Load-more is switched off once the list size reaches the server's total.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import androidx.lifecycle.Observer
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.MessageBean
import com.fenvoza.univs.bean.MessageListBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.adapter.MessageListAdapter
import com.fenvoza.univs.module.mine.viewmodel.MsgVModel
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BaseVMActivity<MsgVModel>() {
    // Zero-based page number, sent as a string, where 0 means a full reload.
    private var pageIndex = 0
    private var total = 0
    // List size after the last successful load, checked against total.
    private var loadedCount = 0
    private lateinit var messageList: MutableList<MessageBean>
    private lateinit var adapter: MessageListAdapter
    lateinit var loadService: LoadService<*>
    private var pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

    /**
     * 设置消息列表
     */
    private fun setupRecyclerView() {
        messageList = mutableListOf()
        recyclerView?.let {
            // The adapter holds this same list instance, so changes reach it through clear/addAll
            // followed by notifyDataSetChanged.
            adapter = MessageListAdapter(this, messageList)
            adapter.configureListeners {
                // position indexes messageList directly, and the isNotEmpty check ignores clicks
                // while the list is empty.
                onItemClick { position ->
                    if (messageList.isNotEmpty()) {
                        startActivity(
                            Intent(
                                this@MessageListActivity,
                                MessageDetailActivity::class.java
                            )
                                .putExtra("message", messageList[position])
                        )
                    }
                }
                onDeleteClick { position ->
                    if (messageList.isNotEmpty()) {
                        // Deletes by id; on success the delMsgLiveData handler reloads page 0
                        // instead of removing the row locally.
                        viewModel.delMsg(
                            messageList[position].id.toString()
                        )
                    }
                }
            }

            it.setVertical()
            it.adapter = adapter
        }
    }

    override fun initViews() {
        txtTitle.text = "我的消息"
        ivSearch.makeGone()

        setupRecyclerView()

        // 下拉刷新
        refreshLayout?.setOnRefreshListener {
            pageIndex = 0
            fetchMessages()
        }

        // 上拉加载
        refreshLayout?.setOnLoadMoreListener {
            pageIndex++
            fetchMessages()
        }
        // LoadSir wraps refreshLayout, and its retry callback reloads from page 0.
        loadService = LoadSir.getDefault().register(refreshLayout) { _ ->
            pageIndex = 0
            fetchMessages()
        }
    }

    override fun initData() {
        bindClicks(ivBack) {
            when (it) {
                R.id.ivBack -> finish()
            }
        }
    }


    // Reloads page 0 each time the screen becomes visible, including on first start after
    // initViews has set up the list and loadService.
    override fun onResume() {
        super.onResume()
        pageIndex = 0
        fetchMessages()
    }

    /**
     * 初始化Observer回调处理各类请求事件
     */
    override fun initObserver() {
        viewModel.run {
            delMsgLiveData.observe(this@MessageListActivity) {
                handleResultOnlyActivity(it) { pageIndex = 0; fetchMessages() }
            }
            msgListLiveData.observe(
                this@MessageListActivity,
                MessageListObserver()
            )
        }

    }

    private fun fetchMessages() {
        viewModel.getMsgList(pageIndex.toString(), pageSize.toString(), "")
    }


    private inner class MessageListObserver : Observer<Result<MessageListBean>> {
        override fun onChanged(data: Result<MessageListBean>) {
            // Only first-page results drive the whole-screen load state, so a load-more keeps the
            // current list on screen.
            if (pageIndex == 0) showViewState(data, loadService)
            handleResultActivity(data, { onMsgLiveDataSuccess(it) }, { onMsgLiveDataFailed(it) })
            // A failed load-more ends its footer and steps the page back, so it is asked for again.
            if (pageIndex > 0 && (data is Result.Fail || data is Result.Error)) {
                pageIndex--
                refreshLayout?.finishLoadMore()
            }
        }

        private fun onMsgLiveDataSuccess(it: MessageListBean) {
            total = it.total
            if (pageIndex == 0) {
                messageList.clear()
                messageList.addAll(it.data)
                adapter.notifyDataSetChanged()
                refreshLayout?.finishRefresh()
                if (it.data.isNullOrEmpty())
                    // An empty first page shows the EmptyCallback callback instead of an empty
                    // list.
                    loadService.showCallback(EmptyCallback::class.java)
            } else {
                // Appends, keeping the earlier pages in place.
                messageList.addAll(it.data)
                adapter.notifyDataSetChanged()
                refreshLayout?.finishLoadMore()
            }
            loadedCount = messageList.size
            // With total 45 and pageSize 20, the list holds 45 after pages 0, 1 and 2, so
            // load-more is switched off.
            if (loadedCount >= total) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        private fun onMsgLiveDataFailed(it: BaseResponse<MessageListBean>) {
            refreshLayout?.finishRefresh()
            // The refresh indicator is finished here (a load-more in onChanged), and the server
            // message is shown as a toast.
            Toaster.show(it.message)
        }
    }
}
