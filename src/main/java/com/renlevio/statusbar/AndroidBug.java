/*
 * Watches global layouts of the activity's content child and compares the visible window bottom
 * with the root view height to detect the soft keyboard. When the gap exceeds a quarter of the
 * root height, the child's height is set to the visible bottom. Otherwise it is set back to
 * MATCH_PARENT.
 */
package com.renlevio.statusbar;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.renlevio.inter_face.Action;

/**
 * 窗口绘制到状态栏下方（adjustResize 不生效）时，软键盘弹出后把内容高度缩到键盘上方。
 * 键盘显示状态变化时回调 listener（Boolean：是否显示）。
 */
public class AndroidBug {
    private final View child;
    private final Action<Object> listener;
    private int usableHeightPrevious;
    private boolean keyboardShown;

    public static void assistActivity(Activity activity, Action<Object> listener) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            new AndroidBug(content.getChildAt(0), listener);
        }
    }

    private AndroidBug(View child, Action<Object> listener) {
        this.child = child;
        this.listener = listener;
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        // 内容从屏幕顶端开始，可用高度即可见区域的底边
        int usableHeight = r.bottom;
        // Skips layouts where the visible bottom did not move. This also stops the requestLayout
        // below from looping back through this listener.
        if (usableHeight == usableHeightPrevious) return;
        usableHeightPrevious = usableHeight;
        int fullHeight = child.getRootView().getHeight();
        // For example, with a root of 1920 and a visible bottom of 1100, the gap of 820 exceeds
        // 480, so the keyboard counts as shown. A gap of 120 left by a navigation bar does not.
        boolean shown = fullHeight - usableHeight > fullHeight / 4;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.height = shown ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) listener.call(shown);
        }
    }
}
