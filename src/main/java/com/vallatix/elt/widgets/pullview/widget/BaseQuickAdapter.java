/*
 * Maps adapter positions onto a data list framed by optional rows. All header views share one
 * vertical LinearLayout row, all footer views likewise, and a TextView row at the end drives
 * paging. getItemCount and getItemViewType derive the layout from the same counts, and
 * onBindViewHolder fills item rows through convert, with the index shifted past the header. Paging
 * runs as a status cycle: binding the load-more row in its default state moves it to loading and
 * asks the listener, and then loadMoreComplete, loadMoreEnd or loadMoreFail sets the next state.
 */
package com.vallatix.elt.widgets.pullview.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over one item layout and a list, with a header row, a footer row, an
 * empty view shown while the list is empty, and a load-more row after the footer. The load-more
 * row asks its listener for the next page when it comes into view.
 * Rows in order: header, items, footer, load-more.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Item rows use view type 0, so these framing-row constants must stay distinct from 0.
     */
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;
    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private boolean headAndEmpty, footAndEmpty;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private int loadStatus = STATUS_DEFAULT;
    private boolean endGone;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        // The given list is kept, not copied, so addData appends to the caller's list.
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item, int position);

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        // After the append, a full notifyDataSetChanged rebinds every row, including the load-more
        // row.
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // The first header view creates the shared column, and later ones stack below it in the
        // same row.
        if (headerLayout == null) headerLayout = column(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) footerLayout = column(footer);
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /** A null view removes the empty view. */
    public void setEmptyView(View emptyView) {
        if (emptyView == null) {
            emptyLayout = null;
        } else {
            emptyLayout = new FrameLayout(emptyView.getContext());
            // MATCH_PARENT lets the empty view fill the RecyclerView.
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyLayout.addView(emptyView);
        }
        notifyDataSetChanged();
    }

    /** Whether the header and the footer still show beside the empty view. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headAndEmpty = isHeadAndEmpty;
        // Nothing is refreshed here, so the new flags show at the next notify or layout.
        footAndEmpty = isFootAndEmpty;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        setEnableLoadMore(true);
    }

    /** Turning load-more on starts it afresh (not loading, not ended). */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        if (enable) loadStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /** The page came: the next one may be asked for. */
    public void loadMoreComplete() {
        setStatus(STATUS_DEFAULT, false);
    }

    /** No more pages; gone hides the load-more row instead of saying so. */
    public void loadMoreEnd(boolean gone) {
        setStatus(STATUS_END, gone);
    }

    /** The page failed: the row offers a retry by tap. */
    public void loadMoreFail() {
        setStatus(STATUS_FAIL, false);
    }

    private void setStatus(int status, boolean gone) {
        loadStatus = status;
        endGone = gone;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // The header and the footer each count as at most one row, however many views they hold.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int footerCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int loadMoreCount() {
        // The load-more row shows only with a listener set, load-more on, data present, and not
        // ended with gone set, so an empty list never asks for a page.
        return loadMoreListener != null && loadMoreEnable && !data.isEmpty()
                && !(loadStatus == STATUS_END && endGone) ? 1 : 0;
    }

    private boolean emptyShown() {
        return emptyLayout != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (emptyShown()) {
            // For example, with headAndEmpty set, one header view and no footer, the list has 2
            // rows: the header, then the empty view.
            return 1 + (headAndEmpty ? headerCount() : 0) + (footAndEmpty ? footerCount() : 0);
        }
        return headerCount() + data.size() + footerCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyShown()) {
            int head = headAndEmpty ? headerCount() : 0;
            // With head at 1, position 0 is the header, 1 is the empty view and 2 is the footer.
            return position < head ? HEADER_VIEW : position == head ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int p = position - headerCount();
        if (p < 0) return HEADER_VIEW;
        if (p < data.size()) return 0;
        // For example, with a header, 3 items, a footer and load-more (6 rows), p runs from -1 to
        // 4: -1 is the header, 0 to 2 are items, 3 is the footer since 3 - 3 < 1, and 4 is
        // load-more.
        return p - data.size() < footerCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(headerLayout);
            case FOOTER_VIEW:
                return createBaseViewHolder(footerLayout);
            case EMPTY_VIEW:
                return createBaseViewHolder(emptyLayout);
            case LOADING_VIEW:
                TextView tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                // The padding on each side equals the text size in pixels.
                int pad = (int) (tv.getTextSize());
                tv.setPadding(pad, pad, pad, pad);
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setOnClickListener(v -> {
                    // A tap acts only after a failure: it returns to default, and the refresh
                    // rebinds this row, which then asks for the page again.
                    if (loadStatus == STATUS_FAIL) setStatus(STATUS_DEFAULT, false);
                });
                return createBaseViewHolder(tv);
            default:
                return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            int index = position - headerCount();
            // index is the position within data and is used both for get and for convert.
            convert(holder, data.get(index), index);
        } else if (type == LOADING_VIEW) {
            if (loadStatus == STATUS_DEFAULT) {
                // Setting loading before the request means later rebinds of this row show the
                // loading text without asking again.
                loadStatus = STATUS_LOADING;
                // Posting delays the listener until after the current bind, so a listener that
                // changes data and notifies does not do so inside the layout pass; without a
                // RecyclerView, it is called during the bind.
                if (recyclerView != null) recyclerView.post(this::requestLoadMore);
                else requestLoadMore();
            }
            ((TextView) holder.itemView).setText(loadStatus == STATUS_FAIL ? "加载失败，点击重试"
                    : loadStatus == STATUS_END ? "没有更多数据了" : "正在加载...");
        }
    }

    private void requestLoadMore() {
        // The status is checked again because the posted call may run after loadMoreEnd,
        // loadMoreFail or setEnableLoadMore has changed it.
        if (loadStatus == STATUS_LOADING && loadMoreListener != null) loadMoreListener.onLoadMoreRequested();
    }

    /** Subclasses with their own holder class make it here. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private static LinearLayout column(View child) {
        // The column takes the child's context but does not add the child; the callers add it.
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
