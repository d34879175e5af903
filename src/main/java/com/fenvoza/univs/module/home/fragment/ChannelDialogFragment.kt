/*
 * Shows the user's selected channels and the addable channels in one three-column grid that can be
 * tapped or dragged. initViews builds a single flat list: a "my" header, the selected channels, an
 * "other" header, then the unselected channels. The adapter and the span lookup both read that
 * list, and the drag callbacks reorder it in place before or after notifying the adapter. A tap
 * posts a HomeChannelSelectEvent and closes the dialog. Moves go to the optional ItemMoveListener
 * with positions shifted by header offsets and by getSelectedCount().
 */
package com.fenvoza.univs.module.home.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeChannelSelectEvent
import com.fenvoza.univs.listener.ItemDragHelperCallBack
import com.fenvoza.univs.listener.ItemDragListener
import com.fenvoza.univs.listener.ItemMoveListener
import com.fenvoza.univs.module.home.adapter.ChannelAdapter
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.utils.ext.bindClicks
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class ChannelDialogFragment : DialogFragment(),
    ItemDragListener {
    private val channels = ArrayList<Channel>()
    private var channelAdapter: ChannelAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var channelListener: ItemMoveListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        fun newInstance(
            selectedDatas: List<Channel>,
            unselectedDatas: List<Channel>
        ) = ChannelDialogFragment().apply {
            arguments = Bundle().apply {
                // The cast succeeds only when the passed list type implements Serializable, such
                // as ArrayList; initViews reads both lists back under these same keys.
                putSerializable("dataSelected", selectedDatas as Serializable)
                putSerializable("dataUnselected", unselectedDatas as Serializable)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let {
            // The `!!` assumes the dialog already has a window when the view is created; otherwise
            // this throws.
            val window = it.window!!
            window.setWindowAnimations(R.style.dailog_from_bottom_animation)
        }
        return inflater.inflate(R.layout.fragment_channel, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The host's listener runs after the fragment's own dismiss handling, whether the dialog
        // closes by tap, close button or back.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupCloseListeners()
        ImmersionBar.with(this).init()
    }

    private fun initViews() {
        // This header sits at index 0, so a channel's adapter position is one more than its index
        // among items; the `- 1` offsets in the move callbacks come from this.
        channels.add(Channel(Channel.TYPE_MY, "我的频道", ""))
        val bundle = arguments!!
        val selectedChannels = bundle.getSerializable("dataSelected") as List<Channel>
        val unselectedChannels =
            bundle.getSerializable("dataUnselected") as List<Channel>
        // Item type 3 marks selected channels, 4 unselected ones
        setItemTypes(selectedChannels, Channel.TYPE_MY_CHANNEL)
        setItemTypes(unselectedChannels, Channel.TYPE_OTHER_CHANNEL)
        // With 4 selected channels they occupy positions 1–4, the second header lands at 5 and
        // unselected channels start at 6.
        channels.addAll(selectedChannels)
        channels.add(Channel(Channel.TYPE_OTHER, "可添加频道", ""))
        channels.addAll(unselectedChannels)
        channelAdapter = ChannelAdapter(channels)
        channelAdapter?.setOnItemClickListener { adapter, view, position ->
            LogUtil.logView(position.toString())
            // The posted position is the raw adapter position including the header, so tapping the
            // first selected channel posts 1.
            EventBus.getDefault().post(HomeChannelSelectEvent(position))
            dismiss()
        }
        val gridLayoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = channelAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        // Determine the span size for each item based on its type
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Channel rows take one of three spans, giving three per row, while header rows and
            // any other type fill the whole row.
            override fun getSpanSize(position: Int): Int {
                val type = channelAdapter!!.getItemViewType(position)
                return if (type == Channel.TYPE_MY_CHANNEL || type == Channel.TYPE_OTHER_CHANNEL) {
                    1
                } else {
                    3
                }
            }
        }
        // The callback reports drags back to this fragment as ItemDragListener, and the adapter
        // calls onItemSelected, which starts the drag through itemTouchHelper.
        val callBack = ItemDragHelperCallBack(this)
        itemTouchHelper = ItemTouchHelper(callBack)
        channelAdapter!!.setItemDragListener(this)
        itemTouchHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    fun setupCloseListeners() {
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        val txtComplete = requireView().findViewById<TextView>(R.id.txtComplete)
        val clickViews = arrayOf(ivBack, txtComplete)
        bindClicks(*clickViews) {
            dismiss()
        }
    }

    private fun setItemTypes(channels: List<Channel>, type: Int) {
        for (i in channels.indices) {
            channels[i].setItemType(type)
        }
    }

    fun setDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        dismissListener = onDismissListener
    }

    fun setChannelListener(onChannelListener: ItemMoveListener) {
        channelListener = onChannelListener
    }

    override fun onItemSelected(vh: BaseViewHolder?) {
        // The `!!` throws if the adapter passes a null holder.
        itemTouchHelper!!.startDrag(vh!!)
    }

    /**
     * The list is reordered first, then the listener is told. With 4 selected channels, old 6 and
     * new 3 are reported as 1 and 2.
     */
    override fun onItemSwapStart(oldPosition: Int, newPosition: Int) {
        moveItem(oldPosition, newPosition)
        channelListener?.onItemSwapStart(
            oldPosition - 1 - channelAdapter!!.getSelectedCount(),
            newPosition - 1
        )
    }

    /**
     * With 4 selected channels, old 2 and new 7 are reported as 1 and 1.
     */
    override fun onItemSwapEnd(oldPosition: Int, newPosition: Int) {
        moveItem(oldPosition, newPosition)
        channelListener?.onItemSwapEnd(
            oldPosition - 1,
            newPosition - 2 - channelAdapter!!.getSelectedCount()
        )
    }

    override fun onItemMoved(oldPosition: Int, newPosition: Int) {
        // Unlike the swap callbacks, the listener is told before the local list changes.
        channelListener?.onItemMoved(oldPosition - 1, newPosition - 1)
        moveItem(oldPosition, newPosition)
    }

    private fun moveItem(oldPosition: Int, newPosition: Int) {
        val item = channels[oldPosition]
        // The item is removed before insertion, so newPosition indexes the shortened list. Moving
        // index 2 to 5 leaves the item at index 5, matching the indices given to notifyItemMoved.
        channels.removeAt(oldPosition)
        channels.add(newPosition, item)
        channelAdapter!!.notifyItemMoved(oldPosition, newPosition)
    }
}
