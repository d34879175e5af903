/*
 * Helpers that act as the user on the account screens: opening the mine tab, following a started
 * activity, typing, and clicking a view or a shown text, plus a direct login check against
 * LoginRepository. Each click and each newly built screen is followed by AppHost.settle(), so
 * callers can assert straight after.
 */
package com.fenvoza.univs.module.mine.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.MineFragment
import com.fenvoza.univs.net.api.repository.mine.LoginRepository
import com.fenvoza.univs.util.DesEncryptor
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The user's steps through the account screens. */
object Steps {
    const val PHONE = "13800138000"
    const val PASSWORD = "univs2024"

    fun mineTab(main: MainActivity): MineFragment {
        // Selecting the bottom navigation item shows the mine tab; single throws unless exactly
        // one MineFragment is attached.
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.mineFragment
        AppHost.settle()
        return main.supportFragmentManager.fragments.single { it is MineFragment } as MineFragment
    }

    fun canLogIn(account: String, password: String): Boolean = runBlocking {
        // The password is passed through DesEncryptor.encrypt before the login call, and the !!
        // fails the step if that returns null; a status of "1" counts as a successful login and
        // any other status as a failed one.
        LoginRepository().login(account, DesEncryptor.encrypt(password)!!).status == "1"
    }

    /** The screen the last click started, started as the system would start it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        // The class comes from the component the intent names, so T must match that screen or the
        // unchecked cast fails where the result is used.
        val type = Class.forName(intent.component!!.className) as Class<T>
        // Robolectric only records started intents, so the screen is built and set up here with
        // the same intent the app sent.
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHost.settle() }
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    fun click(view: View) {
        view.performClick()
        AppHost.settle()
    }

    /** Clicks the shown text (a popup's button or row). */
    fun clickText(activity: Activity, text: String) = click(find(activity.window.decorView, text)!!)

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        // Children are searched last to first, so a view added later, such as a popup's row, wins
        // over an earlier match; a view that is not shown is skipped together with its whole
        // subtree.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) find(view.getChildAt(i), text)?.let { return it }
        // Only a TextView whose whole text equals the given text matches; no match gives null, and
        // clickText then throws on the !!.
        return if (view is TextView && view.text.toString() == text) view else null
    }
}
