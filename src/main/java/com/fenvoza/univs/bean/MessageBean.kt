/*
 * Holds one message as an integer id plus text fields; Serializable works because every property
 * is String or Int.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

data class MessageBean(
    val id: Int,
    val addTime: String,
    val addUser: String,
    val content: String,
    val desUser: String,
    val link: String,
    val name: String,
    val pass: String,
    val status: String,
    val title: String,
    val type: String
) : Serializable
