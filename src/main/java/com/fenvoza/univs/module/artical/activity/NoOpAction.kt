/*
 * A shared callback that does nothing, for places that require a () -> Unit.
 */
package com.fenvoza.univs.module.artical.activity

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
