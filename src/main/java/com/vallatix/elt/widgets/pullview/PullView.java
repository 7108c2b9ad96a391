/*
 * Connects an MRefreshView pull-to-refresh container to a RecyclerView driven by a
 * BaseQuickAdapter, finding both views by id in either a given View or the Activity. A pull-down
 * turns off adapter load-more and calls the listener's onRefresh(true). Reaching the list end
 * makes the adapter call onLoadMoreRequested, which turns off pull-refresh and calls onLoadMore.
 * The caller then returns results through refreshData, loadMoreData or loadFail. Those methods
 * compare each batch with pageSize to decide whether more pages remain, and they turn the paused
 * gesture back on according to the isRefresh and isCanLoad flags.
 */
package com.vallatix.elt.widgets.pullview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.renlevio.viewutils.recycleviewutils.fresh.MRefreshView;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.pullview.widget.BaseQuickAdapter;

import java.util.ArrayList;

public class PullView implements BaseQuickAdapter.RequestLoadMoreListener {
    private MRefreshView mRefresh;
    private RecyclerView rv_common;
    private ArrayList mList = new ArrayList();
    private Activity mActivity;
    private LayoutManager layoutManager;
    private OnTouchUpListener onTouchUpListener;
    private BaseQuickAdapter adapter;
    /**
     * A batch smaller than this counts as the last page: with 10, a batch of 7 ends load-more and
     * a batch of 10 leaves it open.
     */
    private int pageSize = 10;
    private int titleHight = 0;
    /**
     * When true, pull-refresh is turned back on after loadMoreData and in onRereshRequested.
     */
    private boolean isRefresh = true;
    /**
     * When true, refreshData turns adapter load-more back on.
     */
    private boolean isCanLoad = true;
    /**
     * Passed negated to loadMoreEnd, so true calls loadMoreEnd(false).
     */
    private boolean isShowEnd = true;
    private boolean isShowEmpty = true;
    /**
     * Sum of the measured header and footer heights, recomputed by the three-argument setAdapter.
     */
    private int height;
    /**
     * Every convenience constructor delegates to the twelve-argument one, where -1 ids select the
     * default ids and null stands for an absent view or layout manager.
     */
    public PullView(Activity activity, ArrayList list, BaseQuickAdapter adapter, OnTouchUpListener onTouchUpListener) {
        this(activity, null, -1, -1, list, null, adapter, null, null, null, onTouchUpListener, 0);
    }

    public PullView(Activity activity, ArrayList list, BaseQuickAdapter adapter, LayoutManager layoutManager, OnTouchUpListener onTouchUpListener) {
        this(activity, null, -1, -1, list, layoutManager, adapter, null, null, null, onTouchUpListener,0);
    }

    public PullView(Activity activity, ArrayList list, BaseQuickAdapter adapter, View headView, View footView,  OnTouchUpListener onTouchUpListener) {
        this(activity, null, -1, -1, list, null, adapter, headView, footView, null, onTouchUpListener,0);
    }


    public PullView(Activity activity, View view, ArrayList list, BaseQuickAdapter adapter, OnTouchUpListener onTouchUpListener) {
        this(activity, view, -1, -1, list, null, adapter, null, null, null, onTouchUpListener,0);
    }

    public PullView(Activity activity, View view, ArrayList list, BaseQuickAdapter adapter, OnTouchUpListener onTouchUpListener, int titleHight) {
        this(activity, view, -1, -1, list, null, adapter, null, null, null, onTouchUpListener,titleHight);
    }

    public PullView(Activity activity, View view, ArrayList list, BaseQuickAdapter adapter, View headView, OnTouchUpListener onTouchUpListener) {
        this(activity, view, -1, -1, list, null, adapter, headView, null, null, onTouchUpListener,0);
    }

    public PullView(Activity activity, ArrayList list, BaseQuickAdapter adapter, View headView, OnTouchUpListener onTouchUpListener) {
        this(activity, null, -1, -1, list, null, adapter, headView, null, null, onTouchUpListener,0);
    }

