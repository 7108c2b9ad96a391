/*
 * Loads the "url" extra in a BridgeWebView and inspects each navigation to drive a payment flow.
 * shouldOverrideUrlLoading keeps reUrlList, a record of pages that led onward, so that landing on
 * one of them again steps further back. It also closes on the failed page, hands URLs to the
 * PayTask interceptor, and sends non-web schemes to other apps. Results reach other screens only
 * as RxBus PAY_CALLBACK events. isBack, set by the back key, and isPayUrl, read from the intent,
 * change how navigation and back behave.
 */
package com.vallatix.elt.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.renlevio.manager.AppManager;
import com.renlevio.netutil.rxbus.Event;
import com.renlevio.netutil.rxbus.RxBus;
import com.renlevio.statusbar.StatusBarUtil;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web page host with payment handling. Pay results go out on RxBus as event
 * {@link WeexActivity#PAY_CALLBACK} with a resultCode entry.
 */
public class WebActivity extends AppCompatActivity {

    private BridgeWebView wv;
    private ProgressBar progressBar1;
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Pages that were current when a navigation to a different URL began; emptied whenever the
     * page restarts from sourceUrl.
     */
    private List<String> reUrlList = new ArrayList<>();
    private String sourceUrl = "";
    private PayTask payTask;
    /**
     * Read from the "isPayUrl" extra; when true, back always closes the screen and a pay result
     * closes it instead of reloading.
     */
    private boolean isPayUrl = false;
    /**
     * Set by onBackPressed and reset by the next URL check, whichever branch it takes.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_web);
        StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarDarkMode(this));
        progressBar1 = findViewById(R.id.progressBar1);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        wv = findViewById(R.id.wv);
        payTask = new PayTask(this);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                tvTitle.setText(s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar1.setProgress(i);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            // URL of the page whose load started most recently; compared with the next requested
            // URL.
            private String startUrl = "";
            private boolean needClearHistory = false;

            @Override
            public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView view, String url, boolean isReload) {
                // Clearing waits for the first history update after a restart from sourceUrl, so
                // back cannot return to pages from before the restart.
                if (needClearHistory) {
                    view.clearHistory();
                    needClearHistory = false;
                }
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                startUrl = url;
                if (progressBar1 != null) {
                    progressBar1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // After a back press, a navigation to the cashier host checked here restarts the
                // whole flow from sourceUrl, with cache, history and redirect list cleared,
                // instead of following the link.
                if (isBack && url.contains("mcashier.95516.com")) {
                    wv.clearCache(true);
                    needClearHistory = true;
                    reUrlList.clear();
                    wv.loadUrl(sourceUrl);
                    isBack = false;
                    return true;
                }

                isBack = false;
                // If the page being left had already led onward once, this load counts as bouncing
                // back into a redirect chain, and unless the target is one of the two payment
                // hosts the view steps back again. Example: A moves on to B, so A is recorded;
                // back from B lands on A, A asks for B again, and goBack runs instead.
                if (reUrlList.contains(startUrl)) {
                    reUrlList.remove(startUrl);
                    if (!url.contains("payment.chinapay.com") && !url.contains("mcashier.95516.com")) {
                        goBack();
                        return true;
                    }
                }
                // Records the page being left only when the target differs from it, so a page
                // reloading itself is not marked.
                if (!TextUtils.isEmpty(startUrl) && !startUrl.equals(url)) {
                    reUrlList.add(startUrl);
                }
                // An empty URL is left to the WebView.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                try {
                    // Reaching the failed page under urlHead closes the screen; on a pay URL it
                    // first posts result code "6001", so a PAY_CALLBACK event still goes out.
                    if (url.startsWith(SplashActivity.urlHead + "failed.html")) {
                        //需要告诉其它界面，是否进行了支付
                        if (isPayUrl) {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("resultCode", "6001");
                            RxBus.getInstance().post(new Event(WeexActivity.PAY_CALLBACK, resultMap));
                        }
                        AppManager.getAppManager().finishActivity(WebActivity.this);
                        return true;
                    }
                    // The interceptor returns true when it takes over the URL itself. Its result
                    // is handled through runOnUiThread because it touches the WebView and the
                    // activity.
                    if (payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {

                        @Override
                        public void onPayResult(H5PayResultModel paramPayResultModel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> resultMap = new HashMap<>();
                                    resultMap.put("resultCode", paramPayResultModel.getResultCode());
                                    if (!TextUtils.isEmpty(paramPayResultModel.getReturnUrl())) {
                                        // getParamByUrl returns null when the return URL has no
                                        // alphanumeric out_trade_no, and that null goes into the
                                        // map as it is.
                                        resultMap.put("outTradeNo", getParamByUrl(paramPayResultModel.getReturnUrl(), "out_trade_no"));
                                    }
                                    RxBus.getInstance().post(new Event(WeexActivity.PAY_CALLBACK, resultMap));
                                    //需要告诉其它界面，是否进行了支付
                                    if (isPayUrl) {//支付报文页面就直接关闭
                                        AppManager.getAppManager().finishActivity(WebActivity.this);
                                    } else {//商户自己处理返回，就支付页面重新进行加载
                                        // Without isPayUrl the screen stays open and restarts from
                                        // sourceUrl, with cache, history flag and redirect list
                                        // reset, the same as the back-to-cashier case.
                                        wv.clearCache(true);
                                        needClearHistory = true;
                                        reUrlList.clear();
                                        wv.loadUrl(sourceUrl);
                                    }
                                }
                            });
                        }
                    })) {
                        return true;
                    }
                    // Any scheme other than http, https or ftp is offered to an installed app. It
                    // counts as handled even when no app can open it, so the WebView never tries
                    // to load it.
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {//判断内嵌页面走system内置浏览器问题
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (isInstall(intent)) {
                            startActivity(intent);
                        }
                        return true;
                    }
                } catch (Exception e) { //防止crash
                    return false;
                }
                return false;//使用WebView加载
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (progressBar1 != null) {
                    progressBar1.setVisibility(View.GONE);
                }
            }

            /**
             * 判断是否安装有可以打开url的app
             */
            private boolean isInstall(Intent intent) {
                // MATCH_DEFAULT_ONLY limits the query to activities that accept the default
                // category, which is what an implicit startActivity needs.
                return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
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
        isPayUrl = getIntent().getBooleanExtra("isPayUrl", false);
        // The URL arrives as a serializable extra cast to String; a missing extra gives null to
        // loadUrl.
        sourceUrl = (String) getIntent().getSerializableExtra("url");
        wv.loadUrl(sourceUrl);
    }

    @Override
    public void onBackPressed() {
        // Marks the back press for the next URL check before stepping back.
        isBack = true;
        goBack();
    }

    public void goBack() {
        // A pay page never steps back through history; back closes the activity through
        // AppManager.
        if (wv.canGoBack() && !isPayUrl) {
            wv.goBack();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /**
     * Appends "&" so that the last parameter also ends with one, then matches "?" or "&", an
     * optional "#", the name, "=" and alphanumeric characters. Example: "a?x=1&out_trade_no=AB12"
     * becomes "...AB12&", the match "&out_trade_no=AB12&" splits to "AB12&", and the result is
     * "AB12". A value holding other characters, such as "-", fails to match, so the method returns
     * null.
     */
    private String getParamByUrl(String url, String param) {
        url += "&";
        String regex = "(\\?|&){1}#{0,1}" + param + "=[a-zA-Z0-9]*(&{1})";
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(url);
        if (matcher.find()) {
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }
}
