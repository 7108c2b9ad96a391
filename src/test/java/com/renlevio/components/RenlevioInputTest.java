package com.renlevio.components;

import static android.view.Gravity.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import com.renlevio.weexutil.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RenlevioInputTest {
    @Test
    public void gravityPropAlignsText() {
        WeexActivity a = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/home.js"))).setup().get();
        WXSDKInstance page = a.getWeexUtil().getWXSDKInstance();
        WXComponent c = page.createComponent("renleVioInput", null);
        EditText e = (EditText) c.getHostView();
        String[] values = {"center", "left", "right", "bottom"}; // another value leaves it
        int[] gravity = {CENTER, START | TOP, END | TOP, END | TOP};
        for (int i = 0; i < values.length; i++) {
            page.setComponentProp(c, "gravity", values[i]);
            assertEquals(values[i], gravity[i], e.getGravity());
        }
        a.finish();
    }
}
