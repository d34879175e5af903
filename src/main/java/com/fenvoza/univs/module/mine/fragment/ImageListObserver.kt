/*
 * Turns a result holding the server's records for newly uploaded local images into nowImageArray,
 * then submits the paper. On success it rebuilds nowImageArray from the selections already on the
 * server plus the new records, and calls submitPaper with Y when publishing or an empty status for
 * a draft. On failure it clears nowImageArray, closes the loading dialog and shows the error
 * message.
 */
package com.fenvoza.univs.module.mine.fragment

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.Toaster

class ImageListObserver(private val fragment: ImagesPaperFragment) : Observer<Result<List<PaperImageResponseBean>>> {
    override fun onChanged(state: Result<List<PaperImageResponseBean>>) {
        fragment.handleResultFragment(
            state,
            {
                fragment.nowImageArray.clear()
                // Relies on selImageList holding server images first and local ones after them, in
                // upload order; e.g. 5 selected with 2 local copies items 0 to 2 and puts the 2
                // returned records at 3 and 4, each taking its summary from selImageList at the
                // same index.
                if (fragment.selImageList.size != fragment.getLocalImages().size) {
                    val tempOnline = arrayListOf<PaperImageResponseBean>()
                    var imageCount = fragment.selImageList.size - fragment.getLocalImages().size
                    for (i in 0 until imageCount) {
                        tempOnline.add(
                            PaperImageResponseBean(
                                fragment.selImageList[i].urlPath,
                                fragment.selImageList[i].resourceID, fragment.selImageList[i].resDes
                            )
                        )
                    }
                    fragment.nowImageArray.addAll(tempOnline)
                    fragment.nowImageArray.addAll(it)
                    it.forEachIndexed { index, bean ->
                        fragment.nowImageArray[tempOnline.size + index].summary = fragment.selImageList[tempOnline.size+index].resDes
                    }
                } else {
                    fragment.nowImageArray.addAll(it)
                    it.forEachIndexed { index, bean ->
                        fragment.nowImageArray[index].summary = fragment.selImageList[index].resDes
                    }
                }
                LogUtil.logView(Gson().toJson(fragment.nowImageArray))
                if (fragment.isPublish) {
                    fragment.submitPaper("Y")
                } else {
                    fragment.submitPaper("")
                }
            },
            {
                fragment.nowImageArray.clear()
                LoadingDialog.getInstance().dismiss()
                Toaster.show(it.message)
            }
        )
    }
}
