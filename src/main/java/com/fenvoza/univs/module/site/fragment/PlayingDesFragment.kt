/*
 * Shows a column name and a description passed through newInstance, each as a styled label-value
 * pair in its own TextView; an empty value shows a fixed placeholder instead.
 */
package com.fenvoza.univs.module.site.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseFragment
import com.fenvoza.univs.util.ResourceUtil

class PlayingDesFragment : BaseFragment() {

    private var catalog = ""
    private var description = ""

    companion object DesFactory {
        fun newInstance(catalog: String,des: String) = PlayingDesFragment().apply {
            arguments = Bundle().apply {
                putSerializable("catalog", catalog)
                putSerializable("des", des)
            }
        }
    }

    /** 创建带不同颜色和字号的文本 */
    private fun buildStyledText(key: String, value: String): SpannableStringBuilder {
        // The label covers 0 until key.length and the value covers key.length to the end, so the
        // label gets color666 at 16 and the value color999 at 13; the true flag makes both sizes
        // dp.
        val builder = SpannableStringBuilder(key)
        builder.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.color666)), 0, key.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The size span excludes its end, so the value appended next does not take the 16dp size.
        builder.setSpan(AbsoluteSizeSpan(16, true), 0, key.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(value)
        builder.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.color999)), key.length, builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(13, true), key.length, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }


    override fun initView() {
        arguments?.let {
            // The !! means the fragment must be created through newInstance with both keys; a
            // missing key throws here.
            catalog = it.getString("catalog")!!
            description = it.getString("des")!!
        }
        val txtColumn = requireView().findViewById<TextView>(R.id.txtColumn)
        txtColumn.text = buildStyledText("所属栏目:", catalog.ifEmpty { "暂无" })
        val txtDes = requireView().findViewById<TextView>(R.id.txtDes)
        txtDes.text = buildStyledText("直播简介:", description.ifEmpty { "暂无" })

    }

    override fun initData() {


    }

    override fun getLayoutId(): Int = R.layout.fragment_playing_des

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
