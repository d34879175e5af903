/*
 * Shows papers in a RecyclerView, and each row's icons, labels and click targets depend on the
 * paper's status code. onCreateViewHolder inflates item_list_paper into an ItemHolder that looks
 * up its views once, and onBindViewHolder then sets the status, dates, logo and divider for the
 * row. Delete, edit and show clicks go to optional callbacks held in a PaperClickListeners object.
 * configureListeners must build that object before any click has an effect, and each callback gets
 * the position captured at bind time.
 */
package com.fenvoza.univs.module.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.makeVisible
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.setTextColorRes

class PaperListAdapter(context: Context, private val data: List<PaperBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var mListener: PaperClickListeners

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The date labels below are built by string concatenation, which this suppression keeps lint
     * from flagging.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ItemHolder
        val bean = data[position]

        // Status "30" shows the upload flag and hides both the state label and the delete icon.
        // Every other status shows them, with the label's colour and text picked by the when
        // below, and unknown codes fall to "待审核".
        if ("30" == bean.status) {
            item.uploadFlag.makeVisible()
            item.stateText.makeGone()
            item.deleteIcon.makeGone()
        } else {
            item.uploadFlag.makeGone()
            item.stateText.makeVisible()
            item.deleteIcon.makeVisible()
            // The delete icon fires deleteAction with the bound position.
            item.deleteIcon.setOnClick {
                if (::mListener.isInitialized) mListener.deleteAction?.invoke(position)
            }
            when (bean.status) {
                "70" -> {
                    item.stateText.setTextColorRes(R.color.blue_title)
                    item.stateText.text = "草稿"
                }
                "40" -> {
                    item.stateText.setTextColorRes(R.color.red_effect)
                    item.stateText.text = "已退稿"
                }
                else -> {
                    item.stateText.setTextColorRes(R.color.gray_720)
                    item.stateText.text = "待审核"
                }
            }
        }

        // Drafts ("70") and returned papers ("40") show the pencil, which fires editAction; all
        // other statuses, "30" included, bind showAction to the edit icon.
        if (bean.status != "70" && bean.status != "40") {   // 非草稿、退稿
            item.showIcon.makeGone()
            item.editIcon.makeVisible()
            item.editIcon.setImageResource(R.mipmap.ico_btn_paper_show)
            item.editIcon.setOnClick {
                if (::mListener.isInitialized) mListener.showAction?.invoke(position)
            }
        } else {
            // 草稿或退稿
            item.showIcon.makeGone()
            item.editIcon.setImageResource(R.mipmap.ico_btn_paper_edit)
            item.editIcon.setOnClick {
                if (::mListener.isInitialized) mListener.editAction?.invoke(position)
            }
            item.showIcon.setOnClick {
                if (::mListener.isInitialized) mListener.showAction?.invoke(position)
            }
        }

        item.fromText.text = bean.catalogName
        item.titleText.text = bean.title

        // 根据时间是否存在确认是否显示时间文本
        val publishDate = bean.publishDate
        // The publish date line is hidden when the value is null or empty; otherwise it is filled
        // in with the text before the first space.
        item.uploadTimeText.setGoneIf(publishDate.isNullOrEmpty())
        if (!publishDate.isNullOrEmpty()) {
            val uploadTime = if (bean.publishDate.isNotEmpty() && bean.publishDate.contains(" "))
                bean.publishDate.split(" ")[0] else bean.publishDate
            item.uploadTimeText.text = "发布时间: $uploadTime"
        }

        val addTime = bean.addTime
        // The creation date follows the same rule: hidden when missing, otherwise trimmed at the
        // first space and prefixed with its label.
        item.newTimeText.setGoneIf(addTime.isNullOrEmpty())
        if (!addTime.isNullOrEmpty()) {
            val newTime = if (bean.addTime.isNotEmpty() && bean.addTime.contains(" "))
                bean.addTime.split(" ")[0] else bean.addTime
            item.newTimeText.text = "创建时间: $newTime"
        }

        // A null or empty logoFile falls back to the default drawable.
        item.logoImage.loadCenterCrop(bean.logoFile.let { if (it.isNullOrEmpty()) R.drawable.icon_img_default else it })
        // The video icon is shown only for "Video" content.
        item.videoIcon.setGoneIf("Video" != bean.contentTypeID)

        // Hides the divider under the last row; unlike the header-aware check in
        // NormalPaperListAdapter, position is compared with data.size directly.
        item.divider.setGoneIf(position == data.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.inflateView(R.layout.item_list_paper)

        return ItemHolder(itemView)
    }

    /**
     * Holds three optional callbacks with private setters, so they are assigned only through
     * onDeleteClick, onEditClick and onShowClick inside the builder.
     */
    inner class PaperClickListeners {
        var deleteAction: ((Int) -> Unit)? = null
            private set
        var editAction: ((Int) -> Unit)? = null
            private set
        var showAction: ((Int) -> Unit)? = null
            private set

        fun onDeleteClick(action: (Int) -> Unit) {
            deleteAction = action
        }

        fun onEditClick(action: (Int) -> Unit) {
            editAction = action
        }

        fun onShowClick(action: (Int) -> Unit) {
            showAction = action
        }
    }

    /**
     * Finds all row views once when the holder is created, so binding only updates them.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.line)
        val deleteIcon: ImageView = itemView.findViewById(R.id.ivDel)
        val uploadFlag: ImageView = itemView.findViewById(R.id.ivUploadFlag)
        val stateText: TextView = itemView.findViewById(R.id.txtState)
        val showIcon: ImageView = itemView.findViewById(R.id.ivShow)
        val editIcon: ImageView = itemView.findViewById(R.id.ivEdit)
        val logoImage: ImageView = itemView.findViewById(R.id.ivLogo)
        val fromText: TextView = itemView.findViewById(R.id.txtFrom)
        val titleText: TextView = itemView.findViewById(R.id.txtTitle)
        val uploadTimeText: TextView = itemView.findViewById(R.id.txtUploadTime)
        val newTimeText: TextView = itemView.findViewById(R.id.txtNewTime)
        val videoIcon: ImageView = itemView.findViewById(R.id.ivVideo)
    }

    /**
     * Each call replaces the whole listener set; actions left out of the latest builder become
     * null, and their clicks are ignored.
     */
    fun configureListeners(listenerBuilder: PaperClickListeners.() -> Unit) {
        mListener = PaperClickListeners().apply { listenerBuilder() }
    }
}
