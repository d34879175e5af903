package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.os.CountDownTimer
import android.widget.ImageView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.base.StoragePaths
import com.fenvoza.univs.bean.AdsBean
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.bindClicks
import kotlinx.android.synthetic.main.activity_ads.*
import me.jessyan.autosize.utils.LogUtils
import java.io.File

class AdsActivity : BaseActivity() {

    /**
     * Set when the user leaves through the skip button or the ad, so that returning here in
     * onResume goes straight on to the main screen.
     */
    private var jumped: Boolean = false
    private var adsBean: AdsBean? = null
    private lateinit var timer: AdsCountDownTimer

    inner class AdsCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            startActivity(Intent(this@AdsActivity, MainActivity::class.java))
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {

            // Integer division. With a 3000 ms countdown and 1000 ms ticks, the value reads 2 and
            // then 1. The screen therefore closes at about the 1 s mark, roughly a second before
            // onFinish would fire.
            val second = millisUntilFinished / 1000
            LogUtils.e(second.toString())
            if (second.toInt() == 1) {
                startActivity(Intent(this@AdsActivity, MainActivity::class.java))
                finish()
                // Cancelling here stops onFinish from starting MainActivity a second timer after
                // this early exit.
                timer.cancel()
            }

        }
    }

    override fun initViews() {

        // This may be null. The stored image then stays on screen, and tapping the ad does
        // nothing.
        adsBean = intent.getSerializableExtra("bean") as AdsBean?

        timer = AdsCountDownTimer(3 * 1000, 1 * 1000)


        adsBean?.let {

            // The last path segment of the URL is used, for example ".../img/banner.jpg" gives
            // "banner.jpg".
            val fileName = it.imageUrl.substring(it.imageUrl.lastIndexOf("/") + 1)
            // The extension is swapped for ".png", so "banner.jpg" maps to the ads dir plus
            // "banner.png"; a name without one just gets ".png".
            val adsFile = File(StoragePaths.adsDir + fileName.substringBefore(".") + ".png")
            if (adsFile.exists()) {
                val ivAds = findViewById<ImageView>(R.id.ivAds)
                ivAds.loadCenterCrop(adsFile)
            }


        }

        // The countdown starts only after the image load has been set up.
        timer.start()


    }

    override fun initData() {

        // handle clicks on the skip button and on the ad
        bindClicks(ivJump, flAds) {
            when (it) {

                //jump ads click
                ivJump.id -> {
                    timer.cancel()
                    jumped = true
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()


                }

                //ads click
                flAds.id -> {
                    adsBean?.let { ads ->

                        timer.cancel()
                        jumped = true

                        // The timer is cancelled and jumped is set before navigating, so coming
                        // back resumes into MainActivity instead of this screen.
                        ArticleNavigator.openByType(this, ads.contentType, ads.link, ads.title ?: "")
                    }
                }

            }
        }

    }


    override fun getLayoutId() = R.layout.activity_ads



    override fun onDestroy() {
        super.onDestroy()
        // Leaving with Back must not let the countdown open the main screen later.
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // This only triggers after the user has left through skip or the ad. The timer paths
        // finish on their own.
        if (jumped) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }


}
