/*
 * Shows guide pictures full screen in a ViewPager inside a Dialog, ordered by their integer keys.
 * Each page builds an ImageView that decodes its file when the page is created, and destroyItem
 * removes that view when the pager drops the page. A tap moves to the next page, or dismisses the
 * dialog on the last one.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The prediction guide: the downloaded guide pictures (page index → file path) shown full screen,
 * one page each; a tap on the last page closes it.
 */
public class PredictionLeadPageDialog extends Dialog {

    public PredictionLeadPageDialog(Activity activity, HashMap<Integer, String> imagePaths) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The TreeMap sorts the keys ascending, and the list keeps only that order, so keys 0, 2
        // and 5 become pages 0, 1 and 2.
        final ArrayList<String> paths = new ArrayList<String>(new TreeMap<Integer, String>(imagePaths).values());
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by identity, since instantiateItem returns the view itself as
                // the page object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The file is decoded at full size each time the page is created; a path that
                // can't be decoded leaves the page empty.
                image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the page this view was built for, so with three pictures a
                        // tap on page 2 closes the dialog.
                        if (position + 1 < paths.size()) {
                            pager.setCurrentItem(position + 1);
                        } else {
                            dismiss();
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
