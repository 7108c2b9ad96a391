/*
 * Hosts a barcode scanner screen that hands a scanned URI back to the activity that started it.
 * BaseActivity's onCreate calls initView, which requests the camera and storage permissions, sets
 * the toolbar title and looks up the scanner view. It then calls bindView, which attaches the
 * completion listener to that view, so initView must run first. Every completed scan closes the
 * screen, but only URI results are returned as an extra.
 */
package com.renlevio.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.renlevio.base.BaseActivity;
import com.renlevio.base.R;
import com.renlevio.util.PermissionUtils;
import com.renlevio.util.utils.LogUtil;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

import static com.renlevio.data.BaseConstant.RESULT_SCAN_URL_CODE;
import static com.renlevio.data.BaseConstant.SCAN_URL_DATA;

public class ScanActivity extends BaseActivity {
    /**
     * Null until initView runs; onResume and onPause forward the activity lifecycle to it.
     */
    public ScannerView scannerView;
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void bindView() {
        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                ParsedResultType type = parsedResult.getType();
                LogUtil.e("----->" + rawResult.getText());
                switch (type) {
                    // Only URI scans set a result. Any other type finishes without one, so the
                    // caller receives the default cancelled result.
                    case URI:
                        Intent intent = new Intent();
                        intent.putExtra(SCAN_URL_DATA, rawResult.getText());
                        setResult(RESULT_SCAN_URL_CODE, intent);
                        break;
                }
                //扫完之后返回给上一个界面
                finish();
            }
        });
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {
        PermissionUtils.requestPermissionsWrapper(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 39321);

        // A String argument binds to BaseActivity.setTitle(String), which writes the custom
        // toolbar title view rather than the activity title.
        setTitle("扫描");
        scannerView = findViewById(R.id.scanner_view);
    }

    @Override
    protected void onResume() {
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }
}
