/*
 * Builds bottom sheets from a layout: each option TextView dismisses the dialog and then passes
 * the clicked view to the caller's ViewClickListener, while cancel only dismisses. The two methods
 * differ only in layout and option count. Both share the same window setup, making the dialog as
 * wide as the screen and anchored to the bottom with a style animation. A null activity returns at
 * once, so nothing is shown and the listener is never called.
 */
package com.fenvoza.univs.util

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.listener.ViewClickListener

object DialogUtils {

    /**
     * Five-option share sheet; the listener receives the clicked TextView, so it tells the options
     * apart by its id, tv_first through tv_fifth.
     */
    fun showShareDialog(activity: Activity?, dialogOnclick: ViewClickListener) {
        if (activity == null)
            return
        val dialog = Dialog(activity, R.style.DialogTheme)
        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent, so the root's layout params are dropped; the width is set on
        // the window instead.
        val v = inflater.inflate(R.layout.dialog_artical_detail_share, null)
        val tvFirst = v.findViewById<TextView>(R.id.tv_first)
        val tvSecond = v.findViewById<TextView>(R.id.tv_second)
        val tvThirst = v.findViewById<TextView>(R.id.tv_thirst)
        val tvFourth = v.findViewById<TextView>(R.id.tv_fourth)
        val tvFifth = v.findViewById<TextView>(R.id.tv_fifth)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)

        // Cancel closes the sheet without reaching the listener.
        tvCancel.setOnClickListener { dialog.dismiss() }
        // Dismiss runs before the callback, so the sheet is already closing when the listener
        // runs.
        tvFirst.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvSecond.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvThirst.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvFourth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvFifth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        dialog.setContentView(v)
        val dialogWindow = dialog.window!!
        // The attributes are changed and assigned back so the window applies the screen width from
        // ResourceUtil.
        val lp = dialogWindow.attributes
        lp.width = ResourceUtil.getScreenWidth()
        dialogWindow.attributes = lp
        // Bottom gravity together with the full width gives a sheet along the lower edge.
        dialogWindow.setGravity(Gravity.BOTTOM)
        // Enter and exit animations come from the DialogAnimTheme style.
        dialogWindow.setWindowAnimations(R.style.DialogAnimTheme)
        dialog.show()
    }

    /**
     * Same construction as showShareDialog but with eight options from the top-more layout; the
     * window setup is repeated, so a change to it must be made in both methods.
     */
    fun showTopMoreDialog(activity: Activity?, dialogOnclick: ViewClickListener) {
        if (activity == null)
            return
        val dialog = Dialog(activity, R.style.DialogTheme)
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.dialog_artical_detail_top_more, null)
        val tvFirst = v.findViewById<TextView>(R.id.tv_first)
        val tvSecond = v.findViewById<TextView>(R.id.tv_second)
        val tvThirst = v.findViewById<TextView>(R.id.tv_thirst)
        val tvFourth = v.findViewById<TextView>(R.id.tv_fourth)
        val tvFifth = v.findViewById<TextView>(R.id.tv_fifth)
        val tvSixth = v.findViewById<TextView>(R.id.tv_sixth)
        val tvSeventh = v.findViewById<TextView>(R.id.tv_seventh)
        val tvEighth = v.findViewById<TextView>(R.id.tv_eighth)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)

        // Cancel only closes the sheet.
        tvCancel.setOnClickListener { dialog.dismiss() }

        // Each of the eight options dismisses first and then hands its own view to the listener.
        tvFirst.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvSecond.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvThirst.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvFourth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvFifth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvSixth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvSeventh.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        tvEighth.setOnClickListener {
            dialog.dismiss()
            dialogOnclick.onClick(it)
        }
        dialog.setContentView(v)
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        // Same full width and bottom placement as the share sheet.
        lp.width = ResourceUtil.getScreenWidth()
        dialogWindow.attributes = lp
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.DialogAnimTheme)
        dialog.show()
    }
}
