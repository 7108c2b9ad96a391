package com.vallatix.elt.module;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.m7.imkfsdk.KfStartHelper;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.WXCacheUtil;
import com.renlevio.weexutil.WeexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The "custom" module's openBrowser and toKf, called as a Weex page calls them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserAndKfTest {
    private static final String[] KF = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    private final WeexActivity host = Robolectric.buildActivity(WeexActivity.class,
            new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get();

    @After
    public void closeAll() {
        AppManager.getAppManager().finishAllActivity();
    }

    private void call(String method, Object... args) {
        host.getWeexUtil().getWXSDKInstance().callModuleMethod("custom", method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page caches the signed-in user, then asks for customer service. */
    private void kf(String user) {
        WXCacheUtil.setCache("user", user, null);
        call("toKf");
    }

    @Test
    public void openBrowserViewsHttpUrl() {
        call("openBrowser", "example.com");
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com", view.getDataString());
        call("openBrowser", "");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void toKfSignsInCachedUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(KF);
        kf("{\"userId\":\"u1\",\"headImg\":\"h.png\",\"userMobile\":\"138\",\"userName\":\"Ann\",\"nickName\":\"Annie\"}");
        assertEquals("YOUR_KF_ACCESS_ID", KfStartHelper.getLastAccessId());
        assertEquals("Annie", KfStartHelper.getLastUserName());
        assertEquals("u1", KfStartHelper.getLastUserId());
        assertEquals("h.png", SharedPreferenceUtil.get("headimg", ""));
    }

    @Test
    public void toKfNameFallbacksAndRefusals() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(KF);
        kf("{\"userId\":\"u2\",\"headImg\":\"h.png\",\"userMobile\":\"138\",\"userName\":\"Ann\",\"nickName\":\" \"}");
        assertEquals("Ann", KfStartHelper.getLastUserName());
        kf("{\"userId\":\"u3\",\"userMobile\":\"138\",\"userName\":\" \"}");
        assertEquals("138", KfStartHelper.getLastUserName());
        assertEquals("", SharedPreferenceUtil.get("headimg", "x"));

        kf("null");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("u3", KfStartHelper.getLastUserId());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        kf("{\"userId\":\"u4\",\"userMobile\":\"139\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, asked.requestedPermissions);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        assertEquals("u3", KfStartHelper.getLastUserId());
    }
}
