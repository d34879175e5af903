/*
 * On a successful paper detail result, fills the fragment's form through fillPaperDetail, then
 * asks the view model for column information by the paper's catalog id.
 */
package com.fenvoza.univs.module.mine.fragment

import androidx.lifecycle.Observer
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.state.Result

class PaperDetailObserver(private val fragment: ImagesPaperFragment) :
    Observer<Result<PaperDetailReponseBean>> {
    override fun onChanged(state: Result<PaperDetailReponseBean>) {
        fragment.handleSuccessResultFragment(
            state
        ) {
            fragment.fillPaperDetail(it)
            fragment.viewModel.paperInfoInit(it.catalogID.toString())
        }
    }
}
