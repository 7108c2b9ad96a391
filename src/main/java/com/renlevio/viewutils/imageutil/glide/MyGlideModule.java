/*
 * Configures Glide's disk cache: applyOptions gives the builder a cache in the app's external
 * cache directory, capped at yourSizeInBytes, and registerComponents registers nothing extra.
 */
package com.renlevio.viewutils.imageutil.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class MyGlideModule implements GlideModule {

    /**
     * This field is mutable and static, so a new value only applies if it is set before Glide
     * builds its cache; 204857600 bytes is about 195 MiB.
     */
    public static int yourSizeInBytes = 204857600;

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, yourSizeInBytes));
    }
    
    @Override
    public void registerComponents(Context context, Glide glide) {
    
    }
    private File getMyCacheLocationBlockingIO() {
        return null;
    }
}
