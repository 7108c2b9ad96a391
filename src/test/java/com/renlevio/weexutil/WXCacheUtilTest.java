package com.renlevio.weexutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WXCacheUtil over the Weex storage stand-in; every call makes a new WXStorageModule. */
@RunWith(RobolectricTestRunner.class)
public class WXCacheUtilTest {

    @Test
    public void setGetRemoveAndMissingKey() {
        List<String> got = new ArrayList<>();
        WXCacheUtil.getCache("token", got::add);
        WXCacheUtil.setCache("token", "t1", got::add);
        WXCacheUtil.getCache("token", got::add);
        WXCacheUtil.removeCache("token", got::add);
        WXCacheUtil.getCache("token", got::add);
        shadowOf(Looper.getMainLooper()).idle();
        // "undefined" is what JPushEvent takes for no token.
        assertEquals(Arrays.asList("undefined", "undefined", "t1", "undefined", "undefined"), got);
    }
}
