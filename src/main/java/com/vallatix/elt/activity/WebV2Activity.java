/*
 * Shows the "url" extra in a BridgeWebView with a title bar, progress bar and back button. It
 * loads web links inside the view and passes alipay-scheme links to an external app. The back
 * button and the back key share goBack, which walks WebView history unless isPayUrl is set.
 * Navigation checks here look only at the URL prefix, with no redirect list and no payment result
 * events.
 */
package com.vallatix.elt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renlevio.manager.AppManager;
import com.renlevio.statusbar.StatusBarUtil;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebV2Activity extends AppCompatActivity {

    private ProgressBar progressBar1;
    private ImageView ivBack;
    private TextView tvTitle;
    private BridgeWebView wv;
    private List<String> reUrlList = new ArrayList<>();
    private String sourceUrl = "";
    private PayTask payTask;
    private boolean isPayUrl = false;
    private boolean isBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webv2);
        AppManager.getAppManager().addActivity(this);
        StatusBarUtil.statusBarColor(this);
        StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarDarkMode(this));
        ivBack = findViewById(R.id.iv_back);
        progressBar1 = findViewById(R.id.progressBar1);
        tvTitle = findViewById(R.id.tv_title);
        wv = findViewById(R.id.wv);
        payTask = new PayTask(this);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that are null, empty, contain "http", contain the host address prefix or
                // contain "pdfView" are replaced by a fixed placeholder, so raw addresses never
                // show in the bar; the null check comes first so equals is never called on null.
                if (title == null || title.equals("") ||
                        title.contains("pdfView") ||
                        title.contains("203.0.113") ||
                        title.contains("http")) {
                    title = "内容浏览";
                }
                tvTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar1.setProgress(newProgress);
            }
        });
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("WebV2", "shouldOverrideUrlLoading:-------url= " + url);
                // The "alipay" prefix already covers "alipays:"; any such URL is handed to a
                // system VIEW intent.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(WebV2Activity.this)
                                .setMessage(
                                        "未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null)
                                .show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links are loaded by this view itself, and returning true stops the
                    // WebView from loading them a second time.
                    view.loadUrl(url);
                    return true;
                }
                // Every other scheme is also reported as handled, so it is neither loaded nor sent
                // to another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                if (progressBar1 != null) {
                    progressBar1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (progressBar1 != null) {
                    progressBar1.setVisibility(View.GONE);
                }
            }
        });

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setUseWideViewPort(false);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Cache-first mode, but the clearCache call that follows empties the cache each time the
        // screen starts.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.clearCache(true);
        //返回事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Here isPayUrl only affects goBack.
        isPayUrl = getIntent().getBooleanExtra("isPayUrl", false);
        sourceUrl = (String) getIntent().getSerializableExtra("url");
        wv.loadUrl(sourceUrl);
    }

    @Override
    public void onBackPressed() {
        isBack = true;
        goBack();
    }

    public void goBack() {
        // With isPayUrl set, or with no history left, back closes the activity through AppManager
        // instead of stepping back.
        if (wv.canGoBack() && !isPayUrl) {
            wv.goBack();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
