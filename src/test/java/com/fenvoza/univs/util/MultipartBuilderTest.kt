/*
 * Builds multipart parts from a map holding a string, a file, a file array and an Int, with files
 * written into a TemporaryFolder. It then checks the part keys and each part's content type, body
 * and length.
 */
package com.fenvoza.univs.util

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class MultipartBuilderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun file(name: String, text: String): File = folder.newFile(name).apply { writeText(text) }

    @Test
    fun textFieldsFilesAndFileArraysBecomeParts() {
        val cover = file("cover.png", "png-bytes")
        val a = file("a.jpg", "aa")
        val b = file("b.jpg", "bbb")
        val parts = MultipartBuilder.buildMultipartParts(
            mapOf("siteID" to "123", "file" to cover, "images" to arrayOf(a, b), "count" to 3)
        )
        // A file part's key carries its filename after the field name, and an array gives one part
        // per file; the Int entry "count" gives no part.
        assertEquals(setOf("siteID", "file\";filename=\"cover.png", "images\";filename=\"a.jpg", "images\";filename=\"b.jpg"), parts.keys)
        val site = parts.getValue("siteID")
        assertEquals("text/plain", site.contentType()!!.let { "${it.type}/${it.subtype}" })
        assertEquals("123", Buffer().also { site.writeTo(it) }.readUtf8())
        val image = parts.getValue("file\";filename=\"cover.png")
        assertEquals("multipart", image.contentType()!!.type)
        // The length is the file's byte count: "png-bytes" is 9 bytes, and "bbb" is 3.
        assertEquals(9L, image.contentLength())
        assertEquals(3L, parts.getValue("images\";filename=\"b.jpg").contentLength())
    }
}