    public PullView(Activity activity, View view, ArrayList list, BaseQuickAdapter adapter, View headView, View footView, OnTouchUpListener onTouchUpListener) {
        this(activity, view, -1, -1, list, null, adapter, headView, footView, null, onTouchUpListener,0);
    }
    public PullView(Activity activity, View view, ArrayList list, BaseQuickAdapter adapter, LayoutManager layoutManager, OnTouchUpListener onTouchUpListener) {
        this(activity, view, -1, -1, list, layoutManager, adapter, null, null, null, onTouchUpListener,0);
    }

    public PullView(Activity activity,View view,ArrayList list, BaseQuickAdapter adapter,View headView,LayoutManager layoutManager, OnTouchUpListener onTouchUpListener) {
        this(activity, view, -1, -1, list, layoutManager, adapter, headView, null, null, onTouchUpListener,0);
    }

    /**
     * Fields must be assigned before setAdapter and initEvent run, because those read
     * layoutManager, adapter and mRefresh.
     */
    public PullView(Activity mActivity, View view, int refreshId, int rvId, ArrayList mList, LayoutManager layoutManager, BaseQuickAdapter adapter, View headView, View footView, View emptyView, OnTouchUpListener onTouchUpListener,int titleHight) {
        if (refreshId == -1) refreshId = R.id.mRefresh;
        if (rvId == -1) rvId = R.id.rv_common;
        // With no container view, both views are looked up in the Activity's own hierarchy.
        if (view == null) {
            mRefresh = mActivity.findViewById(refreshId);
            rv_common = mActivity.findViewById(rvId);
        } else {
            mRefresh = view.findViewById(refreshId);
            rv_common = view.findViewById(rvId);
        }
        this.mActivity = mActivity;

        if (layoutManager != null) this.layoutManager = layoutManager;
        else this.layoutManager = new LinearLayoutManager(this.mActivity);
        this.mList = mList;
        this.onTouchUpListener = onTouchUpListener;
        this.adapter = adapter;
        // A titleHight of zero keeps the field's default of 0.
        if (titleHight !=0) this.titleHight = titleHight;
        setAdapter(headView,footView,emptyView);
        initEvent();
    }

    /**
     * Uses the default ids, a LinearLayoutManager and an empty view, with no header or footer,
     * through the one-argument setAdapter.
     */
    public PullView(Activity mActivity, View view, ArrayList mList, BaseQuickAdapter adapter, OnTouchUpListener onTouchUpListener,View emptyView) {
        if (view == null) {
            mRefresh = mActivity.findViewById(R.id.mRefresh);
            rv_common = mActivity.findViewById(R.id.rv_common);
        } else {
            mRefresh = view.findViewById(R.id.mRefresh);
            rv_common = view.findViewById(R.id.rv_common);
        }
        this.mActivity = mActivity;
        this.layoutManager = new LinearLayoutManager(this.mActivity);
        this.mList = mList;
        this.onTouchUpListener = onTouchUpListener;
        this.adapter = adapter;
        setAdapter(emptyView);
        initEvent();
    }



    /**
     * The layout manager and empty view are set before the adapter is attached, and then this
     * object is registered so that the adapter calls onLoadMoreRequested.
     */
    public void setAdapter(View emptyView) {
        rv_common.setLayoutManager(layoutManager);
        adapter.setEmptyView(emptyView);
        adapter.setHeaderFooterEmpty(true, true);
        rv_common.setAdapter(adapter);
        adapter.setOnLoadMoreListener(PullView.this, rv_common);
    }


    public void setAdapter(View headView, View footeView, View emptyView) {
        rv_common.setLayoutManager(layoutManager);
        // Reset first so that a repeated call does not add to an earlier total.
        height = 0;
        if (headView !=null){
            // Each view is measured before it is handed to the adapter.
            height+=getViewHight(headView);
            adapter.addHeaderView(headView);
        }
        if (footeView !=null){
            height+=getViewHight(footeView);
            adapter.addFooterView(footeView);
        }

        adapter.setEmptyView(emptyView);
        adapter.setHeaderFooterEmpty(true, true);
        rv_common.setAdapter(adapter);

        adapter.setOnLoadMoreListener(PullView.this, rv_common);
    }


