/*
 * Shows a site's column catalog as a four-column grid and returns the column the user picks.
 * initViews builds the adapter over an empty catalogBeans list and asks ColumnVModel for the tree
 * of UserSession.siteID. initObserver flattens each parent catalog and its sonCatalogs into that
 * list and refreshes the adapter. Tapping an item records its position and shows the item's info
 * in a popup when there is any. The confirm button returns the picked CatalogBean with RESULT_OK.
 * The back icon and the back key return RESULT_CANCELED.
 */
package com.fenvoza.univs.module.mine.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.bean.PaperCatalogBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.listener.ItemChildClickListener
import com.fenvoza.univs.module.mine.adapter.ColumnAdapter
import com.fenvoza.univs.module.mine.viewmodel.ColumnVModel
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks

/**
 * 描述:栏目分类
 */
class ColumnListActivity : BaseVMActivity<ColumnVModel>() {
    /**
     * The adapter was built over this list, so adding to it in place is enough once
     * notifyDataSetChanged is called.
     */
    private lateinit var catalogBeans: MutableList<CatalogBean>

    //栏目分类适配器
    private lateinit var columnAdapter: ColumnAdapter
    /**
     * Holds the most recent info popup so onDestroy can dismiss it; each tap with info replaces it
     * with a new PopupWindow.
     */
    private var tipPopup: PopupWindow? = null

  /**
   * -1 means nothing picked; every tap after loading stores its position, whether or not the item
   * has info.
   */
  private  var selectedPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_paper_column
    }

    private fun loadData() {

        // The tree comes back through columnTreeState, which initObserver handles.
        viewModel.columnTree(UserSession.siteID)
    }

    private fun setupRecycler() {
        catalogBeans = mutableListOf()
        columnAdapter = ColumnAdapter(catalogBeans)
        columnAdapter.setListener(object : ItemChildClickListener {
            override fun onItemChildClick(position: Int, view: View) {
                // Taps that arrive before the catalog has loaded change nothing.
                if (catalogBeans.isNotEmpty()) {
                    selectedPosition = position
                    //下级栏目
                    if (catalogBeans[position].info.isNotEmpty()) {
                        showPopup(view,catalogBeans[position])
                    }
                }

            }
        })
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycle)?.let {
            it.layoutManager = gridLayoutManager
            it.adapter = columnAdapter
        }
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = columnAdapter.getItemViewType(position)
                // Example: view type 2 takes 1 of the 4 spans, so four such items share a row; any
                // other type returns spanCount and fills a row alone.
                if (viewType == 2) {
                    return 1
                }
                return gridLayoutManager.spanCount
            }

        }
    }

    override fun initData() {
        bindClicks(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<TextView>(R.id.txtComplete)
        ) { id ->
            when (id) {
                R.id.txtComplete -> {
                    // A position was picked and the list is non-empty; otherwise the result is
                    // RESULT_CANCELED.
                    if (selectedPosition != -1 && columnAdapter.data.isNotEmpty()) {
                        val intent = Intent()
                        // The whole CatalogBean is stored under "column", so it must be a type
                        // that Intent.putExtra accepts.
                        intent.putExtra(
                            "column",
                            columnAdapter.data[selectedPosition]
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
                R.id.ivBack -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }


    override fun initViews() {
        findViewById<TextView>(R.id.txtTitle).text = "栏目分类"
        findViewById<TextView>(R.id.txtComplete).text = "确定"
        // setupRecycler assigns catalogBeans and columnAdapter, so it must run before any tree
        // result is added to them.
        setupRecycler()
        loadData()
    }

    override fun initObserver() {
        viewModel.columnTreeState.observe(this, Observer {

            // Entries are added without clearing the list, so each success emission appends to
            // what is already shown.
            handleResultActivity(it, {

                it.forEach {
                    // Each parent becomes an entry with 1, its name and its id, followed by one
                    // entry per child with 2, name, id and info; a parent with three children
                    // yields four consecutive entries.
                    catalogBeans.add(CatalogBean(1, it.name, it.id.toString()))
                    it.sonCatalogs.forEach { sonCatalog ->
                        catalogBeans.add(
                            CatalogBean(
                                2,
                                sonCatalog.name,
                                sonCatalog.id.toString(),
                                sonCatalog.info
                            )
                        )
                    }
                }
                columnAdapter.notifyDataSetChanged()

            }, ErrorCallback)
        })
    }

    override fun onBackPressed() {
        // The result is set before default back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (tipPopup != null) {
            // Dismisses the last popup so it is not left showing over a destroyed activity.
            tipPopup?.dismiss();
        }
    }
    /**
     * Failure handler for handleResultActivity; it only toasts the response message and holds no
     * reference to the activity.
     */
    private object ErrorCallback : (BaseResponse<List<PaperCatalogBean>>) -> Unit {
        override fun invoke(it: BaseResponse<List<PaperCatalogBean>>) {
            Toaster.show(it.message)

        }
    }

    private fun showPopup(view: View, catalogBean: CatalogBean) {
        val inflateView = LayoutInflater.from(this).inflate(R.layout.pop_column_des, null)
        val tvContent = inflateView.findViewById<TextView>(R.id.text_view)
        tvContent.text = catalogBean.info
        // The fourth argument makes the popup focusable; its width fills the parent and its height
        // wraps the text.
        tipPopup = PopupWindow(
            inflateView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        inflateView.measure(0, 0)

        if (tipPopup != null) {
            // The popup takes no touches inside or outside and appears directly below the tapped
            // item.
            tipPopup!!.isTouchable = false
            tipPopup!!.isOutsideTouchable = false
            tipPopup!!.showAsDropDown(view)
        }

    }

    companion object {
    }

}
