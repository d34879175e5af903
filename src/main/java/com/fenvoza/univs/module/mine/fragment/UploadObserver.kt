/*
 * Shows the outcome of submitting a paper. On success it closes the loading dialog. When
 * publishing, it toasts that the upload succeeded, swaps the form for the success panel and sets
 * uploaded so the next showing resets the form; for a draft, it toasts that the draft was saved
 * and closes the activity. On failure it restores the form and shows the error.
 */
package com.fenvoza.univs.module.mine.fragment

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.core.widget.NestedScrollView
import com.fenvoza.univs.R
import com.fenvoza.univs.data.observe.handleEmptyFailFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.*

class UploadObserver(private val fragment: ImagesPaperFragment) : Observer<Result<Any>> {
    override fun onChanged(state: Result<Any>) {
        fragment.handleEmptyFailFragment(state,
            {

                LoadingDialog.getInstance().dismiss()
                if (fragment.isPublish) {
                    Toaster.show("上传成功")
                    fragment.findView<LinearLayout>(R.id.llSuccess)?.makeVisible()
                    fragment.findView<NestedScrollView>(R.id.scrollContent)?.makeGone()
                    fragment.uploaded = true
                } else {
                    Toaster.show("加入草稿箱成功")
                    fragment.activity!!.finish()
                }

            },
            {
                LoadingDialog.getInstance().dismiss()

                fragment.findView<LinearLayout>(R.id.llSuccess)?.makeGone()
                fragment.findView<NestedScrollView>(R.id.scrollContent)?.makeVisible()
                Toaster.show(it.message)
            })
    }
}
