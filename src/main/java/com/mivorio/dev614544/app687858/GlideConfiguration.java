/*
 * Hooks into Glide through its module interface to prefer ARGB_8888 decoding, which keeps full
 * colour and alpha at four bytes per pixel, and registers no extra components.
 */
package com.mivorio.dev614544.app687858;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    /**
     * Applies our custom configuration to the builder.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
