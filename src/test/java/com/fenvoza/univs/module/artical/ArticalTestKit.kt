package com.fenvoza.univs.module.artical

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** The address part every detail link of the content server starts with. */
const val JSON = "http://www.univs.cn/zx/json/"

/** Posts a comment (parent "" ) or a reply as the logged-in member, the way the app's popup sends it. */
fun postComment(parent: String, contentId: String, text: String) = runBlocking {
    ArticalRepository().submitComment(parent, UserSession.siteID, contentId, text)
}

/**
 * Only the first page of 50; `!!` fails the test if the response has no data.
 */
fun comments(contentId: String): List<CommentBean> =
    runBlocking { ArticalRepository().getCommentList(contentId, "0", "50").data!!.data }

fun replies(contentId: String, commentId: String): List<CommentBean> =
    runBlocking { ArticalRepository().getReplyList(contentId, commentId, "0", "50").data!!.data }

/** Starts the screen an intent names, with its extras, and lets its requests come back. */
fun start(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    // setup() runs the screen up to resumed; settling then lets its requests come back before
    // returning.
    return Robolectric.buildActivity(type, intent).setup().get().also { AppHost.settle() }
}

fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Serializable?>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    // putExtra accepts a null Serializable, so extras can be passed as null just as callers do.
    extras.forEach { (key, value) -> intent.putExtra(key, value) }
    @Suppress("UNCHECKED_CAST")
    return start(intent) as T
}

/** The intent the last click started, checked to open the given screen. */
fun started(from: Activity, screen: Class<out Activity>): Intent {
    // nextStartedActivity removes the intent it returns, so each call checks the next start in
    // order.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(screen.name, intent.component!!.className)
    return intent
}

fun View.tap(id: Int) {
    findViewById<View>(id).performClick()
    AppHost.settle()
}

/** The list row at an adapter position, scrolled into view. */
fun RecyclerView.row(position: Int): View {
    // Scrolled and settled first, because a row out of view has no holder and `!!` would fail.
    scrollToPosition(position)
    AppHost.settle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Types into the open comment popup and sends; returns the popup's hint. */
fun send(activity: Activity, text: String): String {
    val input = activity.findViewById<EditText>(R.id.evComment)
    // The hint is read before sending, while the popup that shows it is still open.
    val hint = input.hint?.toString() ?: ""
    input.setText(text)
    activity.window.decorView.tap(R.id.ivSend)
    return hint
}

/** Clicks the shown text view whose text is exactly [text]. */
fun View.tapText(text: String) {
    fun find(v: View): View? {
        // Only shown views count, so hidden copies of the same text are skipped; the first match
        // depth-first wins.
        if (v is TextView && v.isShown && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    find(this)!!.performClick()
    AppHost.settle()
}

/**
 * The resource id the drawable was created from.
 */
fun ImageView.icon(): Int = shadowOf(drawable).createdFromResId
