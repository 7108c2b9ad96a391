package com.renlevio.viewutils.recycleviewutils.fresh;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

/**
 * 列表的下拉刷新控件（布局 id mRefresh），行为来自 XRefreshView。
 */
public class MRefreshView extends XRefreshView {

    public MRefreshView(Context context) {
        super(context);
    }

    public MRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
