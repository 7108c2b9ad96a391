package com.vallatix.elt.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.renlevio.manager.AppManager;
import com.renlevio.weexutil.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.CustomCaptureActivity;
import com.vallatix.elt.activity.PreviewPhotosActivity;
import com.vallatix.elt.util.FileUtil;
import com.vallatix.elt.util.sm.SM4Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The custom, pickPhoto and qrcode modules, called by their JS names on a Weex page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXModulesTest {
    private final MockWebServer server = new MockWebServer();
    private WeexActivity a;
    private WXSDKInstance page;

    static class Cb implements JSCallback {
        final List<Object> got = new ArrayList<>();
        public void invoke(Object o) { got.add(o); }
        public void invokeAndKeepAlive(Object o) { got.add(o); }
    }

    @Before
    public void open() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);  // as the platform does before the app starts
        // FileUtil fixed its folders in this sandbox's first test: aim storage and FileProvider's cached roots there
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.APP_PATH).getParent().getParent().getParent().getParent());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        FileUtil.deleteFile(new File(FileUtil.APP_PATH));
        ShadowStatFs.registerStats(FileUtil.APP_PATH, 100, 100, 100);  // free space that okdownload checks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = "PDF:" + r.getPath();  // a HEAD answer has no body
                if (!r.getPath().startsWith("/f/")) return new MockResponse().setResponseCode(404);
                return r.getMethod().equals("HEAD") ? new MockResponse().setHeader("Content-Length", body.length())
                        : new MockResponse().setBody(body);
            }
        });
        server.start();
        a = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get();
        page = a.getWeexUtil().getWXSDKInstance();
    }

    @After
    public void close() throws Exception {
        AppManager.getAppManager().finishAllActivity();
        server.shutdown();
    }

    /** Calls a module method with a callback last and waits for its first answer (null: none). */
    private Object ask(String module, String method, Object... args) throws Exception {
        Cb cb = new Cb();
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = cb;
        page.callModuleMethod(module, method, all);
        for (int i = 0; i < 500 && cb.got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return cb.got.isEmpty() ? null : cb.got.get(0);
    }

    private String result(String method, Object... args) throws Exception {
        return (String) ((Map<?, ?>) ask("custom", method, args)).get("result");
    }

    private static String read(String dir, String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(dir, name)), "UTF-8");
    }

    @Test
    public void downLoadSavesUnderDirFile() throws Exception {
        String url = server.url("/f/doc.pdf?v=1").toString();
        assertEquals("failed", result("isDownLoaded", url));
        assertEquals("success", result("downLoad", url));
        assertEquals("PDF:/f/doc.pdf?v=1", read(FileUtil.DIR_FILE, "doc.pdf"));
        assertEquals("success", result("isDownLoaded", url));

        assertEquals("success", result("downLoad", server.url("/f/b").toString(), "named.bin"));
        assertEquals("PDF:/f/b", read(FileUtil.DIR_FILE, "named.bin"));

        assertEquals("failed", result("downLoad", server.url("/gone.pdf").toString()));
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        int requests = server.getRequestCount();
        assertEquals("failed", result("downLoad", server.url("/f/c").toString(), "../x"));
        assertFalse(new File(FileUtil.APP_PATH, "x").exists());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void openFileViewsExistingOrDownloadedFile() throws Exception {
        assertEquals("failed", result("openFile", ""));
        assertEquals("链接不存在", ShadowToast.getTextOfLatestToast());

        new File(FileUtil.DIR_FILE).mkdirs();
        Files.write(Paths.get(FileUtil.DIR_FILE, "mine.pdf"), new byte[]{1});
        assertEquals("success", result("openFile", server.url("/f/other.pdf").toString(), "mine.pdf"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.vallatix.elt.cq.fileprovider/external_files/elt/file/mine.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertEquals(0, server.getRequestCount());

        assertEquals("success", result("openFile", server.url("/f/new.pdf").toString()));
        assertEquals("PDF:/f/new.pdf", read(FileUtil.DIR_FILE, "new.pdf"));
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/file/new.pdf"));
    }

    @Test
    public void appCacheIsMeasuredAndCleared() throws Exception {
        File cache = a.getExternalCacheDir();
        Files.write(Paths.get(FileUtil.APP_PATH, "a"), new byte[1024 * 1024]);
        Files.write(cache.toPath().resolve("b"), new byte[512 * 1024]);
        assertEquals("1.50M", ask("custom", "getAppCache"));
        page.callModuleMethod("custom", "clearCache");
        assertEquals("0.00M", ask("custom", "getAppCache"));
        assertEquals(0, cache.list().length);
        assertTrue(new File(FileUtil.APP_PATH).isDirectory());
    }

    @Test
    public void albumAndCameraPicturesAreCropped() throws Exception {
        Cb album = new Cb();
        page.callModuleMethod("custom", "albumPic", album);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        String path = (String) album.got.get(0);
        assertTrue(path.startsWith(FileUtil.DIR_IMG + "/crop_"));
        assertTrue(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(new File(path).getName()));

        Cb camera = new Cb();
        page.callModuleMethod("custom", "takePic", camera);
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(((String) camera.got.get(0)).startsWith(FileUtil.DIR_IMG + "/crop_"));
    }

    @Test
    public void base64ImageListCompressesEachImage() throws Exception {
        int[] noise = new Random(1).ints(400 * 400).toArray();
        Bitmap bitmap = Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888);
        File png = new File(a.getCacheDir(), "p.png"), jpg = new File(a.getCacheDir(), "j.jpg");
        try (FileOutputStream p = new FileOutputStream(png); FileOutputStream j = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, p);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, j);
        }
        JSONArray out = (JSONArray) ask("custom", "base64ImageListByJson",
                "[{\"path\":\"" + png + "\"},{\"path\":\"" + jpg + "\"}]");
        assertEquals(2, out.size());
        for (int i = 0; i < 2; i++) {
            byte[] image = Base64.decode(out.getString(i), Base64.DEFAULT);
            assertEquals((byte) 0xFF, image[0]);  // JPEG, re-encoded
            assertTrue(image.length < (i == 0 ? png : jpg).length());
        }
    }

    @Test
    public void pickPhotoPicksAndPreviews() throws Exception {
        page.callModuleMethod("pickPhoto", "previewPhotoList", 0, "[{\"url\":\"\"}]", "");
        assertNull(shadowOf(a).getNextStartedActivity());

        page.callModuleMethod("pickPhoto", "previewPhotoList", 1, "[{\"url\":\"a\"},{\"url\":\"\"},{\"url\":\"b\"}]", "");
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("a", "b"), preview.getStringArrayListExtra("path"));
        ViewPager pager = Robolectric.buildActivity(PreviewPhotosActivity.class, preview).setup().get()
                .findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Cb picked = new Cb();
        page.callModuleMethod("pickPhoto", "choosePhotoSetList", 3, new ArrayList<String>(), picked);
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picked.got.isEmpty());
        ClipData clip = ClipData.newRawUri(null, Uri.parse("file:///p/1.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///p/2.jpg")));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertEquals("[{\"path\":\"/p/1.jpg\"},{\"path\":\"/p/2.jpg\"}]", picked.got.get(0).toString());

        page.callModuleMethod("pickPhoto", "pickPhoto");
        assertEquals("--pickPhoto--", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5AndSm4() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ask("custom", "MD5", "abc"));
        String hex = (String) ask("custom", "SM4Encrypt", "国密 SM4 text");
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertEquals("国密 SM4 text", ask("custom", "SM4Decryption", hex));

        // the standard vector (GB/T 32907): key = plaintext = 0123...3210 gives 681edf34...; the
        // plaintext is no UTF-8 text, so the vector is checked by decryption, ended by a padding block
        byte[] key = SM4Utils.parseHexStr2Byte("0123456789abcdeffedcba9876543210");
        String cipher = "681edf34d206965e86b3e94f536e4246" + SM4Utils.parseByte2HexStr(SM4Utils.encryptECB("", key));
        assertEquals(new String(key, "UTF-8"), SM4Utils.decryptECB(SM4Utils.parseHexStr2Byte(cipher), key));
    }

    @Test
    public void scanCodeAnswersTextOrCancels() throws Exception {
        Cb scanned = new Cb();
        page.callModuleMethod("qrcode", "scanCode", scanned);
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫描", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello"));
        assertEquals("{\"result\":\"hello\"}", scanned.got.get(0).toString());
        assertEquals(1, scanned.got.size());
    }
}
