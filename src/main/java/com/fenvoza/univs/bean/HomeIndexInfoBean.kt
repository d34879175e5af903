/*
 * Pairs the advertises list with a mutable list of ArticalBlock entries.
 */
package com.fenvoza.univs.bean

data class HomeIndexInfoBean (
    val advertises: List<AdvertiseBean>,
    val blocks: MutableList<ArticalBlock>
)
