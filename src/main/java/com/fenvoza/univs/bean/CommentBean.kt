/*
 * Mutable, Serializable record of one comment; every field has a default, so an instance can be
 * built empty.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

class CommentBean:Serializable{
    var catalogID = 0
    var addTime = ""
    var addUser = ""
    var content = ""
    var adminReply = ""
    var hasZan = false
    var supporterCount = 0
    var verifyTime = ""
    /**
     * Nested CommentBean list, empty by default.
     */
    var referdata: List<CommentBean> = ArrayList()
    var relaID = 0
    var id = 0
    var tag: Any = ""
    var type = ""
    var siteID = 0
    var avatar: String = ""
}
