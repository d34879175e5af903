/*
 * Open base class for events identified by a reassignable integer type.
 */
package com.fenvoza.univs.bean

open class BaseEvent(var eventType:Int)
