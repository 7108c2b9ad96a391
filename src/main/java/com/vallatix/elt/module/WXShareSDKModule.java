/*
 * Weex module with no methods of its own; only WXModule's inherited behavior.
 */
package com.vallatix.elt.module;

import com.taobao.weex.common.WXModule;

public class WXShareSDKModule extends WXModule {
}
