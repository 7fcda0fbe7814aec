package com.mivorio.dev614544.app687858;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    /**
     * Applies our custom configuration to the builder.
     */
    @Override
    public final void a(GlideBuilder builder)
    {
        // Decode bitmaps as ARGB_8888 where possible: four bytes per pixel, alpha kept.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
