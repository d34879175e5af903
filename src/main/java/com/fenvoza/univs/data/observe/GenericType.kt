/*
 * Reads the first type argument of the object's generic superclass, cast unchecked to VM.
 */
package com.fenvoza.univs.data.observe

import java.lang.reflect.ParameterizedType

/**
 * 获取泛型类型
 */
fun <VM> getClazz(obj: Any): VM {
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
}
