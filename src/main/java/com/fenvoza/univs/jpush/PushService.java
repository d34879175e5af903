/*
 * Adds nothing to JCommonService; all behavior is inherited unchanged.
 */
package com.fenvoza.univs.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
