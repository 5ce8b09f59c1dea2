/*
 * Shows a full-width dialog that pages through local image files in a ViewPager, one page per list
 * entry. Pages 0, 1 and 2 each have their own title and hint text and their own set of previous,
 * next and submit buttons. Both the buttons and swiping update the page, and onPageSelected keeps
 * the labels in sync. Submit calls the caller's listener and then dismisses. Tapping a photo shows
 * or hides the title and bottom bars through a flag that is static, and so shared by all
 * instances.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.NamePair;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UploadImagDialog extends Dialog implements View.OnClickListener {
    /**
     * Each NamePair key is used as a file path for Glide, and the list size sets the page count.
     */
    private List<NamePair> images;
    /**
     * Fixed positions 0, 1 and 2; at any other position, updateTitle and updateButtons leave the
     * views unchanged.
     */
    private static int frontIndex = 0;
    private static int reverseIndex = 1;
    private static int inHandIndex = 2;
    private TextView titleText;
    private View.OnClickListener submitListener;
    private Context context;
    /**
     * When true, the next photo tap hides the bars; the constructor resets it to true because it
     * is static.
     */
    private static boolean titleHidden;
    private RelativeLayout titleLayout;
    private LinearLayout bottomLayout;
    private TextView showAfterButton;
    private TextView showBeforeButton;
    private TextView submitButton;
    private TextView hintText;
    private ViewPagerFixed viewPager;
    private ImageView deleteImage;

    public UploadImagDialog(Context context, List<NamePair> images, View.OnClickListener submitListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.images = images;
        this.submitListener = submitListener;
        titleHidden = true;
    }

    @Override
    public void onClick(View v) {
        // Next stops at the last index, and the labels are refreshed even when the page did not
        // move. A real page change refreshes them again through onPageSelected.
        if (v.getId() == R.id.show_after) {
            int index = viewPager.getCurrentItem();
            if (index < images.size() - 1) {
                index++;
                viewPager.setCurrentItem(index, true);
            }
            updateTitle(index);
            updateButtons(index);
        } else if (v.getId() == R.id.show_before) {
            int index = viewPager.getCurrentItem();
            if (index - 1 >= 0) {
                index--;
                viewPager.setCurrentItem(index, true);
            }
            updateTitle(index);
            updateButtons(index);
        } else if (v.getId() == R.id.submit) {
            // The listener receives submitButton as its view, and the dialog closes right after.
            submitListener.onClick(submitButton);
            dismiss();
        } else if (v.getId() == R.id.delete_image) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lookphoto_layout);

        // 设置宽度
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        showAfterButton = (TextView) findViewById(R.id.show_after);
        showBeforeButton = (TextView) findViewById(R.id.show_before);
        submitButton = (TextView) findViewById(R.id.submit);
        hintText = (TextView) findViewById(R.id.tv_hint);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        viewPager = (ViewPagerFixed) findViewById(R.id.imgs_viewpager);
        ImgBrowerPagerAdapter adapter = new ImgBrowerPagerAdapter();
        viewPager.setAdapter(adapter);
        // Only the title and hint are set for page 0 here; the buttons keep their layout defaults
        // until the first page change or button tap.
        updateTitle(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
                updateTitle(position);
            }
        });
        submitButton.setOnClickListener(this);
        showAfterButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        showBeforeButton.setOnClickListener(this);
    }

    private void updateTitle(int position) {
        if (position == frontIndex) {
            titleText.setText(R.string.idcard_infront);
            hintText.setText(R.string.idcard_infront_hint);
        } else if (position == reverseIndex) {
            titleText.setText(R.string.idcard_reverse);
            hintText.setText(R.string.idcard_reverse_hint);
        } else if (position == inHandIndex) {
            titleText.setText(R.string.idcard_inhand);
            hintText.setText(R.string.idcard_inhand_hint);
        }
    }

    private void updateButtons(int position) {
        if (position == frontIndex) {
            showAfterButton.setVisibility(View.VISIBLE);
            showBeforeButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else if (position == reverseIndex) {
            showAfterButton.setVisibility(View.VISIBLE);
            showBeforeButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else if (position == inHandIndex) {
            showAfterButton.setVisibility(View.GONE);
            showBeforeButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    public class ImgBrowerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, then added to the pager with MATCH_PARENT in both
            // directions.
            final View ret = LayoutInflater.from(context).inflate(
                    R.layout.img_browser_item, null);
            PhotoView photoView = (PhotoView) ret.findViewById(R.id.photo_view);
            container.addView(ret, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(context)
                    .load(new File(images.get(position).getKey())).into(photoView);

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    if (titleHidden) {
                        titleLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    titleHidden = !titleHidden;
                }
            });
            return ret;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

    }
}
