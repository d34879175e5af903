package com.fenvoza.univs.thirdparty.matisse.listener

/** 选择器的图片事件监听，调用方只用其默认实现 */
interface OnImageEventListener
