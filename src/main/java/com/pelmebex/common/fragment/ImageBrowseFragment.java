/*
 * Shows a swipeable, full-screen gallery of images, either local files or network images, with
 * optional per-page issue titles, a page counter and a save-to-gallery button. onCreateView reads
 * the arguments, builds the views and pager, then subscribes to ChannelGroup events on the event
 * bus. Those events replace imageUrls and issueTitles in place and refresh the adapter. The
 * adapter reads imageUrls, itemType and useOriginalUrl each time it builds a page. Because
 * getItemPosition returns POSITION_NONE, every refresh rebuilds all pages. When the user reaches
 * the last titled page, the fragment posts a string event, and the reply arrives through the same
 * subscription.
 */
package com.pelmebex.common.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.base.glidemodule.CompressedImageUrl;
import com.pelmebex.core.base.glidemodule.ImageModel;
import com.pelmebex.core.base.glidemodule.OriginalImageUrl;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ImageUtil;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.kotlin.model.entity.ChannelGroup;
import com.pelmebex.publish.PhotoUtils;

import app.data.model.Article;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowseFragment extends FragmentBase {

    private ViewPager viewPager;
    /**
     * Shared with the adapter, whose getCount and instantiateItem read it directly, so it must be
     * changed in place or followed by a new adapter or notifyDataSetChanged.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private int currentPosition = 0;
    private int itemType;
    private TextView showBeforeButton , saveButton;
    /**
     * When true, network pages are loaded through CompressedImageUrl; when false, through
     * OriginalImageUrl.
     */
    private boolean useOriginalUrl;
    private ImgBrowerPagerAdapter pagerAdapter;
    /**
     * Non-null only when the caller passed titles; the null check on this field switches the title
     * bar, the offscreen limit and the paging events.
     */
    private ArrayList<String> issueTitles;
    private Disposable subscription;
    /**
     * Set from ChannelGroup.isExpanded; onPageScrolled and onPageSelected both read it when the
     * last page is reached.
     */
    private boolean hasMore;

    private void readArguments() {
        // Missing keys fall back to position 0 and type 0; type 0 matches none of 200, 201 or 202,
        // so initViews shows an error toast and finishes the activity.
        currentPosition = getArguments().getInt("item_position", 0);
        itemType = getArguments().getInt("item_type", 0);
    }

    private void subscribeToData() {
        // Disposing any earlier subscription first keeps a recreated view from stacking a second
        // listener on the bus.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = EventBus.getInstance().observeType(ChannelGroup.class)
                .subscribe(new Consumer<ChannelGroup>() {
                    @Override
                    public void accept(ChannelGroup data) throws Exception {
                        ArrayList<Article> articles = data.getItems();
                        // Both lists are cleared and refilled together so index i in imageUrls
                        // always matches the title at index i.
                        imageUrls.clear();
                        issueTitles.clear();
                        for (Article article : articles) {
                            imageUrls.add(article.getImages());
                            // The title joins the group title, the issue with the 期 suffix and the
                            // article title, e.g. group "A", issue "12" and title "B" give "A12期
                            // B".
                            issueTitles.add(String.format("%s%s期 %s", data.getTitle(), article.getIssue(), article.getTitle()));
                        }
                        hasMore = data.isExpanded();
                        // The adapter reports POSITION_NONE for every page, so this call rebuilds
                        // each page from the new lists.
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the titles exist before any view is built.
        issueTitles = (ArrayList<String>) getArguments().getSerializable("from_picture_secret");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        View v = inflater.inflate(R.layout.image_brower_layout, container, false);
        // Arguments are read before initViews because initViews branches on itemType and
        // currentPosition.
        readArguments();
        initViews(v);
        // Subscribing last means pagerAdapter already exists when the first event calls
        // notifyDataSetChanged.
        subscribeToData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event-bus subscription so no later ChannelGroup event reaches this fragment
        // after it is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    private void initViews(final View v) {
        showBeforeButton  = (TextView) v.findViewById(R.id.show_before);
        saveButton = (TextView) v.findViewById(R.id.save);
        viewPager = (ViewPager) v.findViewById(R.id.imgs_viewpager);
        final TextView tag = (TextView) v.findViewById(R.id.tag);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        final LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.ll_title);
        // Titled mode shows the title bar and hides the page counter; otherwise the counter is
        // shown instead.
        if (issueTitles != null){
            llTitle.setVisibility(View.VISIBLE);
            tag.setVisibility(View.INVISIBLE);
        }else {
            llTitle.setVisibility(View.INVISIBLE);
            tag.setVisibility(View.VISIBLE);
        }
        // 200: local file, 201: network image, 202: network bitmap
        if (itemType == 200 || itemType == 201 || itemType == 202) {
            imageUrls = (ArrayList<String>) getArguments().getSerializable("item_list");

            if (itemType == 201 || itemType == 202) {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setEnabled(true);
                // On Wi-Fi, or when the cached flow_flag is set, pages load through
                // OriginalImageUrl at once. Otherwise they use CompressedImageUrl, and the
                // show-before button lets the user switch.
                if (CommonUtils.isWifiConnected(getActivity())) {
                    showBeforeButton.setVisibility(View.INVISIBLE);
                    showBeforeButton.setEnabled(false);
                    useOriginalUrl = false;
                } else if (CacheUtil.getCacheBoolean(getActivity(), "flow_flag")) {
                    showBeforeButton.setVisibility(View.INVISIBLE);
                    showBeforeButton.setEnabled(false);
                    useOriginalUrl = false;
                } else {
                    showBeforeButton.setVisibility(View.VISIBLE);
                    showBeforeButton.setEnabled(true);
                    useOriginalUrl = true;
                }
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The primary view is the page the adapter last marked in setPrimaryItem,
                        // so the save acts on the page on screen.
                        View currentView = pagerAdapter.getPrimaryView();
                        if (currentView != null) {
                            // The page layout's first child is taken as the PhotoView that holds
                            // the loaded image.
                            ImageView imageView = (PhotoView) (((ViewGroup) currentView).getChildAt(0));
                            if (imageView == null) {
                                return;
                            }
                            Drawable sourceDrawable = imageView.getDrawable();
                            // The drawable is null while no image has been set yet, so there is
                            // nothing to save.
                            if (sourceDrawable == null) {
                                Toast.makeText(getActivity(), "保存出错了...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The file is named from the current time in milliseconds, e.g.
                            // 1700000000000.jpg. On success the button hides until onPageSelected
                            // shows it again.
                            if (ImageUtil.saveImageToGallery(getActivity(), PhotoUtils.drawableToBitmap(sourceDrawable), System.currentTimeMillis() + ".jpg")) {
                                Toast.makeText(getActivity(), "图片保存成功", Toast.LENGTH_SHORT).show();
                                saveButton.setVisibility(View.INVISIBLE);
                                saveButton.setEnabled(false);
                            }
                        }
                    }
                });
                showBeforeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBeforeButton.setVisibility(View.INVISIBLE);
                        showBeforeButton.setEnabled(false);
                        // Once cleared, the flag stays false, so later pages also load through
                        // OriginalImageUrl.
                        useOriginalUrl = false;
                        // A new adapter is attached rather than notifying the old one, so every
                        // page reloads with the changed flag.
                        refreshPager(viewPager, tag , tvTitle);
                    }
                });
            }

        } else {
            Toast.makeText(getActivity(), "图片加载错误", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // The counter is one-based, e.g. position 2 in a list of 5 shows "3/5".
        tag.setText((currentPosition + 1) + "/" + imageUrls.size());
        showTitle(tvTitle);

        if (issueTitles !=null){
            // Titled galleries can grow through bus events, so only one page on each side is kept
            // alive.
            viewPager.setOffscreenPageLimit(1);
        }else {
            // Without titles, all pages stay alive, e.g. 5 images give a limit of 4 and no page is
            // rebuilt while swiping.
            viewPager.setOffscreenPageLimit(imageUrls.size() - 1);
        }

        // The adapter is attached before setCurrentItem so the pager has pages to jump to.
        pagerAdapter = new ImgBrowerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (issueTitles !=null){
                    // This runs on every scroll frame, so the toast can repeat while the user
                    // drags on the last page.
                    if (arg0 == imageUrls.size() - 1 && hasMore){
                        CommonUtils.showToast("没有更多图谜了～", getActivity());
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                tag.setText((arg0 + 1) + "/" + imageUrls.size());
                showTitle(tvTitle);
                // A successful save hid the button, and here it is shown again for the newly
                // selected page.
                if (itemType == 201 || itemType == 202) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(true);
                }
                if (issueTitles !=null){
                    // Reaching the last page with hasMore false posts the string event. An answer
                    // arriving as a ChannelGroup through subscribeToData replaces the lists.
                    if (imageUrls.size() - 1 == arg0 && hasMore == false){
                        EventBus.getInstance().post("pervious_load_data");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void showTitle(TextView tvTitle) {
        if (issueTitles != null){
            // Uses currentPosition, so it must be called after currentPosition is updated for the
            // new page.
            tvTitle.setText(issueTitles.get(currentPosition));
        }
    }

    private void refreshPager(ViewPager viewPager, TextView tag, TextView title) {
        // Assigning the field keeps the save button working on the new adapter's primary view.
        pagerAdapter = new ImgBrowerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        tag.setText((currentPosition + 1) + "/" + imageUrls.size());
        showTitle(title);

    }

    /**
     * Builds one page per entry in imageUrls and chooses the loader by itemType. The view returned
     * from instantiateItem is also the page key.
     */
    public class ImgBrowerPagerAdapter extends PagerAdapter {
        /**
         * Set by setPrimaryItem and read by the save button; it stays null until the pager first
         * marks a page.
         */
        private View primaryView;

        ImgBrowerPagerAdapter() {
        }

        public View getPrimaryView() {
            return primaryView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View currentView = (View) object;
            if (currentView == null) {
                return;
            }
            PhotoView imageView = (PhotoView) currentView.findViewById(R.id.photo_view);
            Drawable drawable = imageView.getDrawable();
            // Clearing the image of a page that shows a live Glide bitmap drops the view's hold on
            // that bitmap before the page leaves the container.
            if (drawable != null && drawable instanceof GlideBitmapDrawable) {
                Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageResource(0);
                }
            }
            container.removeView(currentView);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryView = (View) object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.img_browser_item, null);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.photo_view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final LinearLayout loading = (LinearLayout) view.findViewById(R.id.loading);
            // Type 200 loads a local file path and first shows a preview at 1% of full size.
            if (itemType == 200) {
                DrawableTypeRequest<File> thumbnailRequest = Glide.with(getActivity())
                        .load(new File(imageUrls.get(position)));
                thumbnailRequest.thumbnail(0.01f);
                thumbnailRequest.into(imageView);

            } else if (itemType == 201) {

                // Checks the position against the list, which bus events can replace between page
                // requests.
                if (imageUrls.size() > 0 && imageUrls.size() > position) {

                    loading.setVisibility(View.VISIBLE);
                    // URLs that end with the gif string resource are decoded as animations and
                    // cache their source bytes.
                    if (imageUrls.get(position).endsWith(ResourceUtil.getStringById(R.string.gif))){

                        GifTypeRequest<String> requestBuilder = Glide.with((DoubleBallApplication.getInstance()))
                                .load(imageUrls.get(position))
                                .asGif();

                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        requestBuilder.placeholder(R.drawable.si_default);
                        requestBuilder.listener(new RequestListener<String, GifDrawable>() {

                            // If GIF decoding fails, the same URL is loaded again as a still
                            // bitmap, and that request has its own error handling.
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                // GIF decoding failed, fall back to a still bitmap
                                BitmapTypeRequest<String> requestBuilder = Glide.with(getContext())
                                        .load(imageUrls.get(position))
                                        .asBitmap();

                                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                requestBuilder.placeholder(R.drawable.si_default);
                                requestBuilder.listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        loading.setVisibility(View.GONE);
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
                                        }
                                        // Returning false lets Glide go on with its default
                                        // failure handling, which sets the error drawable on the
                                        // view.
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loading.setVisibility(View.GONE);
                                        return false;
                                    }
                                });
                                requestBuilder.error(R.drawable.si_default);
                                requestBuilder.into(imageView);
                                e.printStackTrace();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                return false;
                            }

                        });
                        requestBuilder.error(R.drawable.si_default);
                        requestBuilder.into(imageView);
                    } else {

                        // The URL is wrapped in a model type according to useOriginalUrl. The
                        // listener's generic type matches ImageModel, the type these wrappers are
                        // used as.
                        Object object = (useOriginalUrl) ? new CompressedImageUrl(imageUrls.get(position)) : new OriginalImageUrl(imageUrls.get(position));
                        DrawableTypeRequest requestBuilder = Glide.with((DoubleBallApplication.getInstance()))
                                .load(object);
                        requestBuilder.dontAnimate();
                        // Shows a 10% size preview while the full image loads, and caches the
                        // transformed result rather than the source.
                        requestBuilder.thumbnail(0.1f);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
                        requestBuilder.error(R.drawable.img_default);
                        requestBuilder.listener(new RequestListener<ImageModel, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, ImageModel model, Target<GlideDrawable> target, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, ImageModel model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                return false;
                            }

                        });
                        requestBuilder.into(imageView);
                    }
                }

            } else if (itemType == 202) {
                // Type 202 always decodes the URL as a still bitmap, with no GIF check or URL
                // wrapper.
                BitmapTypeRequest<String> requestBuilder = Glide.with(getContext())
                        .load(imageUrls.get(position))
                        .asBitmap();

                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.placeholder(R.drawable.si_default);
                requestBuilder.listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        return false;
                    }
                });
                requestBuilder.error(R.drawable.si_default);
                requestBuilder.into(imageView);
            }
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on any photo closes the whole activity.
                    getActivity().finish();
                }
            });

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
            // instead of keeping old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the page view itself as the key object.
            return arg0 == arg1;
        }
    }


}
