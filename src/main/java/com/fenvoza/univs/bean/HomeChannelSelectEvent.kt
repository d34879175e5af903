/*
 * Event carrying pst, tagged with HOME_SELECT_CHANNEL_EVENT through the BaseEvent constructor.
 */
package com.fenvoza.univs.bean

data class HomeChannelSelectEvent(var pst:Int):BaseEvent( EventCode.HOME_SELECT_CHANNEL_EVENT)
