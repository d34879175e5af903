/*
 * On a successful column information result, puts the returned catalog name into the fragment's
 * catalog title and into txtColumn; when no catalog is set, only the text changes.
 */
package com.fenvoza.univs.module.mine.fragment

import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.R
import com.fenvoza.univs.state.Result

class PaperInfoObserver(private val fragment: ImagesPaperFragment) : Observer<Result<PaperInfoInitBean>> {
    override fun onChanged(state: Result<PaperInfoInitBean>) {
        fragment.handleSuccessResultFragment(
            state
        ) {
            fragment.catalog?.title = it.catalogName
            fragment.findView<TextView>(R.id.txtColumn)?.text = it.catalogName
        }
    }
}
