// Stand-in for the 7moor customer-service SDK's com.m7.imkfsdk.chat.LoadingFragmentDialog: a plain progress dialog.
package com.m7.imkfsdk.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class LoadingFragmentDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("加载中...");
        return dialog;
    }
}
