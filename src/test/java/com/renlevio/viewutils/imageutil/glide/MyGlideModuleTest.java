/*
 * Parses the manifest's Glide modules and expects exactly one. It hands that module a GlideBuilder
 * whose setDiskCache is overridden to capture the factory, and building the factory must create
 * image_manager_disk_cache under the external cache directory.
 */
package com.renlevio.viewutils.imageutil.glide;

import static org.junit.Assert.*;

import android.content.Context;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.module.*;
import com.renlevio.weexutil.WeexTestBase;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyGlideModuleTest extends WeexTestBase {
    @Test
    public void manifestModuleSetsExternalDiskCache() {
        Context c = RuntimeEnvironment.getApplication();
        List<GlideModule> modules = new ManifestParser(c).parse();
        assertEquals(1, modules.size());
        DiskCache.Factory[] set = new DiskCache.Factory[1];
        ((MyGlideModule) modules.get(0)).applyOptions(c, new GlideBuilder(c) {
            public GlideBuilder setDiskCache(DiskCache.Factory f) {
                set[0] = f;
                return this;
            }
        });
        // The directory is checked after build(), the step that turns the captured factory into a
        // cache.
        assertNotNull(set[0].build());
        assertTrue(new File(c.getExternalCacheDir(), "image_manager_disk_cache").isDirectory());
    }
}
