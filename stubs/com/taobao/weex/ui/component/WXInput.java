// Stand-in for the Weex SDK's WXInput: the <input> component; its host view is an EditText.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXInput extends WXComponent<EditText> {

    public WXInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected EditText initComponentHostView(@NonNull Context context) {
        return new EditText(context);
    }
}
