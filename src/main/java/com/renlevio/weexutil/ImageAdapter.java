/*
 * Loads images for Weex image components into Android ImageViews. setImage first resolves bundled
 * images under the js/image asset prefix to app drawable resources by file name. Everything else
 * goes to Glide: directly when the strategy has no placeholder, or through showDiff once the
 * placeholder drawable has been resolved on the UI thread. The isRound field carries the round
 * choice from setImage's posted task into showDiff, so it is set right before each showDiff call.
 * Every Glide request reports back to Weex through MyRequestListener.
 */
package com.renlevio.weexutil;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renlevio.inter_face.Action;
import com.renlevio.util.utils.DownLoadUtil;
import com.renlevio.viewutils.imageutil.glide.GlideCircleTransform;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ImageAdapter implements IWXImgLoaderAdapter {
    /**
     * Read only by showDiff. It is written in the UI-thread task just before each showDiff call,
     * so it holds the value of the request that most recently reached that point.
     */
    private boolean isRound;  //是否是圆角图片，占位图用

    @Override
    public void setImage(String sourceUrl, ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        // Views without layout params are skipped, since their width and height are read further
        // down.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        // An empty URL clears any previous image instead of loading.
        if (TextUtils.isEmpty(sourceUrl)) {
            view.setImageBitmap(null);
            return;
        }

        if (sourceUrl.startsWith("file://assets/image/")) {  //js引用了assets目录的图片
            sourceUrl = sourceUrl.replaceFirst("file://assets/image/", "file:///android_asset/js/image/");
        }

        //加载本地图片
        if (sourceUrl.startsWith("file:///android_asset/js/image/")) {
            // The drawable name is the path after the prefix with ".png" removed, so the example
            // above looks up a drawable named logo in the app package; getIdentifier returns 0
            // when no such resource exists.
            String drawableName = sourceUrl.replaceAll("file:///android_asset/js/image/", "");
            drawableName = drawableName.replace(".png", "");
            //然后通过Resources获取到它
            Resources resources = WXEnvironment.getApplication().getResources();
            int resId = resources.getIdentifier(drawableName, "drawable", WXEnvironment.getApplication().getPackageName());

            // With no matching resource, the URL falls through to Glide unchanged. On a hit, the
            // listener is told of success with no size map.
            if (resId != 0) {
                Drawable drawable = ResourcesCompat.getDrawable (resources, resId, null);
                view.setImageDrawable(drawable);

                if (strategy.getImageListener() != null) {
                    strategy.getImageListener().onImageFinish(sourceUrl, view, true, null);
                }
                return;
            }
        }

        String url = getPath(sourceUrl, true);

        // Layout params hold either pixel sizes or the negative MATCH_PARENT and WRAP_CONTENT
        // constants, so views sized by either constant never reach Glide.
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;

        //没有确定宽高时不加载
        if (width <= 0 || height <= 0) {
            return;
        }

        ImageView weakImg = (ImageView) new WeakReference(view).get();
        if (weakImg == null) {
            return;
        }

        String placeHolder = strategy.placeHolder;  //占位图

        // Without a placeholder, Glide loads straight into the view with its memory cache left on,
        // unlike the showDiff requests.
        if (TextUtils.isEmpty(placeHolder)) {
            Glide.with(WXEnvironment.getApplication()).load(url).dontAnimate()
                    .listener(new MyRequestListener(weakImg, sourceUrl, strategy)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(weakImg);
            return;
        }

        //占位图包含“round_image”时显示圆形图片
        boolean round = placeHolder.contains("round_image");
        // A copy is needed because sourceUrl may be reassigned above, and the anonymous class can
        // only capture effectively final locals.
        String finalSourceUrl = sourceUrl;
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A file-scheme placeholder is resolved synchronously; any other scheme is
                // downloaded first. A file placeholder outside the js/image asset prefix, or one
                // naming no drawable, leaves drawable null.
                if (isAsset(placeHolder)) {
                    //占位图是本地图片
                    Drawable drawable = null;
                    if (placeHolder.startsWith("file:///android_asset/js/image/")) {
                        String drawableName = placeHolder.replaceAll("file:///android_asset/js/image/", "");
                        drawableName = drawableName.replace(".png", "");
                        //然后通过Resources获取到它
                        Resources resources = WXEnvironment.getApplication().getResources();
                        int resId = resources.getIdentifier(drawableName, "drawable", WXEnvironment.getApplication().getPackageName());

                        if (resId != 0) {
                            drawable = ResourcesCompat.getDrawable (resources, resId, null);
                        }
                    }
                    isRound = round;
                    showDiff(drawable, url, weakImg, finalSourceUrl, strategy);
                } else {
                    //占位图是网络图片，先下载到本地
                    new DownLoadUtil().downLoad(placeHolder, new Action<String>() {
                        @Override
                        public void call(String result) {
                            // The downloaded file path is decoded into a drawable; a null drawable
                            // makes showDiff fall back to the bundled pre_load image.
                            Drawable drawable = Drawable.createFromPath(result);
                            isRound = round;
                            showDiff(drawable, url, weakImg, finalSourceUrl, strategy);
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * Picks one of four Glide requests. The resolved placeholder, or the bundled pre_load drawable
     * when it is null, serves as both placeholder and error image, and isRound adds
     * GlideCircleTransform. All four skip the memory cache and cache on disk with
     * DiskCacheStrategy.ALL.
     */
    private void showDiff(Drawable drawable, String url, ImageView view, String sourceUrl, WXImageStrategy strategy) {
        if (drawable != null) {
            if (isRound) {
                Glide.with(WXEnvironment.getApplication()).load(url).dontAnimate().skipMemoryCache(true)
                        .transform(new GlideCircleTransform(WXEnvironment.getApplication()))
                        .placeholder(drawable)
                        .error(drawable)
                        .listener(new MyRequestListener(view, sourceUrl, strategy))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
            } else {
                Glide.with(WXEnvironment.getApplication()).load(url).dontAnimate().skipMemoryCache(true)
                        .placeholder(drawable)
                        .error(drawable)
                        .listener(new MyRequestListener(view, sourceUrl, strategy))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
            }

        } else {
            if (isRound) {
                Glide.with(WXEnvironment.getApplication()).load(url).dontAnimate().skipMemoryCache(true)
                        .transform(new GlideCircleTransform(WXEnvironment.getApplication()))
                        .placeholder(com.renlevio.weexutil.R.drawable.pre_load)
                        .error(com.renlevio.weexutil.R.drawable.pre_load)
                        .listener(new MyRequestListener(view, sourceUrl, strategy))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
            } else {
                Glide.with(WXEnvironment.getApplication()).load(url).dontAnimate().skipMemoryCache(true)
                        .placeholder(com.renlevio.weexutil.R.drawable.pre_load)
                        .error(com.renlevio.weexutil.R.drawable.pre_load)
                        .listener(new MyRequestListener(view, sourceUrl, strategy))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().into(view);
            }
        }
    }

    private String getPath(String uri, boolean isCommon) {
        return Uri.parse(uri).toString();
    }

    //判断是否是本地文件路径
    private boolean isAsset(String path) {
        // Only the scheme is checked, so any file: URL counts as local whether or not it points
        // into assets.
        Uri uri = Uri.parse(path);
        return uri != null && TextUtils.equals(uri.getScheme(), "file");
    }

    //取出路径并去掉开头的“/”
    private String assembleFilePath(Uri uri) {
        return uri != null && uri.getPath() != null ? uri.getPath().replaceFirst("/","") : "";
    }

    /**
     * 图片加载结果回调，通知weex加载状态
     */
    class MyRequestListener implements RequestListener {

        private ImageView imageView;
        /**
         * The URL reported to Weex is the source URL after the asset rewrite, not the Uri-parsed
         * form that Glide loads.
         */
        private String url;
        private WXImageStrategy strategy;

        public MyRequestListener(ImageView imageView, String url, WXImageStrategy strategy) {
            this.imageView = imageView;
            this.url = url;
            this.strategy = strategy;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // Failure is reported with no size map, and the view then gets a fixed background
            // color and FIT_CENTER scaling. Returning false leaves Glide to show the error
            // drawable, if one was set.
            if (strategy.getImageListener() != null) {
                strategy.getImageListener().onImageFinish(url, imageView, false, null);
            }
            imageView.setBackgroundColor((Color.parseColor("#c3c3c3")));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (strategy.getImageListener() != null) {
                Map<String, Object> extra = null;
                // Natural sizes are reported only for bitmap drawables; any other resource type
                // reaches Weex with a null map. Returning false lets Glide set the resource on the
                // view as usual.
                if (resource instanceof GlideBitmapDrawable) {
                    GlideBitmapDrawable drawable = (GlideBitmapDrawable) resource;
                    extra = new HashMap();
                    extra.put("naturalWidth", drawable.getIntrinsicWidth());
                    extra.put("naturalHeight", drawable.getIntrinsicHeight());
                }
                strategy.getImageListener().onImageFinish(url, imageView, true, extra);
            }
            return false;
        }
    }
}
