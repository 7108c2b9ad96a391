// Stand-in for the Weex SDK's WXModule: the base of JS-callable modules; a page (WXSDKInstance)
// makes one per module name and sets mWXSDKInstance.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    /** An activity result passed on by the page; modules that start activities override it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
