/*
 * One page of comments with its page index, page size and total count.
 */
package com.fenvoza.univs.bean

data class CommentListBean(
    var data:List<CommentBean>,val pageIndex:Int,val pageSize:Int,val total:Int
)
