// Stand-in for the Weex SDK's WXImageQuality: the quality an <image> asks for.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
