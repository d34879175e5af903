package com.fenvoza.univs.bean

/**
 *catalogName 用户所属机构到顶级节点连线组成的层级关系
 */
data class PaperInfoInitBean(
        val catalogName: String,
        val memberName: String,
        val memberType: String,//用户角色
        val schoolName: String
)
