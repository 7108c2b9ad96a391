/*
 * Lets Weex JS pick images from the device and preview image lists. choosePhotoSetList stores its
 * callback in selectPhotosCallback, asks for storage permissions and opens the Matisse picker with
 * request code 1001; onActivityResult later matches that code and sends the chosen file paths to
 * the stored callback. previewPhotoList opens PreviewPhotosActivity on a list of URLs, and
 * pickPhoto only shows a toast.
 */
package com.vallatix.elt.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.ToastUtil;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.PreviewPhotosActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WXPickPhotoModule extends WXModule {
    /**
     * Set by each choosePhotoSetList call and read on the picker result, so a newer request
     * replaces the callback of an older one.
     */
    private JSCallback selectPhotosCallback;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's code 1001 with non-null data is handled. Each path becomes an object
        // such as {path: p}, and the whole array is sent once; with no paths the callback is not
        // called.
        if (requestCode == 1001 && data != null) {

            Matisse.obtainResult(data);

            List<String> imgLocalPaths = Matisse.obtainPathResult(data);

            JSONArray imgArray = new JSONArray();

            if (imgLocalPaths != null && imgLocalPaths.size() > 0) {
                for (int i = 0; i < imgLocalPaths.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", imgLocalPaths.get(i));
                    imgArray.add(jsonObject);
                }
                selectPhotosCallback.invokeAndKeepAlive(imgArray);
            }
        }
    }

    @JavascriptInterface
    @JSMethod(uiThread = true)
    @SuppressLint("CheckResult")
    public void choosePhotoSetList(int maxNum, List<String> passwds, final JSCallback callback) {
        selectPhotosCallback = callback;

        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());

        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        // 文件读写权限已授予
                        final AppCompatActivity currentActivity = AppManager.getAppManager().currentActivity();
                        try {
                            // The builder allows only images, shows a count on each selection,
                            // adds a camera capture entry that saves through the given
                            // FileProvider authority, locks the picker to portrait and loads
                            // thumbnails with Glide at 0.85 scale. forResult(1001) must keep the
                            // code that onActivityResult checks.
                            Matisse.from(currentActivity)
                            .choose(MimeType.ofImage(), false)
                             // 是否显示选中数字
                            .countable(true)
                            .capture(true)//if capture, authority cannot be empty
                            .captureStrategy(new CaptureStrategy(true, "com.vallatix.elt.cq.fileprovider", "test"))
                            .maxSelectable(maxNum)
                            .gridExpectedSize( currentActivity.getResources()
                            .getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(List<Uri> uris, List<String> paths) {
                                        }
                                })

                            .showSingleMediaType(true)
                            .originalEnable(true)
                            .maxOriginalSize(10)

                            .autoHideToolbarOnSingleTap(true)
                            .setOnCheckedListener(new OnCheckedListener() {
                                        // Shows the checked state reported by the picker as a long
                                        // toast.
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Toast.makeText(AppManager.getAppManager().currentActivity(), "--isChecked--" + isChecked, Toast.LENGTH_LONG).show();
                                        }
                                     })
                            .forResult(1001);
                        } catch (Exception e) {
                           Toast.makeText(AppManager.getAppManager().currentActivity(), "--Exception--" + e.getMessage() , Toast.LENGTH_LONG).show();
                           e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showMessage("选择照片文件需要开启文件读写权限！");
                    }
                }
            });
    }

    /**
     * photos must be a JSON array of objects; each non-empty url field is kept in order. For
     * example, [{url:a},{url:""},{}] yields [a]. Nothing opens if no url survives; otherwise the
     * list goes out as path and currentIndex, unchanged, as index.
     */
    @JSMethod
    public void previewPhotoList(int currentIndex, String photos, String options) {
        final AppCompatActivity currentActivity = AppManager.getAppManager().currentActivity();
        // 预览
        ArrayList<String> pics = new ArrayList<>();
        JSONArray jsonArr = JSONArray.parseArray(photos);
        System.out.println("jsonArr == " + jsonArr);
        for (int i = 0; i < jsonArr.size(); i++) {
            String url = jsonArr.getJSONObject(i).getString("url");
            if (url != null && url.length() != 0 && url != ""){
                pics.add(url);
            }
        }
        System.out.println("pics == " + pics);
        if (pics.size() == 0) return;
        Intent intent = new Intent(currentActivity, PreviewPhotosActivity.class);
        intent.putStringArrayListExtra("path", pics);
        intent.putExtra("index", currentIndex);
        currentActivity.startActivity(intent);
    }

    /**
     * Only shows a toast on the current activity; it opens no picker.
     */
    @JSMethod
    public void pickPhoto() {
        Toast.makeText(AppManager.getAppManager().currentActivity(), "--pickPhoto--" , Toast.LENGTH_LONG).show();
    }
}
