/*
 * Tests the shared activity base through a Weex page opened from home.js. They cover toolbar
 * status-bar padding and title, the slide-in transition when an activity starts, the back and more
 * buttons with their listeners, and hiding the soft keyboard when a touch lands outside the
 * focused field.
 */
package com.renlevio.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.renlevio.viewutils.imageutil.ScreenUtils;
import com.renlevio.weexutil.*;
import java.util.*;
import org.junit.Test;

public class BaseActivityTest extends WeexTestBase {
    /**
     * Field initializers run after the base class's instance block has finished leftover
     * activities, so each test opens a fresh page.
     */
    final WeexActivity a = open(JS + "home.js");

    @Test
    public void toolbarIsPaddedActionBarWithTitleAndSlideIn() {
        assertTrue(ScreenUtils.getStatusBarHeight(a) > 0);
        assertEquals(ScreenUtils.getStatusBarHeight(a), a.getToolbar().getPaddingTop());
        a.setTitle("Orders");
        assertEquals("Orders", a.toolbarTitle.getText().toString());
        a.startActivity(new Intent(a, WeexActivity.class));
        assertEquals(R.anim.in_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        a.getSupportActionBar().hide();
        assertEquals(View.GONE, a.getToolbar().getVisibility());
    }

    @Test
    public void titleListenersAndMoreButton() {
        // Both listeners append the clicked view to got, so the order in got shows back was
        // handled before more.
        a.setTitle("T", -1, -1, true, got::add, got::add);
        View back = a.findViewById(R.id.toolbar_back_layout), more = a.findViewById(R.id.toolbar_more_layout);
        back.performClick();
        more.performClick();
        assertEquals(Arrays.asList(back, more), got);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The one-argument form hides the more button again, and back without a listener then
        // finishes the activity.
        a.setTitle("T");
        assertEquals(View.GONE, more.getVisibility());
        assertFalse(a.isFinishing());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchOutsideFocusedEditTextHidesKeyboard() {
        EditText e = (EditText) weex(a).createComponent("renleVioInput", null).getHostView();
        idle(0);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric's getCurrentFocus answers only this
        e.setOnFocusChangeListener((v, f) -> got.add(f));
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(e, 0);
        int[] p = new int[2];
        e.getLocationInWindow(p);
        // This touch lands 5 px inside the field's top-left corner, so focus and the keyboard
        // stay; the next touch lands 5 px below its bottom edge.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        assertTrue(got.isEmpty() && shadowOf(imm).isSoftInputVisible());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + e.getHeight() + 5, 0));
        assertEquals(false, got.get(0)); // cleared (outside touch mode the only field takes it back)
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
