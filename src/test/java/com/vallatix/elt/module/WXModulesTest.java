package com.vallatix.elt.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.liulishuo.okdownload.OkDownloadProvider;
import com.renlevio.manager.AppManager;
import com.renlevio.weexutil.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.*;
import com.vallatix.elt.util.FileUtil;
import com.vallatix.elt.util.sm.SM4Utils;
import com.zhihu.matisse.Matisse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

import okhttp3.mockwebserver.*;

/** The custom, pickPhoto and qrcode modules, called by their JS names on a Weex page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXModulesTest {
    private final MockWebServer server = new MockWebServer();
    private WeexActivity a;
    private ShadowActivity s;
    private WXSDKInstance page;

    static class Cb implements JSCallback {
        final List<Object> got = new ArrayList<>();
        public void invoke(Object o) { got.add(o); }
        public void invokeAndKeepAlive(Object o) { got.add(o); }
    }

    @Before
    public void open() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);  // as the platform does at start
        // FileUtil fixed its folders in the sandbox's first test: aim storage and FileProvider's roots there
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.APP_PATH, "../../../..").normalize());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        FileUtil.deleteFile(new File(FileUtil.APP_PATH));
        ShadowStatFs.registerStats(FileUtil.APP_PATH, 100, 100, 100);  // okdownload checks free space
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {  // a HEAD answer has no body
                MockResponse m = new MockResponse().setResponseCode(r.getPath().startsWith("/f/") ? 200 : 404);
                return r.getMethod().equals("HEAD") ? m.setHeader("Content-Length", 4) : m.setBody("data");
            }
        });
        server.start();
        a = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get();
        page = a.getWeexUtil().getWXSDKInstance();
        s = shadowOf(a);
    }

    @After
    public void close() throws Exception {
        AppManager.getAppManager().finishAllActivity();
        server.shutdown();
    }

    /** Calls with a callback last: its first answer (null: none) */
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

    private String url(String path) {
        return server.url(path).toString();
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(FileUtil.DIR_FILE, name)));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downLoadSavesUnderDirFile() throws Exception {
        assertEquals("failed", result("isDownLoaded", url("/f/doc.pdf?v=1")));
        assertEquals("success", result("downLoad", url("/f/doc.pdf?v=1")));
        assertEquals("data", read("doc.pdf"));
        assertEquals("success", result("isDownLoaded", url("/f/doc.pdf?v=1")));

        assertEquals("success", result("downLoad", url("/f/b"), "named.bin"));
        assertEquals("data", read("named.bin"));

        assertEquals("failed", result("downLoad", url("/gone.pdf")));
        assertEquals("文件下载失败", toast());
        int requests = server.getRequestCount();
        assertEquals("failed", result("downLoad", url("/f/c"), "../x"));
        assertFalse(new File(FileUtil.APP_PATH, "x").exists());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void openFileViewsExistingOrDownloadedFile() throws Exception {
        assertEquals("failed", result("openFile", ""));
        assertEquals("链接不存在", toast());

        new File(FileUtil.DIR_FILE).mkdirs();
        Files.write(Paths.get(FileUtil.DIR_FILE, "mine.pdf"), new byte[1]);
        assertEquals("success", result("openFile", url("/f/other.pdf"), "mine.pdf"));
        Intent view = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().matches("content://com.vallatix.elt.cq.fileprovider/.+/elt/file/mine.pdf"));
        assertEquals("application/pdf", view.getType());
        assertEquals(0, server.getRequestCount());

        assertEquals("success", result("openFile", url("/f/new.pdf")));
        assertEquals("data", read("new.pdf"));
        assertTrue(s.getNextStartedActivity().getDataString().endsWith("/file/new.pdf"));
    }

    @Test
    public void appCacheIsMeasuredAndCleared() throws Exception {
        File cache = a.getExternalCacheDir();
        Files.write(Paths.get(FileUtil.APP_PATH, "a"), new byte[1024 * 1024]);
        Files.write(cache.toPath().resolve("b"), new byte[512 * 1024]);
        assertEquals("1.50M", ask("custom", "getAppCache"));
        page.callModuleMethod("custom", "clearCache");
        assertEquals("0.00M", ask("custom", "getAppCache"));
    }

    /** Answers the picker or camera, then the crop it starts; the crop's output path. */
    private Object cropAfter(Cb cb, Intent answer) {
        Intent asked = s.getNextStartedActivityForResult().intent;
        s.receiveResult(asked, Activity.RESULT_OK, answer);
        Intent crop = s.getNextStartedActivityForResult().intent;
        assertEquals(answer == null ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : answer.getData(), crop.getData());
        s.receiveResult(crop, Activity.RESULT_OK, null);
        File path = new File((String) cb.got.get(0));
        assertTrue(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(path.getName()));
        return path.getParent();
    }

    @Test
    public void albumAndCameraPicturesAreCropped() {
        Cb album = new Cb(), camera = new Cb();
        page.callModuleMethod("custom", "albumPic", album);
        assertEquals(Intent.ACTION_PICK, s.peekNextStartedActivityForResult().intent.getAction());
        assertEquals(FileUtil.DIR_IMG, cropAfter(album, new Intent().setData(Uri.parse("content://media/images/7"))));
        page.callModuleMethod("custom", "takePic", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, s.peekNextStartedActivityForResult().intent.getAction());
        assertEquals(FileUtil.DIR_IMG, cropAfter(camera, null));
    }

    @Test
    public void base64ImageListCompressesEachImage() throws Exception {
        Bitmap noise = Bitmap.createBitmap(new Random(1).ints(400 * 400).toArray(), 400, 400, Bitmap.Config.ARGB_8888);
        File png = new File(a.getCacheDir(), "p.png"), jpg = new File(a.getCacheDir(), "j.jpg");
        try (OutputStream p = new FileOutputStream(png); OutputStream j = new FileOutputStream(jpg)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, p);
            noise.compress(Bitmap.CompressFormat.JPEG, 100, j);
        }
        JSONArray out = (JSONArray) ask("custom", "base64ImageListByJson",
                "[{\"path\":\"" + png + "\"},{\"path\":\"" + jpg + "\"}]");
        assertEquals(2, out.size());
        for (int i = 0; i < 2; i++) {
            byte[] image = Base64.decode(out.getString(i), Base64.DEFAULT);
            assertEquals((byte) 0xFF, image[0]);  // re-encoded as JPEG
            assertTrue(image.length < (i == 0 ? png : jpg).length());
        }
    }

    @Test
    public void pickPhotoPicksAndPreviews() throws Exception {
        page.callModuleMethod("pickPhoto", "previewPhotoList", 0, "[{\"url\":\"\"}]", "");
        assertNull(s.getNextStartedActivity());
        page.callModuleMethod("pickPhoto", "previewPhotoList", 1, "[{\"url\":\"a\"},{\"url\":\"\"},{\"url\":\"b\"}]", "");
        Intent preview = s.getNextStartedActivity();
        assertEquals(Arrays.asList("a", "b"), preview.getStringArrayListExtra("path"));
        ViewPager pager = Robolectric.buildActivity(PreviewPhotosActivity.class, preview).setup().get()
                .findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        Cb picked = new Cb();
        page.callModuleMethod("pickPhoto", "choosePhotoSetList", 3, new ArrayList<String>(), picked);
        Intent picker = s.getNextStartedActivityForResult().intent;
        s.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(picked.got.isEmpty());
        s.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg"))));
        assertEquals("[{\"path\":\"/p/1.jpg\"},{\"path\":\"/p/2.jpg\"}]", picked.got.get(0).toString());

        page.callModuleMethod("pickPhoto", "pickPhoto");
        assertEquals("--pickPhoto--", toast());
    }

    @Test
    public void md5AndSm4() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ask("custom", "MD5", "abc"));
        String hex = (String) ask("custom", "SM4Encrypt", "国密 SM4 text");
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertEquals("国密 SM4 text", ask("custom", "SM4Decryption", hex));
        // standard vector (key = plaintext = 0123..3210): its plaintext is no UTF-8 text, so
        // decrypt its block followed by a padding block
        byte[] key = SM4Utils.parseHexStr2Byte("0123456789abcdeffedcba9876543210");
        String cipher = "681edf34d206965e86b3e94f536e4246" + SM4Utils.parseByte2HexStr(SM4Utils.encryptECB("", key));
        assertEquals(new String(key, "UTF-8"), SM4Utils.decryptECB(SM4Utils.parseHexStr2Byte(cipher), key));
    }

    @Test
    public void scanCodeAnswersTextOrCancels() {
        Cb scanned = new Cb();
        page.callModuleMethod("qrcode", "scanCode", scanned);
        Intent scan = s.getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        s.receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫描", toast());
        s.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hi"));
        assertEquals(Arrays.asList(Collections.singletonMap("result", "hi")), scanned.got);
    }
}
