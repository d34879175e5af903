/*
 * Builds its whole screen in code: a bar with back, a page counter and an apply button, a
 * ViewPager showing each passed item's image, and a text field bound to the description of the
 * page in view. The item list is read once from the launching intent into items. The adapter, the
 * page listener, the text watcher and sendBackResult all index into that same list, so edits are
 * written straight into the items that are returned. The back arrow, the back key and the apply
 * button all end in sendBackResult, which sets RESULT_OK each time; only the apply flag differs.
 */
package com.fenvoza.univs.thirdparty.matisse.internal.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.loadFitCenter

/**
 * 预览已选图片并编辑每张的描述（resDes）。入参："extra_default_bundle"（"state_selection"）、
 * "nowPst" 起始位置、"canedit"；返回 "extra_result_bundle"（"state_selection"）和
 * "extra_result_apply"（点完成为 true，返回键为 false）
 */
class ImageEditReviewActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate and changed in place by the text watcher, so the list handed back
     * carries every edited description.
     */
    private lateinit var items: ArrayList<Item>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or list gives an empty list, which the adapter shows as zero pages and
        // the later isNotEmpty guards skip.
        items = intent.getBundleExtra("extra_default_bundle")?.getParcelableArrayList("state_selection") ?: arrayListOf()
        val canEdit = intent.getBooleanExtra("canedit", true)

        val back = ImageView(this).apply {
            setImageResource(R.mipmap.ico_abulm_black_back)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener { sendBackResult(false) }
        }
        val txtIndex = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 16f
        }
        val txtApply = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            setText(R.string.picker_apply)
            setTextColor(ResourceUtil.getColor(R.color.colorPrimary))
            setPadding(ResourceUtil.dpToPx(16), 0, ResourceUtil.dpToPx(16), 0)
            // INVISIBLE rather than GONE keeps the button's width in the bar, so the weighted
            // counter is laid out the same whether or not editing is allowed.
            visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
            setOnClickListener { sendBackResult(true) }
        }
        val bar = LinearLayout(this).apply {
            addView(back, LinearLayout.LayoutParams(ResourceUtil.dpToPx(48), ViewGroup.LayoutParams.MATCH_PARENT))
            addView(txtIndex, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            addView(txtApply, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        val pager = ViewPager(this)
        val etDes = EditText(this).apply {
            setHint(R.string.picker_image_des_hint)
            isEnabled = canEdit
            minLines = 2
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = items[position]
                val image = ImageView(container.context).apply { setBackgroundColor(Color.BLACK) }
                // Uses the remote urlPath when it has text and falls back to the local contentUri
                // when it is null or empty.
                image.loadFitCenter(if (item.urlPath.isNullOrEmpty()) item.contentUri else item.urlPath)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Shows the position 1-based, so page 0 of 5 reads 1/5, and loads that item's
                // description into the field.
                txtIndex.text = "${position + 1}/${items.size}"
                etDes.setText(items[position].resDes)
            }
        })
        etDes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The guard keeps an empty list from throwing; each keystroke overwrites resDes of
                // the item at pager.currentItem, so no separate save step is needed before
                // leaving.
                if (items.isNotEmpty()) items[pager.currentItem].resDes = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(48)))
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(etDes, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        // Without a "nowPst" extra the pager opens on the first item.
        val start = intent.getIntExtra("nowPst", 0)
        pager.currentItem = start
        // The counter and field are filled directly for the starting page; with an empty list both
        // stay blank.
        if (items.isNotEmpty()) {
            txtIndex.text = "${start + 1}/${items.size}"
            etDes.setText(items[start].resDes)
        }
    }

    /**
     * The system back key takes the same path as the bar's back arrow and returns the list with
     * apply set to false.
     */
    override fun onBackPressed() {
        sendBackResult(false)
    }

    /**
     * The result holds the same items list, edited descriptions included, whichever way the screen
     * is left, so a caller that wants to drop edits must check the apply flag itself.
     */
    private fun sendBackResult(apply: Boolean) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("state_selection", items)
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_result_bundle", bundle).putExtra("extra_result_apply", apply))
        finish()
    }
}
