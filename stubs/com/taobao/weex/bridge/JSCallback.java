// Stand-in for the Weex SDK's JSCallback: a JS function handed to a native method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls the JS function once. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
