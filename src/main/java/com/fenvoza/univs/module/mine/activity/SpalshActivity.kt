/*
 * Entry screen that finishes itself and opens either MainActivity or AdsActivity, depending on the
 * ads stored locally, passing one randomly chosen ad.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.bean.AdsBean
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.util.UserSession

class SpalshActivity : BaseActivity(){
    /**
     * The named TypeToken subclass keeps the List<AdsBean> element type so Gson can build the
     * generic list.
     */
    internal class AdsListTypeToken : TypeToken<List<AdsBean>>()
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {
        // the task is already running and was only brought to the front
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        var adsList = Gson().fromJson<List<AdsBean>>(UserSession.getLocalAds(), AdsListTypeToken().type)
        // nothing stored, or a stored empty list: no ad to show
        if(adsList.isNullOrEmpty()){
            startActivity(Intent(this@SpalshActivity, MainActivity::class.java))
            finish()
        }else{

            adsList.let{
                // indices.random() picks an index uniformly, e.g. one of 0..2 for three stored
                // ads, and that AdsBean is sent as the "bean" extra.
                startActivity(Intent(this@SpalshActivity, AdsActivity::class.java).putExtra("bean", it[it.indices.random()]))
                finish()
            }
        }
    }

    override fun initData() {

    }
}
