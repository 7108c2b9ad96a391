/*
 * Checks the file, image, crypto and scan calls of the Weex modules against a local MockWebServer
 * and the app's folders under FileUtil. Before each test, the storage roots are pointed into the
 * sandbox, the app folder is emptied, free space and permissions are set, and the server gets its
 * answers, all before the main page opens. After each test the server is shut down. result and ask
 * read a call's answer, got holds callback values, and cropAfter walks a picker or camera result
 * through the crop screen.
 */
package com.vallatix.elt.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import com.alibaba.fastjson.JSONArray;
import com.google.zxing.client.android.Intents;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.renlevio.weexutil.*;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.*;
import com.vallatix.elt.util.FileUtil;
import com.vallatix.elt.util.sm.SM4Utils;
import com.zhihu.matisse.Matisse;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXModulesTest extends WeexTestBase {
    final MockWebServer server = new MockWebServer();
    WeexActivity a;
    ShadowActivity s;

    @Before
    public void open() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // as the platform does at start
        // FileUtil fixed its folders in the sandbox's first test: aim storage and FileProvider's roots there
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.APP_PATH, "../../../..").normalize());
        // FileProvider keeps its path roots in the static sCache; clearing it by reflection makes
        // the next URI use the storage root set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Each test starts with an empty app folder.
        FileUtil.deleteFile(new File(FileUtil.APP_PATH));
        ShadowStatFs.registerStats(FileUtil.APP_PATH, 100, 100, 100); // okdownload checks free space
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) { // a HEAD answer has no body
                // Paths under /f/ answer 200 and all others answer 404, e.g. /gone.pdf.
                MockResponse m = new MockResponse().setResponseCode(r.getPath().startsWith("/f/") ? 200 : 404);
                // A Content-Length of 4 matches the 4-byte body 'data' that a GET receives.
                return r.getMethod().equals("HEAD") ? m.setHeader("Content-Length", 4) : m.setBody("data");
            }
        });
        // The page opens last, after storage, provider and server are set.
        a = open(JS + "main.js");
        s = shadowOf(a);
    }

    @After
    public void close() throws Exception {
        server.shutdown();
    }

    String result(String method, Object... args) throws Exception {
        // Module calls here answer a map whose result is 'success' or 'failed'.
        return (String) ((Map<?, ?>) ask(a, "custom", method, args)).get("result");
    }

    String url(String path) {
        return server.url(path).toString();
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(FileUtil.DIR_FILE, name)));
    }

    @Test
    public void downLoadSavesUnderDirFile() throws Exception {
        // The file is not on disk yet, so isDownLoaded fails; the download is saved under the last
        // path segment without the query.
        assertEquals("failed", result("isDownLoaded", url("/f/doc.pdf?v=1")));
        assertEquals("success", result("downLoad", url("/f/doc.pdf?v=1")));
        assertEquals("data", read("doc.pdf"));
        assertEquals("success", result("isDownLoaded", url("/f/doc.pdf?v=1")));
        // A given name replaces the one taken from the URL.
        assertEquals("success", result("downLoad", url("/f/b"), "named.bin"));
        assertEquals("data", read("named.bin"));

        // A 404 answers failed and shows a toast.
        assertEquals("failed", result("downLoad", url("/gone.pdf")));
        assertEquals("文件下载失败", toast());
        int requests = server.getRequestCount();
        // A name with .. is refused before any request: the request count stays the same and
        // nothing is written outside DIR_FILE.
        assertEquals("failed", result("downLoad", url("/f/c"), "../x"));
        assertFalse(new File(FileUtil.APP_PATH, "x").exists());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void openFileViewsExistingOrDownloadedFile() throws Exception {
        // An empty link fails at once with a toast.
        assertEquals("failed", result("openFile", ""));
        assertEquals("链接不存在", toast());
        new File(FileUtil.DIR_FILE).mkdirs();
        Files.write(Paths.get(FileUtil.DIR_FILE, "mine.pdf"), new byte[1]);
        // A named file already in DIR_FILE is opened without a download, so the server gets no
        // request.
        assertEquals("success", result("openFile", url("/f/other.pdf"), "mine.pdf"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the app's FileProvider content URI, and its type comes from
        // the .pdf ending.
        assertTrue(view.getDataString().matches("content://com.vallatix.elt.cq.fileprovider/.+/elt/file/mine.pdf"));
        assertEquals("application/pdf", view.getType());
        assertEquals(0, server.getRequestCount());

        // With no name and no file yet, the call downloads first and then opens the saved file.
        assertEquals("success", result("openFile", url("/f/new.pdf")));
        assertEquals("data", read("new.pdf"));
        assertTrue(next().getDataString().endsWith("/file/new.pdf"));
    }

    @Test
    public void appCacheIsMeasuredAndCleared() throws Exception {
        // 1 MiB in the app folder plus 512 KiB in the external cache makes 1.5 MiB, answered as
        // 1.50M.
        Files.write(Paths.get(FileUtil.APP_PATH, "a"), new byte[1024 * 1024]);
        Files.write(a.getExternalCacheDir().toPath().resolve("b"), new byte[512 * 1024]);
        assertEquals("1.50M", ask(a, "custom", "getAppCache"));
        // clearCache empties both, giving 0.00M.
        call(a, "custom", "clearCache");
        assertEquals("0.00M", ask(a, "custom", "getAppCache"));
    }

    /** Answers the picker or camera, then the crop it starts; the folder of the path cb gets. */
    Object cropAfter(Intent answer) {
        // The picker or camera intent the call started is answered with RESULT_OK.
        Intent asked = s.getNextStartedActivityForResult().intent;
        s.receiveResult(asked, Activity.RESULT_OK, answer);
        Intent crop = s.getNextStartedActivityForResult().intent;
        // The crop is asked for the picked image's URI or, for the camera, the EXTRA_OUTPUT URI
        // the camera was given to write to.
        assertEquals(answer == null ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : answer.getData(), crop.getData());
        s.receiveResult(crop, Activity.RESULT_OK, null);
        // The callback's first value, the cropped image path, is taken out of got.
        File path = new File((String) got.remove(0));
        // The path ends in the same file name the crop was told to write.
        assertTrue(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(path.getName()));
        return path.getParent();
    }

    @Test
    public void albumAndCameraPicturesAreCropped() {
        call(a, "custom", "albumPic", cb);
        assertEquals(Intent.ACTION_PICK, s.peekNextStartedActivityForResult().intent.getAction());
        assertEquals(FileUtil.DIR_IMG, cropAfter(new Intent().setData(Uri.parse("content://media/images/7"))));
        call(a, "custom", "takePic", cb);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, s.peekNextStartedActivityForResult().intent.getAction());
        assertEquals(FileUtil.DIR_IMG, cropAfter(null));
    }

    @Test
    public void base64ImageListCompressesEachImage() throws Exception {
        // Random pixels from a fixed seed barely compress, so a smaller answer shows the images
        // were re-encoded.
        Bitmap noise = Bitmap.createBitmap(new Random(1).ints(400 * 400).toArray(), 400, 400, Bitmap.Config.ARGB_8888);
        File png = new File(a.getCacheDir(), "p.png"), jpg = new File(a.getCacheDir(), "j.jpg");
        try (OutputStream p = new FileOutputStream(png); OutputStream j = new FileOutputStream(jpg)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, p);
            noise.compress(Bitmap.CompressFormat.JPEG, 100, j);
        }
        // Each entry's path is read and answered as a Base64 string, in list order.
        JSONArray out = (JSONArray) ask(a, "custom", "base64ImageListByJson", "[{\"path\":\"" + png + "\"},{\"path\":\"" + jpg + "\"}]");
        assertEquals(2, out.size());
        for (int i = 0; i < 2; i++) {
            byte[] image = Base64.decode(out.getString(i), Base64.DEFAULT);
            assertEquals((byte) 0xFF, image[0]); // re-encoded as JPEG
            assertTrue(image.length < (i == 0 ? png : jpg).length());
        }
    }

    @Test
    public void pickPhotoPicksAndPreviews() {
        // Index 0 of a list whose only URL is empty opens nothing.
        call(a, "pickPhoto", "previewPhotoList", 0, "[{\"url\":\"\"}]", "");
        assertNull(next());
        // Empty URLs are dropped, which leaves a and b, and the pager opens at index 1.
        call(a, "pickPhoto", "previewPhotoList", 1, "[{\"url\":\"a\"},{\"url\":\"\"},{\"url\":\"b\"}]", "");
        Intent preview = next();
        assertEquals(Arrays.asList("a", "b"), preview.getStringArrayListExtra("path"));
        ViewPager pager = Robolectric.buildActivity(PreviewPhotosActivity.class, preview).setup().get().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // With a count of 1 and nothing selected yet, the picker is started for a single pick.
        call(a, "pickPhoto", "choosePhotoSetList", 1, new ArrayList<String>(), cb);
        Intent picker = s.getNextStartedActivityForResult().intent;
        assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // A cancelled pick calls back nothing.
        s.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(got.isEmpty());
        s.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg"))));
        // Picked paths come back as a JSON list of path objects.
        assertEquals("[{\"path\":\"/p/1.jpg\"},{\"path\":\"/p/2.jpg\"}]", got.get(0).toString());
        // The plain pickPhoto call only shows a toast.
        call(a, "pickPhoto", "pickPhoto");
        assertEquals("--pickPhoto--", toast());
    }

    @Test
    public void md5AndSm4() throws Exception {
        // MD5 is answered as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ask(a, "custom", "MD5", "abc"));
        String hex = (String) ask(a, "custom", "SM4Encrypt", "国密 SM4 text");
        // The 15 UTF-8 bytes of the text pad to one 16-byte block, which gives 32 hex digits.
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertEquals("国密 SM4 text", ask(a, "custom", "SM4Decryption", hex));
        // standard vector (key = plaintext = 0123..3210), no UTF-8 text: decrypt its block and a padding block
        byte[] key = SM4Utils.parseHexStr2Byte("0123456789abcdeffedcba9876543210");
        String cipher = "681edf34d206965e86b3e94f536e4246" + SM4Utils.parseByte2HexStr(SM4Utils.encryptECB("", key));
        assertEquals(new String(key, "UTF-8"), SM4Utils.decryptECB(SM4Utils.parseHexStr2Byte(cipher), key));
    }

    @Test
    public void scanCodeAnswersTextOrCancels() {
        // The scan screen is started for a result.
        call(a, "qrcode", "scanCode", cb);
        Intent scan = s.getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        s.receiveResult(scan, Activity.RESULT_CANCELED, null);
        // A cancel shows a toast and calls back nothing.
        assertEquals("取消扫描", toast());
        s.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hi"));
        // A scan's text is called back as a map under result.
        assertEquals(Arrays.asList(Collections.singletonMap("result", "hi")), got);
    }
}
