/*
 * Feeds a RecyclerView of articles mixed with feed ads. ExtendedRecord rows use the single-photo
 * layout with one optional image, and TaggedRecord rows use the three-photo layout with up to
 * three thumbnails or one wide video cover. Any other item is handed to FeedAdHelper, which
 * supplies its view type and binding. Both record kinds share bindCommonInfo for the author,
 * title, relative time and the tap that opens the article detail page. Keywords set through
 * setKeywords are painted red in the author and title text, and the ad helper inserts ads into the
 * same data list both in setItems and when an ad becomes available.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.model.ExtendedRecord;
import com.pelmebex.common.model.RecordBase;
import com.pelmebex.common.model.TaggedRecord;
import com.pelmebex.common.util.CollectionUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.feed.FeedAdHelper;

public class InformationAdapter extends BaseRecyclerAdapter implements FeedAdHelper.IFeedAdLoadListener{
    private Context context;
    /**
     * Record view types; getLayoutRes tests them before asking the helper whether a type belongs
     * to an ad.
     */
    private static int onePhotoType = 1;
    private static int threePhotoType = 0;
    /**
     * The list passed to the constructor; setItems appends to it and the ad helper inserts ads
     * into it.
     */
    private ArrayList data;
    private int itemWidth;
    private int itemHeight;
    private int singleImageHeight;
    private int margin;
    private int padding;
    private String title;
    private ArrayList<String> keywords;
    private long timeThreshold = 1000000000000L;
    FeedAdHelper adHelper;

    public InformationAdapter(Context context,  ArrayList items,String title,int golds) {
        super(context, items);
        this.context = context;
        this.data = items;
        this.title = title;
        // The context must be an Activity, because it is cast both here and when building the ad
        // context.
        int widthPixels = CommonUtils.getScreenWidth((Activity) context);
        margin = (int) context.getResources().getDimension(R.dimen.dimens_6_dp);
        padding = (int)context.getResources().getDimension(R.dimen.dimens_15_dp);
        // Three thumbnails share the width left after two side paddings and two gaps; with 1080
        // px, an 18 px gap and 45 px padding, (1080 - 36 - 90) / 3 gives 318 px wide, and 318 * 22
        // / 27 gives 259 px high in integer math.
        itemWidth = (widthPixels-margin * 2 - padding * 2) / 3;
        itemHeight = itemWidth * 22/27;
        singleImageHeight = context.getResources().getDimensionPixelSize(R.dimen.dimens_140_dp);
        adHelper = new FeedAdHelper("feed-multi", this, new AdContext((Activity) context, null), AdManager.getInstance());
    }
    @Override
    public void onFeedAdAvailable() {
        // Inserts the ready ad into the current data, passing this adapter along with it.
        adHelper.tryInsertAdDataToAdapterData(data, this);
    }

    public void setItems(ArrayList items) {
        // A null or empty page is ignored, so no refresh happens.
        if(null == items || items.size() == 0) {
            return;
        }
        data.addAll(items);
        adHelper.tryInsertAdDataToAdapterData(data, this);
        notifyDataSetChanged();
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int index, final Object obj) {
        if(obj instanceof ExtendedRecord) {
            final ExtendedRecord record = (ExtendedRecord) obj;
            bindCommonInfo(viewHolder, record);

            //单张照片
            if (!TextUtils.isEmpty(record.getExtra())) {
                // An empty extra hides the photo block; otherwise the extra is loaded as the image
                // URL, with the placeholder shown while loading and on error.
                viewHolder.setVisibleOrGone(R.id.ll_photo, true);
                ImageView image_icon = (ImageView) viewHolder.findView(R.id.iv_photo);
                DrawableTypeRequest<String> load = Glide.with(context).load(record.getExtra());
                load.placeholder(R.drawable.information_placeholder);
                load.error(R.drawable.information_placeholder);
                load.centerCrop();
                load.into(image_icon);
            } else {
                viewHolder.setVisibleOrGone(R.id.ll_photo, false);
            }
        }else if(obj instanceof TaggedRecord){
            final TaggedRecord record = (TaggedRecord) obj;
            bindCommonInfo(viewHolder, record);

            LinearLayout linearLayoutPhoto = (LinearLayout) viewHolder.findView(R.id.ll_photo);
            ImageView iv_PlayVideo = (ImageView) viewHolder.findView(R.id.iv_play_video);
            List<String> tags = record.getTags();
            int count = tags.size();

            // Without a remark, up to three tags become thumbnails and the play icon is hidden;
            // with a remark, the play icon shows and only the first tag is used. For example, five
            // tags and no remark give three images, while five tags with a remark give one.
            if(TextUtils.isEmpty(record.getRemark())) {
                if(count > 3){
                    count = 3;
                }
                iv_PlayVideo.setVisibility(View.GONE);
            } else {
                iv_PlayVideo.setVisibility(View.VISIBLE);
                if(count > 1){
                    count = 1;
                }
            }

            // Old images are removed first because the holder may be recycled from another row.
            linearLayoutPhoto.removeAllViews();
            for(int i=0; i<count; i++){
                ImageView imageView = new ImageView(context);

                LinearLayout.LayoutParams params;
                if (TextUtils.isEmpty(record.getRemark())) {
                    params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    // Only thumbnails after the first get a left margin, matching the two gaps
                    // subtracted when itemWidth was computed.
                    if(i> 0){
                        params.setMargins(margin,0,0,0);
                    }
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, singleImageHeight);
                }

                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(true);

                String tag = tags.get(i);
                DrawableTypeRequest<String> load = Glide.with(context).load(tag);
                load.error(R.drawable.information_placeholder);
                load.placeholder(R.drawable.information_placeholder);
                load.centerCrop();
                load.into(imageView);

                linearLayoutPhoto.addView(imageView);
            }

        }else{
            // Any item that is neither record kind is bound by the ad helper.
            adHelper.bindViewHolder(viewHolder, obj);
        }
    }

    private void bindCommonInfo(BaseViewHolder viewHolder, final RecordBase record) {
        TextView tvName = (TextView) viewHolder.findView(R.id.tv_name);
        String name_info = record.getSubtitle();
        if (!TextUtils.isEmpty(name_info)) {
            // Subtitles longer than six characters are cut to their first six before highlighting.
            if (name_info.length() > 6) {
                highlightKeywords(tvName, name_info.substring(0, 6));
            } else {
                highlightKeywords(tvName, name_info);
            }
        } else {
            tvName.setText("");
        }

        String title = record.getTitle();
        title = toHalfWidth(title);
        TextView tivTitle = viewHolder.getTextView(R.id.tv_title);
        highlightKeywords(tivTitle, title);

        //时间
        long time =  record.getTimestamp();
        // Values above the threshold are divided by 1000 and then multiplied by 1000 again, so
        // 1500000000123 becomes 1500000000000 and 1500000000 also becomes 1500000000000; either
        // way formatRelativeTime receives a whole-thousand value.
        if (time > timeThreshold) time = time / 1000;
        viewHolder.setText(R.id.tv_time, DateUtils.formatRelativeTime(time * 1000) + " ");

        //跳转详情页面
        viewHolder.findView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                User user = UserManager.getInstance().getUser();
                // A signed-out user sends an empty session id.
                bundle.putString("sid", (user == null ? "" : user.sessionId));
                bundle.putString("title", InformationAdapter.this.title);
                bundle.putString("authorName", record.getSubtitle());
                bundle.putString("article_title", record.getTitle());
                bundle.putString("video", record.getRemark());
                bundle.putInt("id", record.getLevel());
                String hideLottery = "";
                // Only this package name adds the hide parameter to the detail URL.
                if("com.pelmebex.wangcai".equals(SysInfo.packageName)){
                    hideLottery = "&hide=true";
                }
                // Both the detail URL and the bundle use getLevel as the article id.
                String url = ApiUrlBuilder.getInstance().buildUrl(new String[]{"v7/information/articledetail?id=" + record.getLevel() + hideLottery + "&showLike=false"});
                CommonUtils.openInformation(context, url, bundle);
            }
        });
    }

    private String toHalfWidth(String str){
        //全角空格为12288，半角空格为32
        //其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == 12288) {
                charArray[i] = (char) 32;
            } else if (charArray[i] > 65280 && charArray[i] < 65375) {
                charArray[i] = (char) (charArray[i] - 65248);
            }
        }
        return new String(charArray);
    }

    @Override
    public int getLayoutRes(int valType) {
        // A type that matches neither record type nor an ad falls back to the single-photo layout.
        if (valType == threePhotoType) {
            return R.layout.item_wangcai_threephoto_information;
        } else if (onePhotoType == valType) {
            return R.layout.item_wangcai_onephoto_information;
        } else if(adHelper.isAdType(valType)) {
            return R.layout.item_wangcai_information_ad_entry;
        } else {
            return R.layout.item_wangcai_onephoto_information;
        }
    }

    @Override
    public int resolveViewType(int position, Object item) {
        // The helper returns the -1 default for items it does not treat as ads, which lets the
        // record checks run.
        int adType = adHelper.getItemViewType(item, -1);
        if(adType != -1) return adType;
        if (item instanceof ExtendedRecord) {
            return onePhotoType;
        } else if(item instanceof TaggedRecord) {
            return threePhotoType;
        } else {
            return onePhotoType;
        }
    }

    private void highlightKeywords(TextView info,String content){
        // With no keywords or with empty content, the text is set as it is, with no spans.
        if(CollectionUtil.isNullOrEmpty(keywords)){
            info.setText(content);
            return;
        }
        if(TextUtils.isEmpty(content)){
            info.setText(content);
            return;
        }
        SpannableString spannableInfo = new SpannableString(content);
        for (int i = 0; i < keywords.size(); i++) {
            // Each keyword is matched case-insensitively as literal text.
            Pattern keyword = Pattern.compile(Pattern.quote(keywords.get(i)), Pattern.CASE_INSENSITIVE);
            Matcher mat = keyword.matcher(spannableInfo);
            // Every match of a keyword gets its own red span, and spans from overlapping keywords
            // simply stack.
            while (mat.find()) {
                int start = mat.start();
                int end = mat.end();
                spannableInfo.setSpan(new ForegroundColorSpan(Color.RED),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            info.setText(spannableInfo);
        }
    }
}
