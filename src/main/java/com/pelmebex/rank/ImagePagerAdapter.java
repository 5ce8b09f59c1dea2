/*
 * Supplies banner pages to a ViewPager, building one HeadPortraitView per page. The page count and
 * content come from the banners list when it is non-empty. Otherwise they come from imageUrls,
 * which this class never fills, so the pager has no pages without banners. Tapping a banner routes
 * by its url: "flaunt" opens CommunityFragment and "billboard" opens TopRankFragment. Any other
 * url opens a banner web view, but only when it has both a url and a title.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.fragment.CommunityFragment;
import com.pelmebex.common.fragment.WebviewForBannerFragment;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.rank.dom.TitledText;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;

/**
 * banner图片适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<TitledText> banners = new ArrayList<TitledText>();
    private Context context;

    public ImagePagerAdapter(ArrayList<TitledText> banners, Context context) {
        this.banners = banners;
        this.context = context;
    }

    public void setPosition(int position) {

    }

    @Override
    public int getCount() {
        if (this.banners != null && this.banners.size() > 0) {
            return this.banners.size();
        } else {
            return imageUrls.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HeadPortraitView headPortraitView = new HeadPortraitView(container.getContext());
        if (this.banners != null && this.banners.size() > 0) {
            final TitledText item = this.banners.get(position);
            // The banner's text field is passed to loadImage as the image location.
            headPortraitView.loadImage(item.text, false);
            headPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.url;
                    String title = item.title;
                    // Both keywords are matched case-insensitively before the generic web-view
                    // case.
                    if ("flaunt".equalsIgnoreCase(url)) {
                        MultiTabActivity.startFragment(context, CommunityFragment.class, null);
                    } else if ("billboard".equalsIgnoreCase(url)) {
                        TopRankFragment.open(context, 0);
                    } else {
                        // If either the url or the title is empty, the tap does nothing.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                            WebviewForBannerFragment.open(title, url, context);
                        }
                    }
                }
            });
        } else {
            headPortraitView.loadImage(imageUrls.get(position), false);
        }
        container.addView(headPortraitView);
        return headPortraitView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Casts the container to ViewPager, so this adapter must only be attached to a ViewPager.
        ViewPager vp = (ViewPager) container;
        vp.removeView(view);
    }
}
