/*
 * A private singleton function object, visible only inside this file, that does nothing when
 * invoked.
 */
package com.fenvoza.univs.module.site.fragment

/**
 * 默认的空操作单元。
 */
private object EmptyUnitAction : () -> Unit {
    override fun invoke() = Unit
}
