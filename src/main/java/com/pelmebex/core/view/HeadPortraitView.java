/*
 * Avatar view that inflates a layout holding an image, a badge and a background view, and loads
 * pictures into the image with Glide. reset restores the default icon. Each load method first
 * clears the image margins and hides the badge and background. It then starts a center-cropped
 * request with that icon as placeholder and error image and with GlideImageTransform applied. The
 * three load methods differ in the source they accept, the context Glide is bound to, and the flag
 * passed to the transform.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.glidemodule.GlideImageTransform;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;
import com.pelmebex.core.base.glidemodule.GlideUrlModel;
import com.pelmebex.core.util.CommonUtils;

public class HeadPortraitView extends RelativeLayout{


    private ImageView imageView;
    private ImageView badgeView;
    private View backgroundView;

    public HeadPortraitView(Context context) {
        this(context, null);
    }

    public HeadPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching, so addView adds the whole inflated tree as a child; the
        // three views are then looked up inside it by id.
        View liner = LayoutInflater.from(context).inflate(R.layout.header_portrait, this, false);
        imageView = (ImageView) liner.findViewById(R.id.iv);
        badgeView = (ImageView) liner.findViewById(R.id.v);
        backgroundView = liner.findViewById(R.id.bg);
        CommonUtils.dpToPx(context, 3.0F);
        addView(liner);

    }

    public void reset(){
        imageView.setImageResource(R.drawable.icon_1);
        backgroundView.setVisibility(GONE);
        badgeView.setVisibility(GONE);
    }

    public void setImageFile(String file){

        // The cast requires the image's parent in header_portrait to be a RelativeLayout; the
        // margins are zeroed so no earlier margin offsets the picture.
        RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        imageView.setLayoutParams(params);

        backgroundView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        // Bound to the application instance, so the request follows the app lifecycle rather than
        // a screen's.
        DrawableTypeRequest request = Glide.with(DoubleBallApplication.getInstance()).load(file);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_1);
        request.error(R.drawable.icon_1);
        request.centerCrop();
        request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new GlideImageTransform(getContext(), false)});
        request.into(imageView);

    }

    public void setImageUrl(String url){

        RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        imageView.setLayoutParams(params);

        backgroundView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        Object head;
        // Wraps the URL in GlideUrlModel on API 14 and newer, and in GlideLegacyUrlModel below
        // that; a null, empty or literal 'null' URL becomes an empty string first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            head = new GlideUrlModel(StringUtil.isEmptyString(url) || "null".equals(url) ? "" : url);
        }else{
            head = new GlideLegacyUrlModel(StringUtil.isEmptyString(url) || "null".equals(url) ? "" : url);
        }




        DrawableTypeRequest request = Glide.with(DoubleBallApplication.getInstance()).load(head);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_1);
        request.error(R.drawable.icon_1);
        request.centerCrop();
        request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new GlideImageTransform(getContext(), false)});
        request.into(imageView);

    }

    public void loadImage(String imageUrl, boolean bersp) {

        RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        imageView.setLayoutParams(params);

        backgroundView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        Object head;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Unlike setImageUrl, the URL is passed as given, without the null or 'null' mapping.
            head = new GlideUrlModel(imageUrl);
        }else{
            head = new GlideLegacyUrlModel(imageUrl);
        }

        // Uses the view's context rather than the application, so Glide ties this request to that
        // context's lifecycle.
        DrawableTypeRequest request = Glide.with(getContext()).load(head);
        request.dontAnimate();
        request.placeholder(R.drawable.icon_1);
        request.error(R.drawable.icon_1);
        request.centerCrop();
        // bersp is passed to the transform, where the other loaders pass false.
        request.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new GlideImageTransform(getContext(), bersp)});
        request.into(imageView);

    }

}
