/*
 * Checks that the input component's gravity prop maps center, left, right and bottom to EditText
 * gravity, applying each value in turn to the same component.
 */
package com.renlevio.components;

import static android.view.Gravity.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.renlevio.weexutil.WeexTestBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import org.junit.Test;

public class RenlevioInputTest extends WeexTestBase {
    @Test
    public void gravityPropAlignsText() {
        WXSDKInstance page = weex(open(JS + "home.js"));
        WXComponent c = page.createComponent("renleVioInput", null);
        String[] values = {"center", "left", "right", "bottom"}; // another value leaves it
        // The bottom entry expects END|TOP, the value right left behind, so the order of the loop
        // matters.
        int[] gravity = {CENTER, START | TOP, END | TOP, END | TOP};
        for (int i = 0; i < 4; i++) {
            page.setComponentProp(c, "gravity", values[i]);
            assertEquals(values[i], gravity[i], ((EditText) c.getHostView()).getGravity());
        }
    }
}
