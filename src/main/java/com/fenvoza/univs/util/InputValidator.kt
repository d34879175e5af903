/*
 * Checks user input against fixed patterns; each regex must match the whole string.
 */
package com.fenvoza.univs.util

import android.text.TextUtils

/**
 * 输入验证工具类
 */
object InputValidator {

    /**
     * 验证邮箱地址是否正确
     */
    fun isEmail(email: String): Boolean {
        val str = "\\w+@\\w+(\\.\\w{2,3})*\\.\\w{2,3}"
        return email.matches(Regex(str))
    }

    /**
     * 判断是否是数字
     */
    fun isNumeric(str: String): Boolean {
        return str.matches(Regex("^-?\\d+(\\.\\d+)?$"))
    }

    /**
     * 判断手机号是否合规
     */
    fun isMobileNumber(telStr: String): Boolean {
        // Only emptiness and length are checked, so any 11 characters pass.
        return !TextUtils.isEmpty(telStr) && telStr.length == 11
    }

    /**
     * 密码格式校验：密码长度为8-30，密码为数字、大小写字母、特殊字符中任意两种组合
     */
    fun isValidPassword(str: String): Boolean {
        return str.matches(Regex("^(?![0-9]+\$)(?![a-z]+\$)(?![A-Z]+\$)(?!([^(0-9a-zA-Z)])+\$)^.{8,30}\$"))
    }
}
