package com.renlevio.components;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;

import com.renlevio.weexutil.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenlevioInputTest {
    @Test
    public void gravityPropAlignsText() {
        WeexActivity a = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/home.js"))).setup().get();
        WXSDKInstance page = a.getWeexUtil().getWXSDKInstance();
        WXComponent c = page.createComponent("renleVioInput", null);
        EditText e = (EditText) c.getHostView();
        page.setComponentProp(c, "gravity", "center");
        assertEquals(Gravity.CENTER, e.getGravity());
        page.setComponentProp(c, "gravity", "left");
        assertEquals(Gravity.START | Gravity.TOP, e.getGravity());
        page.setComponentProp(c, "gravity", "right");
        assertEquals(Gravity.END | Gravity.TOP, e.getGravity());
        page.setComponentProp(c, "gravity", "bottom");
        assertEquals(Gravity.END | Gravity.TOP, e.getGravity());
        a.finish();
    }
}
