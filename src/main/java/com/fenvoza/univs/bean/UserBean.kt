/*
 * Holds one user's account and session data as a read-only value. Being a data class gives it
 * equality, copy and toString over every field. Serializable lets the whole object be written with
 * Java serialization.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

/**
 * Serializing throws at runtime if any of the four Any-typed fields holds an object that is not
 * serializable.
 */
data class UserBean(
        val Authorization: String,
        val ID: Int,
        val addTime: String,
        val addUser: String,
        val address: Any,
        val configProps: Any,
        val email: String,
        val expires_in: Int,
        val gender: String,
        val logoFile: String,
        val mobile: String,
        val password: String,
        val prop1: Any,
        val pwdAnswer: Any,
        val realName: String,
        val resetTime: Int,
        val siteID: Int,
        val source: String,
        val sourceUserName: String,
        val ssoUserToken: String,
        val status: String,
        val type: String,
        val userName: String,
        val memberUserName: String,
        val lastLoginTime: String,
        val memberType: String,
        val backGroundFile: String,
        val hasMsg: Boolean
): Serializable
