// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): pull-to-refresh handed on to SwipeRefreshLayout.
package com.andview.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class XRefreshView extends SwipeRefreshLayout {
    /** True from a pull until stopRefresh (or until pull refresh is turned off). */
    public boolean mPullRefreshing;
    protected boolean mPullLoadEnable;
    protected boolean mAutoLoadMore;
    private XRefreshViewListener listener;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            mPullRefreshing = true;
            if (listener != null) listener.onRefresh(true);
        });
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Turning pull refresh off also ends a running refresh. */
    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
        if (!enable) stopRefresh();
    }

    /** Load-more by the refresh view itself (the list's adapter drives it in this app). */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setRefreshing(false);
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);
    }

    /** Listener base: override what is needed. */
    public abstract static class SimpleXRefreshListener implements XRefreshViewListener {
    }
}
