/*
 * Shows a guide for following a Weixin public account and sends the user to Weixin by one of two
 * flows. onCreateView reads the fragment arguments and sets scanMode to 1 (scan a code) when type
 * is "weixin_scan_sub", otherwise to 2 (search by name). bindViews then shows the matching guide
 * drawable, sized to the screen width. Tapping either text view checks that Weixin is installed.
 * Mode 1 downloads the code image on an io thread, saves it to the gallery and opens Weixin. Mode
 * 2 opens Weixin with the account name. Both flows show the mask and a top toast, then finish the
 * activity.
 */
package com.pelmebex.common.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WXAttentionLeatFragment extends FragmentBase implements View.OnClickListener {

    private ImageView leadImage;
    private TextView bottomTextView, topTextView, numberTextView;
    private View maskView;
    /**
     * 1 selects the scan-code flow and 2 the search flow; onCreateView always overwrites this
     * before bindViews reads it.
     */
    private int scanMode = 1;
    private String imagePath;
    private String publicSignal,type;
    /**
     * Duration handed to showTopToast; read with getInt, so it is 0 when "alert_time" is absent.
     */
    private int alertTime;
    /**
     * Kept so onDestroyView can cancel a download that is still running.
     */
    private Disposable downloadDisposable;

    /*--------------Initialization - Start-----------------------*/
    private void bindViews(View view){

        leadImage = (ImageView)view.findViewById(R.id.image_lead);
        bottomTextView = (TextView)view.findViewById(R.id.tv_attention_bottom);
        topTextView = (TextView)view.findViewById(R.id.tv_attention_top);
        numberTextView = (TextView) view.findViewById(R.id.number);
        maskView = view.findViewById(R.id.zhezhao);

        bottomTextView.setOnClickListener(this);
        topTextView.setOnClickListener(this);

        // scanMode must already hold its final value here, so onCreateView reads the arguments
        // before calling bindViews.
        if(scanMode==1){
            leadImage.setImageResource(R.drawable.img_wxattention_saoma);
        }else{
            leadImage.setImageResource(R.drawable.img_wxattention_search);
        }

        // Decodes the same drawable again to learn its pixel size, because the ImageView's own
        // size is not known yet.
        adjustImageHeight(scanMode, leadImage);

        // String concatenation turns a missing "publicsignal" argument into the text "null".
        numberTextView.setText("关注公众号："+ publicSignal);
    }
    private void downloadAndSaveImage(){
        try {
            // The chain emits imagePath once, runs the download in map on the io scheduler and
            // delivers the bitmap or the error on the main thread, where views may be touched.
            downloadDisposable = Observable.just(imagePath)
                    .map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String filename) throws Exception {
                            // RxJava 2 does not let map emit null, so a null download result
                            // reaches the error consumer rather than the null branch below.
                            Bitmap bitmap = ImageUtil.downloadBitmap(
                                    filename,
                                    getContext());
                            return bitmap;
                        }
                    })

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap b) {
                            try {
                                if (b != null) {
                                    boolean result = ImageUtil.saveImageToGallery(
                                            getContext(),
                                            b,
                                            "qx_code.jpg");

                                    // When saving fails, nothing happens: there is no toast and
                                    // the mask keeps its state.
                                    if (result) {
                                        maskView.setVisibility(View.VISIBLE);

                                        CommonUtils.showTopToast("" + getResources().getString(R.string.toast_attention_saoma),
                                                getContext(),
                                                alertTime);
                                        CommonUtils.openWeixin(getContext());
                                        // The host activity is closed once Weixin is opened, so
                                        // the guide is not left behind it.
                                        getActivity().finish();
                                    }
                                } else {
                                    maskView.setVisibility(View.GONE);
                                    CommonUtils.showToast("下载图片失败", getContext());
                                }
                            } catch (Exception ex) {
                                maskView.setVisibility(View.GONE);
                                CommonUtils.showToast("获取图片失败", getContext());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) {
                            // Handles download exceptions, including the null result noted above,
                            // with the same message as a null bitmap.
                            maskView.setVisibility(View.GONE);
                            CommonUtils.showToast("下载图片失败", getContext());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*--------------Initialization - End-----------------------*/

    /* ------------Controller - Start ---------------*/
    @Override
    public void onClick(View v) {
        // The top and bottom texts trigger the same action.
        if(v.getId() == R.id.tv_attention_bottom || v.getId() == R.id.tv_attention_top){

            if(scanMode == 1){
                if(CommonUtils.isWeixinInstalled(getContext())) {
                    downloadAndSaveImage();
                }else{
                    CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin),getContext());
                }
            }else{
                if(CommonUtils.isWeixinInstalled(getContext())) {
                    // The toast text says the account name was copied; openWeixinWithText is given
                    // that same name.
                    String result = "已经复制公众号"+ publicSignal + ",长按搜索框，直接粘贴、搜索";
                    maskView.setVisibility(View.VISIBLE);
                    CommonUtils.showTopToast(result,getContext(),alertTime);
                    CommonUtils.openWeixinWithText(getContext(),publicSignal);
                    getActivity().finish();
                }else{
                    CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin),getContext());
                }

            }
        }
    }

    /* ------------Controller - end ---------------*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wxattentionlead_layout,container,false);

        scanMode = 2;
        imagePath = getArguments().getString("imagepath");
        publicSignal = getArguments().getString("publicsignal");
        type = getArguments().getString("type");
        alertTime = getArguments().getInt("alert_time");

        // Only the exact value "weixin_scan_sub" selects mode 1; null, empty or any other type
        // falls to mode 2.
        if (!TextUtils.isEmpty(type) &&type.equals("weixin_scan_sub")){
            scanMode = 1;
        }else{
            scanMode = 2;
        }

        bindViews(view);

        setupTitleBarWithText(view, "关注微信公众号");

        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps the main-thread consumer from touching maskView or getActivity after the
        // view is gone.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        super.onDestroyView();
    }

    /*---------宽度根据屏幕进行调整，高度按图片原始比例计算---------*/
    private int getBitmapSide(int scanMode,boolean bySide){
        // Decodes the whole drawable on every call, so adjustImageHeight decodes it twice; bySide
        // true returns the height and false the width.
        Bitmap bitmap = decodeLeadBitmap(scanMode);
        if(bySide){
            return bitmap.getHeight();
        }else{
            // 图片原始的width
            return bitmap.getWidth();
        }
    }
    private void adjustImageHeight(int scanMode, ImageView image){
        int bmpWidth = getBitmapSide(scanMode,false);
        int bmpHeight = getBitmapSide(scanMode,true);

        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // Width is the screen width less 20dp. For example, a 1080px screen at density 3 loses
        // 60px, which gives 1020.
        lp.width = CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(getActivity(), 20.0F);
        // Multiplies before dividing so integer math keeps precision. For example, 1020 * 1500 /
        // 750 = 2040. Density scaling in decodeResource changes both sides of the image equally,
        // so the ratio holds.
        lp.height = lp.width * bmpHeight/bmpWidth; //we need to adjust height based on the ratio.
        image.setLayoutParams(lp);
    }
    /**
     * Must decode the same drawables that bindViews puts in the ImageView, or the computed ratio
     * would not match the image shown.
     */
    private Bitmap decodeLeadBitmap(int scanMode){
        if(scanMode == 1){
            // 1 为扫一扫二维码
            return BitmapFactory.decodeResource(getResources(), R.drawable.img_wxattention_saoma);
        }else{
            // 2 为通过搜索关注
            return BitmapFactory.decodeResource(getResources(), R.drawable.img_wxattention_search);
        }
    }
}
