package com.pelmebex.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelmebex.core.R;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;

import java.io.File;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        com.bumptech.glide.f_2 request = com.bumptech.glide.l.b(context)
                .a(new GlideLegacyUrlModel(url));
        request.b_5(R.drawable.placehoder_defalt);
        request.d();
        request.a(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 5)});
        request.a(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView) {
        com.bumptech.glide.f_2 request = com.bumptech.glide.l.b(context)
                .a(file);
        request.d();
        request.a(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 5)});
        request.a(imageView);
    }
}
