/*
 * Shows a titled list dialog of phone numbers, built through a Builder. Tapping a row closes the
 * dialog and passes the trimmed number to the callback, while the cancel button only closes it.
 */
package com.vallatix.elt.widgets;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A list of phone numbers to pick one to call.
 */
public class ChoosePhoneDialog {

    public interface PhoneItemClickCallBack {
        void onPhoneItemClick(String phoneNum);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * The default empty array means build shows an empty list when no numbers were set.
         */
        private String[] phoneNums = new String[0];
        private PhoneItemClickCallBack callBack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPhoneNums(String[] phoneNums) {
            this.phoneNums = phoneNums;
            return this;
        }

        public Builder setPhoneItemCilckCallBack(PhoneItemClickCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        /** Shows the list; a picked number goes to the callback and closes the list. */
        public AlertDialog build() {
            // The array is captured when build runs, so a later setPhoneNums call does not change
            // the rows of a dialog already shown.
            final String[] nums = phoneNums;
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("拨打电话")
                    .setItems(nums, (d, which) -> {
                        d.dismiss();
                        if (callBack != null) {
                            callBack.onPhoneItemClick(nums[which].trim());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            // build also shows the dialog, so the caller gets it already on screen.
            dialog.show();
            return dialog;
        }
    }
}
