/*
 * Binds one comment row: it shows the author, a shortened time and the comment text, and loads the
 * avatar as a circle. Before the text is set, it estimates widths with the paint of each TextView
 * and pads short content with trailing spaces, so that the text is not narrower than the name and
 * time together.
 */
package com.fenvoza.univs.module.site.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder

class PlayingCommentAdapter(data: List<CommentBean>) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_playing_comment, data) {
    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        val pos = helper.adapterPosition - headerLayoutCount

        var content = item.content

        // A time is cut only when it is non-empty and contains a space, and then only the part
        // before the first space is kept; any other value is shown unchanged.
        val validLength = item.verifyTime.length > 0 && item.verifyTime.contains(" ")
        val time = if (validLength) item.verifyTime.split(" ")[0] else item.verifyTime

        val nameWidth = helper.getView<TextView>(R.id.txtName).paint.measureText(item.addUser)
        val timeWidth = helper.getView<TextView>(R.id.txtTime).paint.measureText(time)
        val fixWidth = nameWidth + timeWidth + ResourceUtil.dpToPx(20)
        val charWidth: Float = helper.getView<TextView>(R.id.txtContent).paint.measureText("上")
        val spaceWidth: Float = helper.getView<TextView>(R.id.txtContent).paint.measureText(" ")
        // Content width is estimated as the width of one sample character times the length, not
        // measured from the real text.
        val textWidth = charWidth * content.length

        // 内容较短时用空格补齐到名字和时间的宽度
        if (textWidth < fixWidth - charWidth) {
            // Example: fixWidth 300, textWidth 150 and spaceWidth 10 give count 15, and the
            // inclusive range appends 16 spaces.
            val count = ((fixWidth - textWidth) / spaceWidth).toInt()
            if (count >= 0) {
                for (i in 0..(count)) {
                    content = "$content "
                }
            }
        }

        helper.setText(R.id.txtContent, content)
        helper.setText(R.id.txtName, item.addUser)
        helper.setText(R.id.txtTime, time)
        val imageView = helper.getView<ImageView>(R.id.ivLogo)
        imageView.loadCircleWithPlaceholder(
            if (item.avatar.isNullOrEmpty()) R.mipmap.ico_person_avtar else item.avatar,
            R.mipmap.ico_person_avtar
        )

    }

}
