package com.fenvoza.univs

import org.junit.rules.ExternalResource
import server.ContentServer

/** Starts the content server stand-in on a free port and points the app at it (http.proxyHost/Port). */
class ServerRule : ExternalResource() {
    lateinit var server: ContentServer

    override fun before() {
        server = ContentServer.start(0).useAsHttpProxy()
    }

    override fun after() {
        server.stop()
    }
}
