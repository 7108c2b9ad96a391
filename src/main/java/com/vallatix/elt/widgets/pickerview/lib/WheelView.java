/*
 * A custom-drawn wheel whose scroll position is one float offset. Touch moves the offset directly.
 * On release or fling, settle animates it to a whole item, after which select sets the index,
 * re-enables the linked wheels and calls the listener. From touch-down until select runs, the stop
 * flag and the linked wheels' disabled state mark a turn in progress. Cyclic wheels wrap indexes
 * modulo the item count; non-cyclic wheels clamp to the first and last item.
 */
package com.vallatix.elt.widgets.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vallatix.elt.widgets.pickerview.adapter.WheelAdapter;
import com.vallatix.elt.widgets.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items, the selected one in the centre. Dragged or flung by touch, it settles
 * on the nearest item and reports its index to the OnItemSelectedListener.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    /**
     * A fling aims at where the offset would be after this many seconds at the fling speed.
     */
    private static final float FLING_SECONDS = 0.25f;
    private static final int CENTRE_COLOR = 0xFF333333, OUTER_COLOR = 0xFFAAAAAA, LINE_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final float itemHeight;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private ValueAnimator animator;
    // item i sits in the centre when offset == i * itemHeight
    private float offset;
    private int selected;
    private boolean cyclic = true;
    private boolean stop = true;
    private boolean hide;
    private boolean flung;
    private String label, labelSample;
    // wheels kept disabled while this one turns
    private WheelView[] others = new WheelView[0];

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * 2.2f;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch cancels any settling animation, so the wheel stops under the finger.
                stopAnimation();
                flung = false;
                stop = false;
                for (WheelView w : others) w.setEnabled(false);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the finger's travel since the last scroll event and is positive when
                // moving up, so dragging up raises the offset and brings later items to the
                // centre.
                moveTo(offset + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                flung = true;
                // For example, with itemHeight 100, offset 250 and a downward velocity of 400
                // px/s, (250 - 100) / 100 = 1.5, which rounds to item 2.
                settle(Math.round((offset - vy * FLING_SECONDS) / itemHeight));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        stopAnimation();
        this.adapter = adapter;
        // This resets to item 0 without calling the listener; WheelTime follows it with
        // setCurrentItem.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Selects the item at once and reports it to the listener. */
    public void setCurrentItem(int index) {
        stopAnimation();
        select(index);
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** False while a turn by touch has not settled yet. */
    public boolean isStop() {
        return stop;
    }

    public void setIsStop(boolean stop) {
        this.stop = stop;
    }

    /** True draws only the selected item. */
    public void setHide(boolean hide) {
        this.hide = hide;
        invalidate();
    }

    /** These wheels are disabled from the moment this one is touched until it settles. */
    public void setWv(WheelView... wheels) {
        others = wheels;
    }

    /** A unit drawn right of the selected item, placed past the width of sample text. */
    public void setLabel(String label, String sample) {
        this.label = label;
        this.labelSample = sample == null ? "" : sample;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void moveTo(float y) {
        // Non-cyclic drags stop at the first and last item; cyclic offsets are unbounded and are
        // wrapped only when drawn or selected.
        if (!cyclic) y = Math.max(0, Math.min(y, (count() - 1) * itemHeight));
        offset = y;
        invalidate();
    }

    private void settle(final int index) {
        stopAnimation();
        int count = count();
        final int target = cyclic ? index : Math.max(0, Math.min(index, count - 1));
        float end = target * itemHeight;
        final ValueAnimator a = ValueAnimator.ofFloat(offset, end);
        // The duration grows by 40 ms per item of travel on top of 150 ms, capped at 800 ms: three
        // items take 270 ms, and 20 items take 800 ms.
        a.setDuration(Math.min(800, 150 + (long) (Math.abs(end - offset) / itemHeight * 40)));
        a.addUpdateListener(an -> {
            offset = (float) an.getAnimatedValue();
            invalidate();
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator an) {
                // cancel also ends the animation. stopAnimation clears animator before cancelling,
                // so this check skips select for a cancelled run.
                if (animator != a) return; // cancelled by a new touch or setCurrentItem
                animator = null;
                select(target);
            }
        });
        animator = a;
        a.start();
    }

    private void stopAnimation() {
        ValueAnimator a = animator;
        // animator is cleared before cancel so that this animator's end listener sees it is no
        // longer current.
        animator = null;
        if (a != null) a.cancel();
    }

    private void select(int index) {
        int count = count();
        if (count == 0) selected = 0;
        else selected = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        offset = selected * itemHeight;
        stop = true;
        for (WheelView w : others) w.setEnabled(true);
        invalidate();
        // The listener runs synchronously, including for setCurrentItem, so it may rebuild other
        // wheels before this method returns.
        if (listener != null) listener.onItemSelected(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel ignores touch, which is how linked wheels are blocked while another one
        // turns.
        if (!isEnabled() || count() == 0) return false;
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so onFling, which fires on the up event, sets flung before this
        // check. A fling has already started settling, and settling again here would cancel it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            settle(Math.round(offset / itemHeight));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        int count = count();
        if (count == 0) return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This shifts the baseline so the text's vertical centre sits on the row centre.
        float shift = -(fm.ascent + fm.descent) / 2;
        // The rows drawn cover the visible height: offset 500, half-height 350 and row height 100
        // give k from floor(1.5) = 1 to ceil(8.5) = 9.
        int first = (int) Math.floor((offset - cy) / itemHeight), last = (int) Math.ceil((offset + cy) / itemHeight);
        for (int k = first; k <= last; k++) {
            if (!cyclic && (k < 0 || k >= count)) continue;
            float y = cy + k * itemHeight - offset;
            boolean centre = Math.abs(y - cy) < itemHeight / 2;
            if (hide && !centre) continue;
            paint.setColor(centre ? CENTRE_COLOR : OUTER_COLOR);
            // The same modulo wrap as in select maps any k to an item, so a cyclic wheel repeats
            // its items.
            canvas.drawText(text(adapter.getItem(((k % count) + count) % count)), cx, y + shift, paint);
        }
        if (label != null) {
            paint.setColor(CENTRE_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            // The label starts half the sample's width right of centre, plus a sixth of a row, so
            // it clears a centred value as wide as the sample.
            canvas.drawText(label, cx + paint.measureText(labelSample) / 2 + itemHeight / 6, cy + shift, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private static String text(Object item) {
        String s = item == null ? null : item.toString();
        return s == null ? "" : s;
    }
}
