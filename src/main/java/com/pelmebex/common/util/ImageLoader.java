/*
 * Loads images with Glide into an ImageView, either from a URL wrapped in GlideLegacyUrlModel or
 * from a file, applying a CenterCrop then GlideRoundTransform chain to both.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelmebex.core.R;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;

import java.io.File;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        DrawableTypeRequest<GlideLegacyUrlModel> request = Glide.with(context)
                .load(new GlideLegacyUrlModel(url));
        // Only the URL load sets an error drawable, so a failed file load shows none.
        request.error(R.drawable.placehoder_defalt);
        request.centerCrop();
        // Transforms run in array order, so the bitmap is cropped before GlideRoundTransform is
        // applied.
        request.transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 5)});
        request.into(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView) {
        DrawableTypeRequest<File> request = Glide.with(context)
                .load(file);
        request.centerCrop();
        request.transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 5)});
        request.into(imageView);
    }
}
