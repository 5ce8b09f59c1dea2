/*
 * Shows one image from the "path" argument in a zoomable PhotoView and closes the host activity
 * when the photo is tapped. onCreateView inflates the layout, initViews binds the views and tap
 * handler, and loadImage then chooses a Glide request by the form of the path, so initViews must
 * run before loadImage.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;
import com.pelmebex.core.base.glidemodule.ImageModel;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MagnifyPictrueFragment extends FragmentBase {
    private View rootView;
    private PhotoView photoView;
    private LinearLayout loadingView;
    private String imagePath;

    /**
     * Any path starting with "http", which also covers "https", counts as a URL; the path must be
     * non-null.
     */
    private boolean isHttpUrl(String imagePath){
        if (imagePath.startsWith("http")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * URLs load through GlideLegacyUrlModel with a loading indicator, no animation and img_default
     * on failure. The listener hides the indicator in both outcomes and shows the toast only while
     * an activity is attached. Returning false lets Glide apply the image or the error drawable
     * itself.
     */
    private void loadImage(String imagePath){
        if (isHttpUrl(imagePath)){
            loadingView.setVisibility(View.VISIBLE);
            DrawableTypeRequest glideLegacyUrlModelDrawableTypeRequest = Glide.with(getActivity()).load(new GlideLegacyUrlModel(imagePath));
            glideLegacyUrlModelDrawableTypeRequest.dontAnimate();
            glideLegacyUrlModelDrawableTypeRequest.error(R.drawable.img_default);
            glideLegacyUrlModelDrawableTypeRequest.listener(new RequestListener<ImageModel, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable drawable, ImageModel imageModel, Target<GlideDrawable> target, boolean b, boolean b1) {
                    loadingView.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onException(Exception e, ImageModel imageModel, Target<GlideDrawable> target, boolean b) {
                    loadingView.setVisibility(View.GONE);
                    if (getActivity() != null){
                        Toast.makeText(getActivity(),"加载错误",Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            glideLegacyUrlModelDrawableTypeRequest.into(photoView);
        }else {
            // Other paths load directly with centerCrop and no loading indicator, with the request
            // tied to this fragment rather than the activity.
            DrawableTypeRequest drawableTypeRequest = Glide.with(this)
                    .load(imagePath);
            drawableTypeRequest.centerCrop();
            drawableTypeRequest.into(photoView);
        }
    }

    private void initViews(){
        photoView = (PhotoView) rootView.findViewById(R.id.iv_person_picture);
        // Any tap on the photo finishes the whole host activity, not just this fragment.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The "path" argument is required, and loadImage uses it as soon as the views are bound.
        imagePath = getArguments().getString("path");
        rootView = inflater.inflate(R.layout.fragment_magnify_picture,container,false);
        initViews();
        loadImage(imagePath);
        return rootView;
    }
}
