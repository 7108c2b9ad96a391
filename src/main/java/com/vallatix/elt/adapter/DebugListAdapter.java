/*
 * Binds a list of PageJsBean items to rows inflated from item_debug, showing each item's name in
 * the row's tv text view; BaseQuickAdapter handles view holders and calls convert for each bound
 * row.
 */
package com.vallatix.elt.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.vallatix.elt.R;
import com.vallatix.elt.bean.PageJsBean;
import com.vallatix.elt.widgets.pullview.widget.BaseQuickAdapter;
import com.vallatix.elt.widgets.pullview.widget.BaseViewHolder;

import java.util.List;

public class DebugListAdapter extends BaseQuickAdapter<PageJsBean, BaseViewHolder> {
    public DebugListAdapter(@Nullable List<PageJsBean> data) {
        super(R.layout.item_debug, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PageJsBean pageJsBean, int position) {
        TextView textView = baseViewHolder.getView(R.id.tv);
        textView.setText(pageJsBean.getName());
    }
}
