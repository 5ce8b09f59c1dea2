/*
 * Lets the user draw coloured strokes over a picture loaded from a file path and then save the
 * result as a JPEG. Stroke colour comes from a seven-entry palette and width from three steps. The
 * chosen indexes are stored through CacheUtil, so the next visit starts with them. The picture is
 * decoded only after the container has been laid out, so it can be sampled to the container's
 * size. Finishing either returns the saved path to the calling activity or opens PublishActivity
 * with it, and the hosting activity is closed in both cases.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.view.compileview.CompileView;
import com.pelmebex.publish.PublishActivity;
import mango.common.navigation.MultiTabActivity;

import java.io.File;

public class CompileBitmapFragment extends FragmentBase {

    /**
     * Parallel to paletteDrawables and to the children of colorGroup: index i in each means the
     * same colour, so all three must keep the same order and length.
     */
    private int[] paletteColors = {Color.rgb(210, 64, 64),
            Color.rgb(232, 122, 67),
            Color.rgb(254, 191, 1),
            Color.rgb(78, 165, 82),
            Color.rgb(79, 182, 171),
            Color.rgb(69, 133, 169),
            Color.rgb(139, 93, 182)};
    private int[] paletteDrawables = {com.pelmebex.core.R.drawable.comp_red, com.pelmebex.core.R.drawable.comp_orange, com.pelmebex.core.R.drawable.comp_yellow, com.pelmebex.core.R.drawable.comp_green, com.pelmebex.core.R.drawable.comp_cyan, com.pelmebex.core.R.drawable.comp_blue, com.pelmebex.core.R.drawable.comp_purple};
    /**
     * Index into the palette arrays, restored from the cache; a value at or past the array length
     * falls back to the first colour.
     */
    private int colorPosition;
    /**
     * Width step: 0 is thin (10), 1 is medium (20), 2 is bold (40). The size click handler keeps
     * incrementing it, so it is read modulo 3 there.
     */
    private int sizeIndex;
    /**
     * Decoded picture owned by this fragment and recycled in onDestroy; it stays null until the
     * first layout pass.
     */
    private Bitmap bitmap;
    private CompileView compileView;
    private LinearLayout colorGroup;
    private TextView colorText;
    private SendAwardBean awardBean;
    private boolean fromCompile;
    private String bitmapPath;
    private View groupView;
    /**
     * When true, the saved path is handed back with setResult instead of opening the publish
     * screen.
     */
    private boolean resultMode;

    /**
     * Sizes the drawing view to the decoded bitmap's pixel size and sets the bitmap as its
     * background. It needs bitmap to be non-null and the view's parent to use RelativeLayout
     * params, and it is called only from the layout callback in initViews.
     */
    private void fitViewToBitmap() {
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = (RelativeLayout.LayoutParams) compileView.getLayoutParams();
        layoutParams.width = this.bitmap.getWidth();
        layoutParams.height = this.bitmap.getHeight();
        compileView.setLayoutParams(layoutParams);
        compileView.setBitmapBackGround(this.bitmap);
    }

    /**
     * Turns off the host's gesture, so the host must be a MultiTabActivity for the cast. It reads
     * arguments before initViews because initViews uses the colour and size indexes loaded there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MultiTabActivity) getActivity()).setEnableGesture(false);

        View view = inflater.inflate(R.layout.fragment_compile, container, false);

        readArguments(view);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before the layout callback decoded
        // anything, and it keeps a second call from recycling twice.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    /**
     * Loads the cached palette and width indexes and the launch arguments; getArguments() must not
     * be null here.
     */
    private void readArguments(View view) {

    	colorPosition = CacheUtil.getCacheInt(getActivity(), "compilebitmap_position_o");
        sizeIndex = CacheUtil.getCacheInt(getActivity(), "compilebitmap_sizeflag_o");

        // awardBean may be absent; the save handler checks it for null before each use.
        awardBean = getArguments().getParcelable("data");
        fromCompile = getArguments().getBoolean("iscompile");

        setupTitleBarWithText(view, "编辑图片");

        this.resultMode = getArguments().getBoolean("resultfalg");
        this.bitmapPath = getArguments().getString("bitmap");

        String lotteryKey = getArguments().getString("lottery_key");

    }

    private void initViews(View view) {

        compileView = (CompileView) view.findViewById(R.id.compview);
        colorText = (TextView) view.findViewById(R.id.color);
        colorGroup = (LinearLayout) view.findViewById(R.id.ll_comp_group);

        // Restores the saved colour: it paints with it, shows its icon on the colour button and
        // reveals the marker (first child) of the matching palette entry. An index at or past the
        // array length paints with the first colour and shows no marker.
        if (colorPosition < paletteColors.length) {
            compileView.setPaintColor(paletteColors[colorPosition]);
            Drawable drawable = getResources().getDrawable(paletteDrawables[colorPosition]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            colorText.setCompoundDrawables(null, drawable, null, null);
            ((LinearLayout) (colorGroup.getChildAt(colorPosition))).getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            compileView.setPaintColor(paletteColors[0]);
        }

        final TextView sizeView = (TextView) view.findViewById(R.id.size);
        View clearView = view.findViewById(R.id.clear);

        // Three icons for the width button. Each gets bounds because setCompoundDrawables sizes a
        // drawable only by its bounds.
        final Drawable normalDrawable = getResources().getDrawable(R.drawable.comp_normal);
        final Drawable centerDrawable = getResources().getDrawable(R.drawable.comp_center);
        final Drawable boldDrawable = getResources().getDrawable(R.drawable.comp_bold);
        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
        centerDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), centerDrawable.getMinimumHeight());
        boldDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), boldDrawable.getMinimumHeight());

        // Any cached value outside 0 to 2 falls back to the thin width, the same as 0.
        if (this.sizeIndex == 0) {
            compileView.setPaintWidth(10);
            sizeView.setCompoundDrawables(null, normalDrawable, null, null);
        } else if (this.sizeIndex == 1) {
            compileView.setPaintWidth(20);
            sizeView.setCompoundDrawables(null, centerDrawable, null, null);
        } else if (this.sizeIndex == 2) {
            compileView.setPaintWidth(40);
            sizeView.setCompoundDrawables(null, boldDrawable, null, null);
        } else {
            compileView.setPaintWidth(10);
            sizeView.setCompoundDrawables(null, normalDrawable, null, null);
        }

        groupView = view.findViewById(R.id.rl_group);
        // The container has no size until layout, so decoding waits for the first global layout.
        // The listener removes itself first, so the decode and resize happen once.
        groupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                groupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Samples the file down against the container's width and height so the picture
                // fits the area it is shown in.
                bitmap = CacheUtil.decodeSampledBitmap(getActivity(), bitmapPath, groupView.getWidth(), groupView.getHeight());
                fitViewToBitmap();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes the strokes drawn so far.
                compileView.clearStrokes();
            }

        });

        // Each click cycles the stroke width: medium, bold, thin
        sizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // c is taken before the increment. Example: a cached 2 (bold) gives c = 2, so the
                // first click switches to thin and stores 0. sizeIndex then becomes 3, so the next
                // click gives c = 0 and switches to medium.
                int c = sizeIndex++ % 3;

                if (c == 0) {
                    sizeView.setCompoundDrawables(null, centerDrawable, null, null);
                    Toast.makeText(getActivity(), "中", Toast.LENGTH_SHORT).show();
                    compileView.setPaintWidth(20);
                    CacheUtil.putCacheInt(getActivity(), "compilebitmap_sizeflag_o", 1);
                } else if (c == 1) {
                    sizeView.setCompoundDrawables(null, boldDrawable, null, null);
                    Toast.makeText(getActivity(), "粗", Toast.LENGTH_SHORT).show();
                    compileView.setPaintWidth(40);
                    CacheUtil.putCacheInt(getActivity(), "compilebitmap_sizeflag_o", 2);
                } else if (c == 2) {
                    sizeView.setCompoundDrawables(null, normalDrawable, null, null);
                    Toast.makeText(getActivity(), "细", Toast.LENGTH_SHORT).show();
                    compileView.setPaintWidth(10);
                    CacheUtil.putCacheInt(getActivity(), "compilebitmap_sizeflag_o", 0);
                }

            }
        });

        // The title-bar button is made visible and becomes the finish action.
        TextView btn = (TextView) view.findViewById(R.id.set_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setText("完成");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file name is the current wall-clock time in milliseconds, for example
                // 1700000000000.jpg.
                File file = FileUtil.saveBitmapToFile(getActivity(), compileView.getBitmap(), System.currentTimeMillis() + ".jpg");

                // Result mode returns the absolute path under "imgpath" with RESULT_OK, for the
                // caller to read once this activity finishes.
                if (resultMode) {
                    Intent imgResult = new Intent();
                    imgResult.putExtra("imgpath", file.getAbsolutePath());
                    getActivity().setResult(Activity.RESULT_OK, imgResult);
                } else {

                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("bitmapfile", file.getAbsolutePath());
                    // The award title is passed as "lottery_key" whenever an award was given, in
                    // both publish types.
                    if (awardBean != null) intent.putExtra("lottery_key", awardBean.title);


                    // Type 3 with the award attached applies only when an award exists and the
                    // screen was not opened from compile; every other case sends type 4.
                    if (!fromCompile && awardBean != null) {
                        intent.putExtra("type", 3);
                        intent.putExtra("data", awardBean);
                    } else {
                        intent.putExtra("type", 4);
                    }

                    getActivity().startActivity(intent);
                }

                // Runs after both branches, so the editor closes once the file has been handed
                // off.
                getActivity().finish();

            }
        });

        TextView colorTextView = (TextView) view.findViewById(R.id.color);

        // Toggles the palette row. paletteVisible records the row's state and is shared with
        // PaletteClickListener, so either toggle keeps it in step.
        colorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paletteVisible = !paletteVisible;
                if (paletteVisible) {
                    colorGroup.setVisibility(View.VISIBLE);
                } else {
                    colorGroup.setVisibility(View.GONE);
                }
            }
        });

        PaletteClickListener paletteClickListener = new PaletteClickListener();
        // One listener serves every palette entry and tells them apart by view id.
        for (int i = 0; i < colorGroup.getChildCount(); i++) {
            colorGroup.getChildAt(i).setOnClickListener(paletteClickListener);
        }

    }

    /**
     * Whether the palette row is currently shown, as tracked by both toggles; it starts false.
     */
    private boolean paletteVisible;

    class PaletteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int clickedViewId = view.getId();
            // Hides every marker, then shows it again only on the entry whose id matches the
            // tapped view. That entry's index i selects the colour and icon and is cached, so the
            // next visit restores it.
            for (int i = 0; i < colorGroup.getChildCount(); i++) {
                LinearLayout llPalette = (LinearLayout) colorGroup.getChildAt(i);
                llPalette.getChildAt(0).setVisibility(View.INVISIBLE);
                if (clickedViewId == llPalette.getId()) {
                    llPalette.getChildAt(0).setVisibility(View.VISIBLE);
                    compileView.setPaintColor(paletteColors[i]);
                    Drawable drawable2 = getResources().getDrawable(paletteDrawables[i]);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    colorText.setCompoundDrawables(null, drawable2, null, null);
                    CacheUtil.putCacheInt(getActivity(), "compilebitmap_position_o", i);
                }
            }
            // Flips visibility again, so picking a colour while the row is open closes it.
            paletteVisible = !paletteVisible;
            if (paletteVisible) {
                colorGroup.setVisibility(View.VISIBLE);
            } else {
                colorGroup.setVisibility(View.GONE);
            }
        }
    }
}
