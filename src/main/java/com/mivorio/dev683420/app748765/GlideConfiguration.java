/*
 * Sets a preference for ARGB_8888 decoding on the GlideBuilder that this class receives.
 */
package com.mivorio.dev683420.app748765;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public void a(GlideBuilder builder) {
        //decode bitmaps as ARGB_8888
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
