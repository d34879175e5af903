package com.fenvoza.univs

import com.fenvoza.univs.net.api.repository.mine.LoginRepository
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.UserSession
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import server.ContentServer

/** Starts the content server stand-in on a free port and points the app at it (http.proxyHost/Port). */
class ServerRule : ExternalResource() {
    lateinit var server: ContentServer

    override fun before() = restart()

    /** A fresh server on a free port, the app pointed at it (also after a test stopped the last one to fail a request). */
    fun restart() {
        // Port 0 lets the server take any free port; useAsHttpProxy hands back the server so
        // stop() reaches it.
        server = ContentServer.start(0).useAsHttpProxy()
    }

    override fun after() {
        // Stops whichever server restart() made last.
        server.stop()
    }
}

/** Logs the seeded member in as the app stores a login (login itself is tested through LoginActivity); gives the server's answer. */
fun storeLogin() = runBlocking {
    // The password is sent encrypted the way the app sends it, and `!!` fails the test if
    // encryption gives null; the session stores the response data as JSON.
    LoginRepository().login("student01", DesEncryptor.encrypt("univs2024")!!).also { UserSession.setUserInfo(Gson().toJson(it.data)) }
}
