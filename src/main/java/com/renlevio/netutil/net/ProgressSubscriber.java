/*
 * Wraps onNext and onError callbacks for an RxJava 1 request and can show a progress dialog over
 * the current activity. onStart posts a delayed show message. Any result, error or completion
 * cancels a pending show and posts a hide message, so fast requests never flash a dialog. All
 * dialog work runs on the main thread through the handler, whatever thread the Rx callbacks arrive
 * on.
 */
package com.renlevio.netutil.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlevio.manager.AppManager;
import com.renlevio.netutil.NetInit;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 请求订阅者：showLoading 时，请求超过 NetInit 的 LOADING_VIEW_DELAYED 仍未返回就在当前页面显示
 * loading（NetInit 的 SHOW 消息），有结果或出错时隐藏（HIDE 消息）。
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private final Action1<T> onNext;
    private final Action1<Throwable> onError;
    private final boolean showLoading;
    private final Handler handler;
    private ProgressDialog dialog;
    /**
     * Kept so dismissDialog can check whether the activity that holds the dialog has been
     * destroyed before dismissing it.
     */
    private Activity dialogActivity;

    public ProgressSubscriber(Action1<T> onNext, Action1<Throwable> onError, boolean showLoading) {
        this.onNext = onNext;
        this.onError = onError;
        this.showLoading = showLoading;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NetInit init = NetInit.getInstance();
                if (msg.what == init.getSHOW_NET_PROGRESS_DIALOG()) {
                    showDialog();
                } else if (msg.what == init.getHIDE_NET_PROGRESS_DIALOG()) {
                    dismissDialog();
                }
            }
        };
    }

    @Override
    public void onStart() {
        if (showLoading) {
            handler.sendEmptyMessageDelayed(NetInit.getInstance().getSHOW_NET_PROGRESS_DIALOG(),
                    NetInit.getInstance().getLOADING_VIEW_DELAYED());
        }
    }

    @Override
    public void onNext(T t) {
        hideLoading();
        if (onNext != null) onNext.call(t);
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        if (onError != null) onError.call(e);
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    private void hideLoading() {
        if (!showLoading) return;
        // Removing the pending show first means a request that returns within the delay shows
        // nothing. The hide is still posted in case the dialog is already up. onNext and
        // onCompleted both reach this point, so the hide may run twice; dismissDialog tolerates
        // that because it only nulls its state the second time.
        handler.removeMessages(NetInit.getInstance().getSHOW_NET_PROGRESS_DIALOG());
        handler.sendEmptyMessage(NetInit.getInstance().getHIDE_NET_PROGRESS_DIALOG());
    }

    private void showDialog() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) return;
        dialogActivity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !dialogActivity.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
        dialogActivity = null;
    }
}
