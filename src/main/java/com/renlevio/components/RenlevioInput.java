/*
 * Weex input component that adds a gravity property controlling the alignment of the host view.
 */
package com.renlevio.components;

import android.view.Gravity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

public class RenlevioInput extends WXInput {
    public RenlevioInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    /**
     * Maps "center", "left" and "right" to CENTER, START and END. START and END follow the layout
     * direction, so "left" aligns to the right in right-to-left layouts. Any other value leaves
     * the gravity unchanged.
     */
    @WXComponentProp(name = "gravity")
    public void setGravity(String gravity){
        switch (gravity){
            case "center":
                getHostView().setGravity(Gravity.CENTER);
                break;
            case "left":
                getHostView().setGravity(Gravity.START);
                break;
            case "right":
                getHostView().setGravity(Gravity.END);
                break;
        }
    }
}
