package com.renlevio.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renlevio.manager.AppManager;
import com.renlevio.viewutils.imageutil.ScreenUtils;
import com.renlevio.weexutil.WeexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final WeexActivity a = Robolectric.buildActivity(WeexActivity.class,
            new Intent().setData(Uri.parse("file://assets/js/home.js"))).setup().get();

    @After
    public void tearDown() {
        AppManager.getAppManager().finishAllActivity();
    }

    @Test
    public void toolbarIsPaddedActionBarWithTitleAndSlideIn() {
        int status = ScreenUtils.getStatusBarHeight(a);
        assertTrue(status > 0);
        assertEquals(status, a.getToolbar().getPaddingTop());
        a.setTitle("Orders");
        assertEquals("Orders", a.toolbarTitle.getText().toString());
        a.startActivity(new Intent(a, WeexActivity.class));
        assertEquals(R.anim.in_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        a.getSupportActionBar().hide();
        assertEquals(View.GONE, a.getToolbar().getVisibility());
    }

    @Test
    public void titleListenersAndMoreButton() {
        List<View> got = new ArrayList<>();
        a.setTitle("T", -1, -1, true, got::add, got::add);
        View back = a.findViewById(R.id.toolbar_back_layout), more = a.findViewById(R.id.toolbar_more_layout);
        back.performClick();
        more.performClick();
        assertEquals(Arrays.asList(back, more), got);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertFalse(a.isFinishing());
        a.setTitle("T");
        assertEquals(View.GONE, more.getVisibility());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchOutsideFocusedEditTextHidesKeyboard() {
        EditText e = (EditText) a.getWeexUtil().getWXSDKInstance().createComponent("renleVioInput", null).getHostView();
        shadowOf(Looper.getMainLooper()).idle();
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric's getCurrentFocus answers only this
        List<Boolean> focus = new ArrayList<>();
        e.setOnFocusChangeListener((v, f) -> focus.add(f));
        InputMethodManager imm = (InputMethodManager) a.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(e, 0);
        int[] p = new int[2];
        e.getLocationInWindow(p);
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        assertTrue(focus.isEmpty());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + e.getHeight() + 5, 0));
        assertFalse(focus.get(0)); // cleared (outside touch mode it is then given back)
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
