/*
 * Empty subclass of JPush's JCommonService; all behavior is inherited unchanged.
 */
package com.vallatix.elt.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
