package com.mivorio.dev648834.app807580;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Asks Glide to prefer full 32-bit ARGB_8888 bitmaps when decoding.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
