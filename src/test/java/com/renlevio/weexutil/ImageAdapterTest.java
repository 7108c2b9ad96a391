/*
 * Drives the Weex image adapter against asset paths and a MockWebServer, reading results through
 * the image listener, which appends success and then the extra map to got. It covers asset paths
 * shown as app drawables, network loads that report their natural size, a failed load that leaves
 * a grey background, rounded output when the placeholder URL names round_image, an empty URL that
 * clears the bitmap, and placeholders that keep their own shape.
 */
package com.renlevio.weexutil;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.*;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import java.util.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixel data, which the sameAs and getPixel checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdapterTest extends WeexTestBase {
    final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /** The image listener's answers go to got: success, then extra. */
    void load(String url, String placeHolder) {
        load(view, url, placeHolder);
    }

    void load(ImageView view, String url, String placeHolder) {
        WXImageStrategy s = new WXImageStrategy();
        s.placeHolder = placeHolder;
        s.setImageListener((u, v, ok, extra) -> got.addAll(Arrays.asList(ok, extra)));
        // Each load sets 40x40 layout params, giving the view a size without any parent layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(url, view, null, s);
    }

    @Test
    public void assetImageShowsAppDrawable() {
        load("file://assets/image/pre_load.png", null);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(view.getResources(), R.drawable.pre_load)));
        assertEquals(true, got.get(0));
    }

    static Buffer redPng() {
        Bitmap img = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        img.eraseColor(Color.RED);
        Buffer png = new Buffer();
        img.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        return png;
    }

    @Test
    public void networkImagesLoadFailAndRound() throws Exception {
        Buffer png = redPng();
        MockWebServer server = new MockWebServer();
        // Responses are served in request order: a.png, missing.png getting the 404, the
        // round_image placeholder, then c.png, as the takeRequest loop confirms.
        for (int code : new int[]{200, 404, 200, 200}) {
            // Each response gets its own clone because reading a Buffer drains it.
            server.enqueue(new MockResponse().setResponseCode(code).setBody(png.clone()));
        }
        load(server.url("/a.png").toString(), null);
        await(() -> got.size() == 2);
        assertEquals(true, got.get(0));
        Map<?, ?> extra = (Map<?, ?>) got.get(1);
        assertEquals(Arrays.asList(40, 20), Arrays.asList(extra.get("naturalWidth"), extra.get("naturalHeight")));

        load(server.url("/missing.png").toString(), null);
        await(() -> got.size() == 4);
        assertEquals(false, got.get(2));
        // On failure the view's background becomes the grey 0xffc3c3c3.
        assertEquals(0xffc3c3c3, ((ColorDrawable) view.getBackground()).getColor());

        load(server.url("/c.png").toString(), server.url("/round_image.png").toString());
        await(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        for (String path : new String[]{"/a.png", "/missing.png", "/round_image.png", "/c.png"}) {
            assertEquals(path, server.takeRequest().getPath());
        }
        Bitmap round = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        // A transparent corner with a red centre shows the 40x20 image was clipped round.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));

        load("", null);
        // An empty URL leaves a BitmapDrawable with no bitmap, clearing the earlier image.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        server.shutdown();
    }

    @Test
    public void placeholdersReportTheLoadAndKeepTheirOwnShape() throws Exception {
        Buffer png = redPng();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) { return new MockResponse().setBody(png.clone()); }
        });
        for (String local : new String[]{"pre_load", "none"}) { // an app drawable, or none: pre_load stands in
            load(server.url("/" + local + ".png").toString(), "file:///android_asset/js/image/" + local + ".png");
            await(() -> got.size() == 2);
            assertEquals(true, got.get(0));
            got.clear();
        }
        // a round placeholder still downloading while a square one is set: each keeps its shape
        ImageView square = new ImageView(RuntimeEnvironment.getApplication());
        // The round placeholder comes from the server while the square one is a local asset;
        // loading both at once checks that each view keeps its own transform.
        load(server.url("/round.png").toString(), server.url("/round_image.png").toString());
        load(square, server.url("/square.png").toString(), "file:///android_asset/js/image/pre_load.png");
        await(() -> got.size() == 4);
        assertEquals(Color.TRANSPARENT, ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(Color.RED, ((GlideBitmapDrawable) square.getDrawable()).getBitmap().getPixel(0, 0));
        server.shutdown();
    }
}
