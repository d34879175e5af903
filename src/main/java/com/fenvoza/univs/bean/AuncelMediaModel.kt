/*
 * Mutable record of a media account's profile, attention status, link, and its point, fan and
 * score counts.
 */
package com.fenvoza.univs.bean

data class AuncelMediaModel(
        var auncelMediaId:Int,
        var auncelMediaLogo:String,
        var auncelMediaName:String,
        var auncelSummary: String,
        var auncelAttentionStatus: String,
        var auncelMutuallyAttention: String,
        var auncelLink: String,
        var auncelPoint: Int,
        var auncelFansCount: Int,/** 粉丝*/
        var auncelScore:Int
)
