/*
 * Lets the user file a complaint against some content. The screen loads the list of reasons from
 * VoteVModel and shows them in a RecyclerView. It then submits the chosen reason's type together
 * with the source and contentId read from the intent. initViews reads the extras, builds the
 * adapter, starts the load and wraps the scroll view in LoadSir. initObserver fills the list when
 * reasons arrive and closes the screen after a successful submission.
 */
package com.fenvoza.univs.module.artical.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.VoteItemBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.module.artical.adapter.VoteListAdapter
import com.fenvoza.univs.module.artical.viewmodel.VoteVModel
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVertical

/**
 * 投诉
 */
class VoteActivity : BaseVMActivity<VoteVModel>() {
    private lateinit var voteAdapter: VoteListAdapter
    /**
     * Backing list handed to the adapter at creation. Loaded reasons arrive later through
     * setNewData.
     */
    private lateinit var votes: MutableList<VoteItemBean>
    private var source = ""
    private var contentId = ""

    /**
     * Registered in initViews and passed to showViewState with every reason result. Tapping its
     * error view asks the view model to load the reasons again.
     */
    lateinit var loadService: LoadService<*>

    override fun initViews() {
        findViewById<TextView>(R.id.txtTitle).text = "投诉"
        source = intent.getStringExtra("source")

        contentId = intent.getStringExtra("contentId")

        setupRecycler()
        viewModel.loadVoteTypes()

        loadService = LoadSir.getDefault().register(findViewById<NestedScrollView>(R.id.scroll)) {
            //triggered when error view was clicked
            viewModel.loadVoteTypes()
        }
    }


    private fun setupRecycler() {
        val submitVote = findViewById<Button>(R.id.btnSubmit)
        submitVote.isClickable = false
        votes = mutableListOf()
        findViewById<RecyclerView>(R.id.recycle)?.run {
            voteAdapter =
                VoteListAdapter(votes).apply {
                    // Tapping a child view in a row marks that row as selected. It also makes
                    // submit clickable and switches the button to the main background, so submit
                    // only works after a reason is picked.
                    setOnItemChildClickListener { adapter, view, position ->
                        val submitVote = this@VoteActivity.findViewById<Button>(R.id.btnSubmit)
                        submitVote.isClickable = true
                        voteAdapter.selectItem(position)
                        this@VoteActivity.findViewById<Button>(R.id.btnSubmit)
                            .setBackgroundResource(R.drawable.shape_btn_main_bg_rectangle)
                    }
                }
            setVertical()
            adapter = voteAdapter
        }
    }

    override fun initData() {
        bindClicks(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<Button>(R.id.btnSubmit)
        ) { id ->
            when (id) {
                R.id.ivBack -> finish()
                // Sends the intent's source and contentId with the type of the selected reason.
                // This relies on submit staying unclickable until a row has been tapped.
                R.id.btnSubmit -> {
                    viewModel.vote(
                        source,
                        contentId,
                        voteAdapter.getSelectedItem()?.type!!
                    )
                }

                else -> {}
            }
        }
        // Binding the click makes the button clickable again; it stays off until a reason is chosen.
        findViewById<Button>(R.id.btnSubmit).isClickable = false
    }


    override fun getLayoutId(): Int = R.layout.activity_vote_list

    override fun initObserver() {

        viewModel.run {
            // The block passed to handleResultOnlyActivity shows the success toast and closes the
            // complaint screen.
            voteLiveData.observe(this@VoteActivity) {
                this@VoteActivity.handleResultOnlyActivity(it) {
                    Toaster.show("投诉成功")
                    finish()
                }
            }

            // Every reason result first goes to showViewState with loadService. Then the handler
            // block gives the list to the adapter.
            voteTypeLiveData.observe(this@VoteActivity) {
                showViewState(it, loadService)
                this@VoteActivity.handleResultOnlyActivity(it) {
                    voteAdapter.setNewData(it)

                }
            }

        }
    }
}
