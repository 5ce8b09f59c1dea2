package com.pelmebex.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.f_2;
import com.bumptech.glide.l;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d_2;

public class MyInfoHeadFragment extends FragmentBase {

    private PhotoView photoView;
    private String headUrl = "";
    private Bitmap headBitmap;
    

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_myinfo_head, container, false);
        headUrl = getArguments().getString("head_img");
        headBitmap = getArguments().getParcelable("head_img");
        photoView = (PhotoView) contentView.findViewById(R.id.pv_my_info_head);

        baseUtil();

        return contentView;
    }

    private void baseUtil() {

        f_2 request = l.b(getContext()).a(TextUtils.isEmpty(headUrl) ? headBitmap : headUrl);
        request.e();
        request.b_5(R.drawable.si_default);
        request.a_9(R.drawable.si_default);
        request.a(photoView);

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        photoView.setOnViewTapListener(new d_2.f_2() {
            @Override
            public void a(View view, float v, float v1) {
                l.a(view.getContext()).a();
                getActivity().finish();
            }
        });
    }
}
