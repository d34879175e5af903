/*
 * Searches the current site's favorites by keyword and lets the user open or remove the results.
 * Typing only updates keyword. The request goes out when the keyboard search action fires. The
 * reply arrives through favoriteListLiveData in ListObserver, which refills the list the adapter
 * shows. Removing an item goes through unFavoriteLiveData, and on success UnFavoriteObserver
 * resets page and searches again with the same keyword.
 */
package com.fenvoza.univs.module.mine.activity

import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.MyFavoriteBean
import com.fenvoza.univs.bean.MyFavoriteListBean
import com.fenvoza.univs.data.observe.handleEmptyActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.adapter.FavoriteEditListAdapter
import com.fenvoza.univs.module.mine.viewmodel.FavoriteVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_artical_search.*

class FavoriteSearchActivity : BaseVMActivity<FavoriteVModel>() {
    // Created in initRecyclerView and attached to the RecyclerView there; updateList notifies it,
    // so it must exist before any list result arrives.
    private lateinit var adapter: FavoriteEditListAdapter
    // Sent as text along with pageSize; set back to 0 after each removal so the refreshed search
    // starts from the first page.
    private var page: Int = 0
    // Holds the latest text of et_search, updated on every change.
    private var keyword: String = ""
    private var pageSize: Int = 20
    override fun getLayoutId(): Int {
        return R.layout.activity_artical_search
    }
    override fun initObserver() {
        viewModel.favoriteListLiveData.observe(this, ListObserver())
        viewModel.unFavoriteLiveData.observe(this, UnFavoriteObserver())
    }
    override fun initViews() {
        // Runs first because it creates favoriteDatas and adapter, which are lateinit and are used
        // by the observers and click handlers.
        initRecyclerView()
        search()
        initSearchInput()
    }
    override fun initData() {
        bindClicks(tv_close_search) {
            if (it == R.id.tv_close_search) finish()
        }
    }
    private fun search() {
        // An empty keyword sends no request, so the list keeps whatever it showed before, or stays
        // hidden.
        if (keyword.isEmpty()) return
        viewModel.getMyFavoriteList(
            page.toString(),
            pageSize.toString(),
            UserSession.siteID,
            keyword
        )
    }
    // This same list instance is handed to FavoriteEditListAdapter, so adapter positions index it
    // directly; it is refilled in place and never replaced.
    private lateinit var favoriteDatas: MutableList<MyFavoriteBean>
    private fun initSearchInput() {
        et_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Closes the keyboard, then sends the search with the current keyword.
                ResourceUtil.hideKeyboard(window.decorView)
                search()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        et_search.setOnXTextChangeListener {
            onTextChanged {
                keyword = it
            }
        }
    }
    private fun initRecyclerView() {
        // Stays hidden until the first successful result reaches updateList.
        recyclerView?.makeGone()
        favoriteDatas = ArrayList()
        recyclerView?.run {
            this@FavoriteSearchActivity.adapter = FavoriteEditListAdapter(this@FavoriteSearchActivity, favoriteDatas).apply {
                setListener {
                    onDeleteClick {
                        if (favoriteDatas.isNotEmpty()) {
                            // Removes the item at the clicked position by its id, with the type
                            // "Content". The list refreshes only after the view model reports
                            // success.
                            viewModel.unFavorite("Content", favoriteDatas[it].id.toString())
                        }
                    }
                    onItemClick {
                        if (favoriteDatas.isNotEmpty()) {
                            ArticleNavigator.openByType(
                                this@FavoriteSearchActivity,
                                favoriteDatas[it].type,
                                favoriteDatas[it].jsonLink,
                                favoriteDatas[it].name
                            )
                        }
                    }
                }
            }
            setVertical()
            adapter = this@FavoriteSearchActivity.adapter
        }
    }
    inner class ListObserver : Observer<Result<MyFavoriteListBean>> {
        override fun onChanged(state: Result<MyFavoriteListBean>) {
            // updateList receives the data carried by the result, and handleResultOnlyActivity
            // deals with the other states.
            this@FavoriteSearchActivity.handleResultOnlyActivity(state) {
                updateList(it)
            }
        }
        fun updateList(list: MyFavoriteListBean) {
            recyclerView?.makeVisible()
            // Clears and refills in place so the adapter keeps pointing at the same list;
            // notifyDataSetChanged then redraws every row.
            favoriteDatas.clear()
            favoriteDatas.addAll(list.data)
            adapter.notifyDataSetChanged()
        }
    }
    inner class UnFavoriteObserver : Observer<Result<*>> {
        override fun onChanged(state: Result<*>) {
            // After a removal succeeds, the search runs again from page 0 with the current
            // keyword, so the list is reloaded without the removed item.
            this@FavoriteSearchActivity.handleResultOnlyActivity(state, onSuccess = {
                page = 0
                search()
            })
        }
    }
}
