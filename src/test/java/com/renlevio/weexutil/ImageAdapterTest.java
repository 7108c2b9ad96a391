package com.renlevio.weexutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdapterTest {
    private final IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    private final List<Object[]> finished = new ArrayList<>();

    private void load(String url, String placeHolder) {
        WXImageStrategy s = new WXImageStrategy();
        s.placeHolder = placeHolder;
        s.setImageListener((u, v, ok, extra) -> finished.add(new Object[]{ok, extra}));
        adapter.setImage(url, view, null, s);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void assetImageShowsAppDrawable() {
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        load("file://assets/image/pre_load.png", null);
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), R.drawable.pre_load);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
        assertEquals(true, finished.get(0)[0]);
    }

    @Test
    public void networkImagesLoadFailAndRound() throws Exception {
        Bitmap img = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        img.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));

        load(server.url("/a.png").toString(), null);
        await(() -> finished.size() == 1);
        assertEquals(true, finished.get(0)[0]);
        Map<?, ?> extra = (Map<?, ?>) finished.get(0)[1];
        assertEquals(40, extra.get("naturalWidth"));
        assertEquals(20, extra.get("naturalHeight"));

        load(server.url("/missing.png").toString(), null);
        await(() -> finished.size() == 2);
        assertEquals(false, finished.get(1)[0]);
        assertEquals(Color.parseColor("#c3c3c3"), ((ColorDrawable) view.getBackground()).getColor());

        load(server.url("/c.png").toString(), server.url("/round_image.png").toString());
        await(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals("/a.png", server.takeRequest().getPath());
        assertEquals("/missing.png", server.takeRequest().getPath());
        assertEquals("/round_image.png", server.takeRequest().getPath());
        assertEquals("/c.png", server.takeRequest().getPath());
        Bitmap round = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));

        load("", null);
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        server.shutdown();
    }
}
