/*
 * Displays one image full-screen in a zoomable PhotoView. The URL comes from the fragment's
 * "imgUrl" argument, and any tap on the photo closes the hosting activity.
 */
package com.fenvoza.univs.module.artical.fragment

import android.widget.ImageView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseFragment
import com.fenvoza.univs.thirdparty.scaleimageview.OnPhotoTapListener
import com.fenvoza.univs.thirdparty.scaleimageview.PhotoView
import com.fenvoza.univs.utils.ext.loadFitCenter

class BigImageFragment : BaseFragment() {
    companion object {}

    override fun initView() {
        // Arguments must be set before initView runs, or the non-null assertion throws. The view
        // must already exist for requireView.
        arguments!!.run {
            val imgUrl = getString("imgUrl")
            val pvPic: PhotoView = requireView().findViewById(R.id.pv_pic)
            pvPic.loadFitCenter(imgUrl)
            requireView().findViewById<PhotoView>(R.id.pv_pic).setOnPhotoTapListener(object: OnPhotoTapListener{
                override fun onTap(view: ImageView?, x: Float, y: Float) {
                    // Finishing the whole activity, rather than popping the fragment, is what
                    // dismisses the viewer.
                    activity!!.finish()
                }

            })
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_big_image
    }

}
