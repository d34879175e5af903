package com.fenvoza.univs.util

import com.google.gson.reflect.TypeToken

/**
 * 解析列表正确获取type
 */
class ListTypeToken : TypeToken<MutableList<*>>()
