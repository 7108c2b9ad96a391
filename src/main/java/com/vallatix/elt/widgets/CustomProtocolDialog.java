package com.vallatix.elt.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vallatix.elt.R;

/**
 * The user protocol dialog (layout dialog_protocol): "不同意" (tv_cancel) and "同意" (tv_update)
 * close it and hand the clicked view to the listener.
 */
public class CustomProtocolDialog extends Dialog {
    private final View.OnClickListener listener;

    public CustomProtocolDialog(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        View.OnClickListener click = v -> {
            dismiss();
            listener.onClick(v);
        };
        findViewById(R.id.tv_cancel).setOnClickListener(click);
        findViewById(R.id.tv_update).setOnClickListener(click);
    }
}
