/*
 * Integer codes that tell event kinds apart; HomeChannelSelectEvent passes
 * HOME_SELECT_CHANNEL_EVENT to BaseEvent.
 */
package com.fenvoza.univs.bean

object EventCode {
    /**
     * 登陆事件
     */
    const val LOGIN_EVENT = 0
    const val PIC_DES_EVENT = 1
    const val PAPER_UPLOAD_EVENT=2
    const val PAPER_COMMIT_EVENT=3
    const val PAPER_EDIT_EVENT=4
    const val HOME_SELECT_CHANNEL_EVENT=5
}