    /**
     * 下拉刷新事件监听
     */
    private void initEvent() {
        // Paging at the bottom is left to the adapter, so MRefreshView's own pull-up and auto
        // load-more are turned off.
        mRefresh.setAutoLoadMore(false);
        mRefresh.setPullLoadEnable(false);

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {


            @Override
            public void onRefresh(boolean isPullDown) {
                // Load-more is paused so that a page request cannot overlap the refresh, and
                // refreshData turns it back on when isCanLoad is true. With no listener, nothing
                // happens here.
                if (onTouchUpListener != null) {
                    adapter.setEnableLoadMore(false);
                    onTouchUpListener.onRefresh(true);
                }
            }
        });
    }

    /**
     * Replaces content after a refresh. A null or empty batch only notifies the adapter. For any
     * other batch, the size against pageSize picks end or complete. mRefresh.stopRefresh runs in
     * both branches.
     */
    public void refreshData(ArrayList list) {
        mList.clear();
        if (isCanLoad) adapter.setEnableLoadMore(true);
        if (list == null || list.size() == 0) {
            adapter.notifyDataSetChanged();
        }else {
            adapter.addData(list);

            if (list.size() < pageSize){
                adapter.loadMoreEnd(!isShowEnd);
            } else adapter.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }

        mRefresh.stopRefresh();
    }

    /**
     * Handles a page from onLoadMore. An empty batch ends paging at once. With pageSize 10, a
     * batch of 4 is appended and ends paging, while a batch of 10 is appended and completes
     * normally.
     */
    public void loadMoreData(ArrayList list) {
        if (list == null || list.size() == 0){
            adapter.loadMoreEnd(!isShowEnd);
        } else {
            adapter.addData(list);
            if (list.size() < pageSize) adapter.loadMoreEnd(!isShowEnd); else adapter.loadMoreComplete();
        }
        // Turns back on the pull-refresh that onLoadMoreRequested turned off.
        if (isRefresh)  mRefresh.setPullRefreshEnable(true);
    }
    /**
     * Decides which request failed by checking MRefreshView's mPullRefreshing flag. During a
     * pull-refresh, pull-refresh is turned off; otherwise the adapter shows its load-more failure
     * state.
     */
    public void loadFail(){
        if (mRefresh.mPullRefreshing) mRefresh.setPullRefreshEnable(false);
        else adapter.loadMoreFail();
    }


    @Override
    public void onLoadMoreRequested() {
        // Turned off for the duration of the page load and turned on again in loadMoreData when
        // isRefresh is true.
        mRefresh.setPullRefreshEnable(false);
        if (onTouchUpListener != null) {
            onTouchUpListener.onLoadMore();
        }
    }

    /**
     * Starts a refresh without a gesture and tells the listener so by passing false.
     */
    public void onRereshRequested() {
        if (isRefresh)  mRefresh.setPullRefreshEnable(true);
        if (onTouchUpListener != null) {
            onTouchUpListener.onRefresh(false);
        }
    }

    public MRefreshView getmRefresh() {
        return mRefresh;
    }

    public RecyclerView getRv_common() {
        return rv_common;
    }
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    /**
     * Turns pull-refresh off right away whatever the value. A true flag only has effect at the
     * next loadMoreData or onRereshRequested.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
        mRefresh.setPullRefreshEnable(false);
    }
    /**
     * Turns load-more off right away. A true flag only has effect at the next refreshData.
     */
    public void setCanLoad(boolean canLoad) {
        isCanLoad = canLoad;
        adapter.setEnableLoadMore(false);
    }
    public void setShowEnd(boolean showEnd){
        isShowEnd = showEnd;
    }

    public void setShowEmpty(boolean showEmpty) {
        isShowEmpty = showEmpty;
    }

    /**
     * onRefresh's isPullDown is true for a pull gesture and false for onRereshRequested.
     */
    public interface OnTouchUpListener {
        void onLoadMore();

        void onRefresh(boolean isPullDown);
    }
    /**
     * Passing UNSPECIFIED for both dimensions lets the view report the height it wants with no
     * parent limit.
     */
    private int getViewHight(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }
}
