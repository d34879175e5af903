package com.fenvoza.univs.bean

/**
 *进入编辑页面事件
 */

class PaperEditEvent(var id:String, var type:String, var canEdit:Boolean):BaseEvent(EventCode.PAPER_EDIT_EVENT)
