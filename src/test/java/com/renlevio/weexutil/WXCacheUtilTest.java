package com.renlevio.weexutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import java.util.*;

/** WXCacheUtil over the Weex storage stand-in; every call makes a new WXStorageModule. */
public class WXCacheUtilTest extends WeexTestBase {
    @Test
    public void setGetRemoveAndMissingKey() {
        List<String> got = new ArrayList<>();
        WXCacheUtil.getCache("token", got::add);
        WXCacheUtil.setCache("token", "t1", got::add);
        WXCacheUtil.getCache("token", got::add);
        WXCacheUtil.removeCache("token", got::add);
        WXCacheUtil.getCache("token", got::add);
        idle(0);
        // "undefined" is what JPushEvent takes for no token.
        assertEquals(Arrays.asList("undefined", "undefined", "t1", "undefined", "undefined"), got);
    }
}
