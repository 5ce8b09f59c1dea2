/*
 * Shows a head image full screen in a zoomable PhotoView. The "head_img" argument is read both as
 * a URL string and as a Parcelable bitmap. A bitmap is shown directly only when no URL is present;
 * otherwise Glide loads the URL with a default image as placeholder and fallback. A tap clears
 * Glide's memory cache and closes the host activity, and a long press is consumed.
 */
package com.pelmebex.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyInfoHeadFragment extends FragmentBase {

    private PhotoView photoView;
    private String headUrl = "";
    private Bitmap headBitmap;
    

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_myinfo_head, container, false);
        // The same key is read as two types; with Bundle, whichever type was not stored reads back
        // as null, so only one of the two fields is set.
        headUrl = getArguments().getString("head_img");
        headBitmap = getArguments().getParcelable("head_img");
        photoView = (PhotoView) contentView.findViewById(R.id.pv_my_info_head);

        loadHeadImage();

        return contentView;
    }

    private void loadHeadImage() {

        // Glide 3 has no loader for a Bitmap model, so a bitmap argument is shown as it is.
        if (TextUtils.isEmpty(headUrl) && headBitmap != null) {
            photoView.setImageBitmap(headBitmap);
        } else {
            DrawableTypeRequest request = Glide.with(getContext()).load(headUrl);
            request.dontAnimate();
            request.placeholder(R.drawable.si_default);
            request.error(R.drawable.si_default);
            request.into(photoView);
        }

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no other long-press handling runs on
                // the image.
                return true;
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // Clears Glide's in-memory cache before the activity finishes and the image is no
                // longer shown.
                Glide.get(view.getContext()).clearMemory();
                getActivity().finish();
            }
        });
    }
}
