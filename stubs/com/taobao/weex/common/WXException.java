// Stand-in for the Weex SDK's WXException: a failed engine call (e.g. a registration without a name).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
