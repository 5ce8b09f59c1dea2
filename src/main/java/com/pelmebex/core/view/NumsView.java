/*
 * Lays out a grid of NumberView balls, with an optional title bar above them and optional
 * description text under each ball. It handles taps to toggle selection and limits how many balls
 * can be picked by disabling unselected ones. It also offers random picks, queries of the picked
 * numbers, and a posted flip animation for balls not among a given set. Balls are built by the
 * addNumber methods and funnelled through addNumberItems, which gives each ball its index and
 * makes this view its click listener, so every tap reaches setItemSelected. onMeasure sizes each
 * ball as a square of text size times itemScale, and onLayout places them in rows of columnCount
 * under the title.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.model.Ball;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.FlipAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 投注号码视图组件
 */
public class NumsView extends ViewGroup implements View.OnClickListener {

    /** 选中状态变化回调接口 */
    public interface SelectionListener {
        /**
         * Called from setItemSelected only when single-choice mode is off, after enabled states
         * have been updated; position is the ball's index in subItems.
         */
        void onSelected(NumberView numberView, int position);
    }

    // ======================== 成员变量 ========================

    private ArrayList<NumberView> subItems = new ArrayList<>();
    /**
     * Paired with subItems by position: the description at index i is measured and laid out under
     * ball i. Extra entries without a matching ball are never positioned.
     */
    private ArrayList<TextView> subItemsDes = new ArrayList<>();
    /**
     * This class never adds to it; refreshEnabledState reads it to disable listed unselected
     * balls, and resetSelection(true) clears it. Each value must be a valid index into subItems or
     * refreshEnabledState throws.
     */
    public ArrayList<Integer> selectedIndexes = new ArrayList<>();
    public TextView titleView;
    public TextView desView;
    public RelativeLayout titleLayout;

    /**
     * Used as a modulus in onMeasure and onLayout, so it must be at least 1. adjustItemSpacing
     * divides by columnCount - 1, so it needs at least 2.
     */
    public int columnCount = 6;
    /**
     * Horizontal gap between balls and vertical gap between rows, in pixels. init overwrites it
     * with a 5dp default, and constructors that take a spacing assign it after init so the passed
     * value wins.
     */
    public int itemSpacing = 5;
    /**
     * Ball side length is text size times this factor; a 40px text size with 2.0 gives an 80px
     * square.
     */
    public float itemScale = 2.0F;

    /**
     * When false, descriptions are measured and laid out at zero size, so they take no space.
     */
    private boolean needShowDes = false;
    /**
     * When true, setItemSelected keeps at most one ball selected and skips the limit check and the
     * listener.
     */
    private boolean changeSelectedBallMode = false;
    /**
     * Once the count of selected and enabled balls reaches this value, every unselected ball is
     * disabled. The large default leaves selection effectively unlimited.
     */
    private int selectAmountMax = 999999999;
    private SelectionListener selectionListener;

    // ======================== 构造方法 ========================

    public NumsView(Context context) {
        super(context);
        init(context);
    }

    public NumsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * init runs first so the given spacing replaces the dp default set there.
     */
    public NumsView(Context context, int columnCount, int itemSpacing, int padding) {
        super(context);
        init(context);
        this.columnCount = columnCount;
        this.itemSpacing = itemSpacing;
        setPadding(padding, padding, padding, padding);
    }

    /**
     * columnCount keeps its default of 6 here.
     */
    public NumsView(Context context, int itemSpacing, int padding) {
        super(context);
        init(context);
        this.itemSpacing = itemSpacing;
        setPadding(padding, padding, padding, padding);
    }

    public NumsView(Context context, int columnCount, int itemSpacing, int padding, float itemScale) {
        super(context);
        init(context);
        this.columnCount = columnCount;
        this.itemSpacing = itemSpacing;
        this.itemScale = itemScale;
        setPadding(padding, padding, padding, padding);
    }

    private void init(Context context) {
        // Default gap, converted from dp by BallUtil.
        itemSpacing = BallUtil.dpToPxScaled(context, 5.0F);
        BallUtil.dpToPxScaled(context, 16.0F);
    }

    // ======================== 号码添加方法 ========================

    public void addNumberItems(NumberView... numberViews) {
        // Each ball's itemIndex is its position in subItems, which onClick uses to map a tap back
        // to setItemSelected. Null entries are skipped and use no index.
        int count = numberViews.length;
        int i = 0;
        while (i < count) {
            NumberView numberView = numberViews[i];
            if (numberView != null) {
                numberView.itemIndex = subItems.size();
                subItems.add(numberView);
                addView(numberView);
                numberView.setOnClickListener(this);
            }
            i++;
        }
        // A single layout request covers the whole batch.
        requestLayout();
    }

    public void addNumberRange(int start, int end, boolean isRed) {
        // Uses the 1.12 scale and the text size from the number_text_size integer resource.
        addNumberRangeWithStyle(start, end, 1.12F, isRed, getNumberTextSize(getContext()));
    }

    public void addNumberRangeWithFlag(int start, int end, boolean isRed, boolean formatTwoDigit) {
        addNumberRangeFull(start, end, 1.12F, isRed, getNumberTextSize(getContext()), formatTwoDigit);
    }

    public void addNumberRangeWithStyle(int start, int end, float scale, boolean isRed, int textSize) {
        // Labels always go through BallUtil.formatTwoDigits.
        addNumberRangeFull(start, end, scale, isRed, textSize, true);
    }

    public void addNumberRangeFull(int start, int end, float scale, boolean isRed, int textSize, boolean formatTwoDigit) {
        // Inclusive range: 1 to 33 adds 33 balls, whose indexes continue from the current size. If
        // start exceeds end, nothing is added. getSelectNums and getEnableSelectNums parse these
        // labels with Integer.valueOf, so they depend on numeric text.
        for (int i = start; i <= end; i++) {
            NumberView numberView;
            if (isRed) {
                numberView = NumberView.createRedSized(getContext(),
                        formatTwoDigit ? BallUtil.formatTwoDigits(i) : "" + i, scale, false, textSize);
            } else {
                numberView = NumberView.createBlueSized(getContext(),
                        formatTwoDigit ? BallUtil.formatTwoDigits(i) : "" + i, scale, false, textSize);
            }
            addNumberItems(numberView);
        }
    }

    public void addZodiacItems() {
        // Twelve text labels, all built in blue style with a fixed text size of 18 instead of the
        // resource value.
        String[] zodiacNames = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        for (int i = 0; i <= zodiacNames.length - 1; i++) {
            String name = zodiacNames[i];
            addNumberItems(NumberView.createBlueSized(getContext(), "" + name, 1.12F, false, 18));
        }
    }

    // ======================== 标题 / 说明方法 ========================

    public void addDescViews(TextView... descViews) {
        for (TextView descView : descViews) {
            if (descView != null) {
                // Descriptions are recolored and appended in order; the nth one added sits under
                // the nth ball.
                descView.setTextColor(getResources().getColor(R.color.gray4));
                subItemsDes.add(descView);
                addView(descView);
            }
        }
        requestLayout();
    }

    public void setDesFlag(int drawableRes) {
        try {
            // desView is null until setTitleBar has run. The call then throws, and the catch only
            // logs it, just as for a bad resource id. The drawable goes on the right side.
            desView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(drawableRes), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDes(String description) {
        // A null or empty description leaves the view's previous text and visibility unchanged.
        if (desView != null && !TextUtils.isEmpty(description)) {
            desView.setText(description);
            desView.setVisibility(VISIBLE);
        }
    }

    public void setTitleFlag(int drawableRes) {
        try {
            // As with setDesFlag, a missing titleView or bad resource is only logged. The drawable
            // goes on the left.
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(drawableRes), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleAndDes(String title, String description) {
        // Style 0 hides the shark view, and the null select listener hides the select button.
        setTitleBar(title, description, 0, null, null, 0);
    }

    public void setTitle(String title) {
        // An empty title leaves the view unchanged; otherwise the text is also forced to black and
        // shown.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setTextColor(getResources().getColor(R.color.black));
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setTitleBarWithListener(String title, String description, int style, View.OnClickListener listener) {
        setTitleBar(title, description, style, listener, null, 0);
    }

    public void setTitleBar(String title, String description, int style,
                            View.OnClickListener rightClickListener,
                            View.OnClickListener selectNumListener,
                            int selectCount) {
        // Each call inflates and adds a new title layout and repoints titleLayout, titleView and
        // desView at it. onMeasure and onLayout handle only the layout titleLayout refers to. The
        // WRAP_CONTENT height is overridden because onMeasure measures the title at an exact
        // height.
        titleLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.selection_title_layout, null);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        titleView = titleLayout.findViewById(R.id.item_title);
        desView = titleLayout.findViewById(R.id.item_subtitle);
        addView(titleLayout);
        setTitle(title);
        setDes(description);

        // A positive style shows the shark view, and attaches its click listener only when one is
        // given. A zero or negative style hides it.
        if (style > 0) {
            titleLayout.findViewById(R.id.shark).setVisibility(VISIBLE);
            if (rightClickListener != null) {
                titleLayout.findViewById(R.id.shark).setOnClickListener(rightClickListener);
            }
        } else {
            titleLayout.findViewById(R.id.shark).setVisibility(GONE);
        }

        if (selectNumListener != null) {
            TextView selectBtn = titleLayout.findViewById(R.id.selectNum);
            // Counts 1 to 10 get a matching label. Any other count keeps whatever text the
            // inflated layout has, though the button is still shown.
            if (selectCount == 1) {
                selectBtn.setText(" 选一 ");
            } else if (selectCount == 2) {
                selectBtn.setText(" 选二 ");
            } else if (selectCount == 3) {
                selectBtn.setText(" 选三 ");
            } else if (selectCount == 4) {
                selectBtn.setText(" 选四 ");
            } else if (selectCount == 5) {
                selectBtn.setText(" 选五 ");
            } else if (selectCount == 6) {
                selectBtn.setText(" 选六 ");
            } else if (selectCount == 7) {
                selectBtn.setText(" 选七 ");
            } else if (selectCount == 8) {
                selectBtn.setText(" 选八 ");
            } else if (selectCount == 9) {
                selectBtn.setText(" 选九 ");
            } else if (selectCount == 10) {
                selectBtn.setText(" 选十 ");
            }
            selectBtn.setOnClickListener(selectNumListener);
            titleLayout.findViewById(R.id.selectNum).setVisibility(VISIBLE);
        } else {
            titleLayout.findViewById(R.id.selectNum).setVisibility(GONE);
        }
        requestLayout();
    }

    public void setNeedShowDes(boolean needShowDes) {
        // Affects both the measure and layout passes, so a new layout is requested.
        this.needShowDes = needShowDes;
        requestLayout();
    }

    // ======================== 创建 / 尺寸方法 ========================

    public static NumsView createDefault(Context context) {
        // Seven columns with the spacing, padding and scale chosen in createWithColumns.
        return createWithColumns(context, 7);
    }

    public static NumsView createWithColumns(Context context, int columns) {
        // A 4dp gap, zero padding and a 2.5 scale.
        return new NumsView(context, columns, BallUtil.dpToPxScaled(context, 4.0F), 0, 2.5F);
    }

    public void adjustItemSpacing() {
        // The context must be an Activity because of this cast.
        int screenWidth = CommonUtils.getScreenWidth((Activity) getContext());
        if (subItems.size() > 0 && subItems.get(0) != null) {
            // Every ball is assumed to share the first ball's text size.
            int itemWidth = (int) (subItems.get(0).getTextSize() * itemScale);
            // Spreads the leftover screen width across the gaps. For example, width 1080, item 80
            // and 6 columns give (1080 - 480) / 5 = 120, minus 6dp. The 4dp floor below keeps
            // narrow screens from getting a tiny or negative gap. No layout is requested here.
            itemSpacing = (screenWidth - itemWidth * columnCount) / (columnCount - 1)
                    - CommonUtils.dpToPx(getContext(), 6.0F);
            itemSpacing = Math.max(itemSpacing, BallUtil.dpToPxScaled(getContext(), 4.0F));
        }
    }

    public static int getNumberTextSize(Context context) {
        return context.getResources().getInteger(R.integer.number_text_size);
    }

    /**
     * Matches the gray2, 14sp, centered style used for per-ball descriptions.
     */
    public static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.gray2));
        textView.setTextSize(14.0F);
        return textView;
    }

    // ======================== 选择 / 状态管理方法 ========================

    public void setItemSelected(int position, boolean selected) {
        // Out-of-range positions are ignored, including indexes from random pickers.
        if (position < 0 || position >= subItems.size()) return;

        if (changeSelectedBallMode) {
            // Single-choice path: clears every selection, then sets only this ball. The enabled
            // state of other balls is not touched.
            clearSelection();
            NumberView item = getSubItems().get(position);
            item.setSelected(selected);
            if (selected) {
                // Selecting forces the ball enabled, because getSelectCount counts only balls that
                // are both selected and enabled.
                item.setEnabled(true);
            }
        } else {
            NumberView item = getSubItems().get(position);
            item.setSelected(selected);
            if (selected) {
                item.setEnabled(true);
            }
            // With a limit of 6, picking the sixth ball disables all unselected ones. Deselecting
            // one drops the count to 5, and refreshEnabledState re-enables them.
            if (getSelectCount() >= selectAmountMax) {
                setUnselectedNumsEnable(false);
            } else {
                refreshEnabledState();
            }
            if (selectionListener != null) {
                selectionListener.onSelected(item, position);
            }
        }
    }

    public void clearSelection() {
        // Only the selected flag changes; enabled states and selectedIndexes stay as they are.
        for (NumberView item : subItems) {
            item.setSelected(false);
        }
    }

    public void setItemEnabled(int position, boolean enabled) {
        // Ignored while the limit is reached, so the disabled state that setItemSelected applied
        // to unselected balls cannot be undone here.
        if (position >= 0 && position < subItems.size()
                && getSelectCount() < selectAmountMax) {
            getSubItems().get(position).setEnabled(enabled);
        }
    }

    public void setAllNumbersClickable(boolean clickable) {
        for (NumberView item : subItems) {
            if (item != null) {
                item.setClickable(clickable);
            }
        }
    }

    public void setmChangeSelectedBallMode(boolean changeMode) {
        changeSelectedBallMode = changeMode;
    }

    public void refreshEnabledState() {
        // First re-enables every unselected ball, then disables any listed in selectedIndexes that
        // are not currently selected.
        setUnselectedNumsEnable(true);
        for (int i = 0; i < selectedIndexes.size(); i++) {
            TextView item = subItems.get(selectedIndexes.get(i));
            if (item != null && !item.isSelected()) {
                item.setEnabled(false);
            }
        }
    }

    public void resetItems(boolean resetSelection) {
        // Enabling happens even when resetSelection is false; selection is cleared only on
        // request.
        for (NumberView item : subItems) {
            if (item != null) {
                item.setEnabled(true);
            }
        }
        if (resetSelection) {
            for (NumberView item : subItems) {
                item.setSelected(false);
            }
        }
    }

    public void enableAllItems() {
        for (NumberView item : subItems) {
            if (item != null) {
                item.setEnabled(true);
            }
        }
    }

    public void resetSelection(boolean resetIndexes) {
        // Re-enables before clearing, so balls disabled by the limit become usable again.
        enableAllItems();
        clearSelection();
        if (resetIndexes) {
            selectedIndexes.clear();
        }
    }

    // ======================== 随机选号方法 ========================

    public int pickRandomNum(int excludeNum) {
        // The random value is used directly as a ball index and is returned even if
        // setItemSelected ignored it as out of range.
        int randomNum = BallUtil.randomDigitNotEqual(excludeNum);
        setItemSelected(randomNum, true);
        return randomNum;
    }

    /**
     * Same as pickRandomNum, with the value drawn from BallUtil.randomDigitExcluding.
     */
    public int pickRandomInRange(int min, int max) {
        int randomNum = BallUtil.randomDigitExcluding(min, max);
        setItemSelected(randomNum, true);
        return randomNum;
    }

    public void selectRandomNums(int count) {
        // Does nothing if more picks are asked for than there are balls. Existing picks are
        // cleared, and selectedIndexes is kept.
        if (count > subItems.size()) return;
        resetSelection(false);
        ArrayList<Integer> randomNums = BallUtil.randomUniqueNumbers(count, 0, subItems.size(), true);
        for (int i = 0; i < randomNums.size(); i++) {
            // Each pick goes through setItemSelected, so limit handling and the listener run once
            // per ball.
            setItemSelected(randomNums.get(i), true);
        }
    }

    // ======================== 查询方法 ========================

    @Override
    public boolean equals(Object o) {
        // Two views are equal when their ball labels, joined in order, match. A view with no balls
        // equals no view, not even itself.
        if (!(o instanceof NumsView)) return false;
        return !TextUtils.isEmpty(getSubItemsString())
                && getSubItemsString().equals(((NumsView) o).getSubItemsString());
    }

    /**
     * Skips balls that are selected but disabled, which matches how getSelectCount counts.
     */
    public ArrayList<Integer> getEnableSelectNums() {
        int size = subItems.size();
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NumberView item = subItems.get(i);
            if (item != null && item.isSelected() && item.isEnabled()) {
                result.add(Integer.valueOf(item.getText().toString()));
            }
        }
        return result;
    }

    public int getSelectAmountMax() {
        return selectAmountMax;
    }

    /**
     * Unlike the other loops, this one has no null check.
     */
    public int getSelectCount() {
        int count = 0;
        for (NumberView item : subItems) {
            if (item.isSelected() && item.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts every selected ball by position, whether or not it is enabled.
     */
    public ArrayList<Integer> getSelectIndexs() {
        int size = subItems.size();
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NumberView item = subItems.get(i);
            if (item != null && item.isSelected()) {
                result.add(i);
            }
        }
        return result;
    }

    public ArrayList<Integer> getSelectNums() {
        int size = subItems.size();
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NumberView item = subItems.get(i);
            if (item != null && item.isSelected()) {
                result.add(Integer.valueOf(item.getText().toString()));
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes by a caller affect this view.
     */
    public ArrayList<NumberView> getSubItems() {
        return subItems;
    }

    public ArrayList<TextView> getSubItemsDes() {
        return subItemsDes;
    }

    public String getSubItemsString() {
        if (subItems == null) return "";
        StringBuilder builder = new StringBuilder();
        int size = subItems.size();
        for (int i = 0; i < size; i++) {
            // Labels are appended with no separator.
            builder.append(subItems.get(i).getText());
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same string as equals, so equal views hash alike.
        return getSubItemsString().hashCode();
    }

    public NumberView getNumberItem(int index) {
        if (index >= 0 && index < subItems.size()) {
            return subItems.get(index);
        }
        return null;
    }

    /**
     * Existing enabled states are not re-evaluated until the next setItemSelected.
     */
    public void setSelectAmountMax(int max) {
        selectAmountMax = max;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    // ======================== 动画方法 ========================

    public void applyBallColors(int delayIndex, HashMap<Integer, Ball> balls) {
        // For example, delayIndex 2 passes 3120 as fromDegrees, with 0 as toDegrees, axis 2 and
        // length 1536.
        animateBalls(delayIndex * 60 + 3000, 0.0F, 2, true, true, 1536, balls);
    }

    public void animateBalls(float fromDegrees, float toDegrees, int axis,
                             boolean flip, boolean forward, int length,
                             final HashMap<Integer, Ball> balls) {
        // The Handler binds to the calling thread's Looper, so this must run on a looper thread.
        // The zero delay still defers the work to a later message.
        new Handler().postDelayed((Runnable) new Runnable() {
            @Override
            public void run() {
                ArrayList<String> redBallTexts = new ArrayList<>();
                ArrayList<String> blueBallTexts = new ArrayList<>();

                // Balls with number 1 feed the red text list and those with number 2 the blue
                // list.
                if (balls != null && balls.size() > 0) {
                    ArrayList<Integer> ballIndexes = new ArrayList<>();
                    Iterator<Integer> it = balls.keySet().iterator();
                    boolean isSelected = true;
                    for (int i = 0; i < subItems.size(); i++) {
                        // The iterator is drained on the first pass of the outer loop, so the key
                        // list and text lists are filled once. isSelected ends up holding the flag
                        // of the last ball visited in HashMap order.
                        while (it.hasNext()) {
                            int key = it.next();
                            ballIndexes.add(key);
                            Ball ball = balls.get(key);
                            isSelected = ball.selected;
                            if (ball.number == 1) {
                                redBallTexts.add(ball.text);
                            }
                            if (ball.number == 2) {
                                blueBallTexts.add(ball.text);
                            }
                        }
                        // For example, keys {3, 7} with a final flag of false over 10 balls flip
                        // balls 0, 1, 2, 4, 5, 6, 8 and 9.
                        if (!isSelected) {
                            boolean found = false;
                            for (int j = 0; j < ballIndexes.size(); j++) {
                                // The Integer is unboxed here, so values are compared, not
                                // references.
                                if (ballIndexes.get(j) == i) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                FlipAnimation.startFlip(subItems.get(i), fromDegrees, toDegrees,
                                        axis, flip, forward, length);
                            }
                        }
                    }

                    if (isSelected) {
                        // 红球与蓝球分别比对各自的开奖号码，未命中的号码执行翻转动画
                        for (NumberView item : subItems) {
                            boolean matched = false;
                            // The ball's tag decides which list to check: "red" checks the red
                            // texts, and any other tag checks the blue texts.
                            if (item.getTag().equals("red")) {
                                if (redBallTexts.size() > 0) {
                                    for (int i = 0; i < redBallTexts.size(); i++) {
                                        if (item.getText().equals(redBallTexts.get(i))) {
                                            matched = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (blueBallTexts.size() > 0) {
                                    for (int i = 0; i < blueBallTexts.size(); i++) {
                                        if (item.getText().equals(blueBallTexts.get(i))) {
                                            matched = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!matched) {
                                FlipAnimation.startFlip(item, fromDegrees, toDegrees,
                                        axis, flip, forward, length);
                            }
                        }
                    }
                } else {
                    // A null or empty map flips every ball.
                    for (NumberView item : subItems) {
                        FlipAnimation.startFlip(item, fromDegrees, toDegrees, axis, flip, forward, length);
                    }
                }
            }
        }, 0L);
    }

    // ======================== 子视图管理方法 ========================

    @Override
    public void removeAllViews() {
        // Clearing both lists lets new balls get indexes starting again from 0.
        super.removeAllViews();
        subItems.clear();
        subItemsDes.clear();
    }

    public void setUnselectedNumsEnable(boolean enabled) {
        if (subItems.size() <= 0) return;
        for (int i = 0; i < subItems.size(); i++) {
            TextView numberView = subItems.get(i);
            // Selected balls keep their state, so the selection itself is never disabled.
            if (numberView != null && !numberView.isSelected()) {
                numberView.setEnabled(enabled);
            }
        }
    }

    // ======================== 布局方法 ========================

    public void setGridLayout(int columns, int spacing, int padding, float scale) {
        // No layout is requested; the new values apply on the next measure pass.
        columnCount = columns;
        itemSpacing = spacing;
        itemScale = scale;
        setPadding(padding, padding, padding, padding);
    }

    // ======================== 事件处理方法 ========================

    @Override
    public void onClick(View v) {
        if (v instanceof NumberView) {
            // Toggles the ball's current state and routes it through setItemSelected so the limit
            // and the listener apply.
            boolean selected = !v.isSelected();
            int index = ((NumberView) v).itemIndex;
            setItemSelected(index, selected);
        }
    }

    // ======================== Layout / Measure 方法 ========================

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();

        if (titleLayout != null) {
            // The title takes the top band, and the balls start below it. A 192px title with no
            // padding spans 0 to 192, and the first row begins at 192.
            int titleHeight = titleLayout.getMeasuredHeight() + titleLayout.getPaddingBottom();
            int titleTop = titleLayout.getPaddingTop() + paddingTop;
            int titleRight = getMeasuredWidth() - getPaddingRight();
            paddingTop += titleHeight;
            titleLayout.layout(paddingLeft, titleTop, titleRight, paddingTop);
        }

        // This is a running maximum over all balls so far, not per row. Each ball is centered
        // vertically in a cell of that height.
        int maxItemHeight = -1;
        int row = 0;
        for (int i = 0; i < subItems.size(); i++) {
            int itemRight;
            int viewWidth;
            NumberView numberView = subItems.get(i);
            int viewHeight;
            if (numberView != null) {
                viewWidth = numberView.getMeasuredWidth();
                viewHeight = numberView.getMeasuredHeight();
                int viewLeft = paddingLeft;
                itemRight = viewLeft + viewWidth;
                int viewTop = paddingTop;
                if (viewHeight > maxItemHeight) {
                    maxItemHeight = viewHeight;
                }
                int itemBottom = viewTop + maxItemHeight;
                numberView.layout(viewLeft,
                        (maxItemHeight - viewHeight) / 2 + viewTop,
                        itemRight, itemBottom);
            } else {
                itemRight = paddingLeft;
                viewWidth = 0;
                viewHeight = 0;
            }

            // The description sits directly under its ball and has the ball's width.
            int descTop = viewHeight + paddingTop;
            int descHeightOffset = 0;
            if (subItemsDes.size() > i) {
                TextView descView = subItemsDes.get(i);
                if (descView != null) {
                    if (needShowDes) {
                        descHeightOffset = descView.getMeasuredHeight();
                        int descBottom = descView.getMeasuredHeight() + descTop;
                        descView.layout(paddingLeft, descTop, itemRight, descBottom);
                    } else {
                        descView.layout(0, 0, 0, 0);
                    }
                }
            }

            row++;
            // After every columnCount balls the layout wraps. With 6 columns, 80px balls and a
            // 10px gap, the lefts are 0, 90 and so on up to 450, and the seventh ball drops by 80
            // + 10 plus the last ball's description height.
            if (row % columnCount == 0) {
                paddingTop += descHeightOffset + maxItemHeight + itemSpacing;
                paddingLeft = getPaddingLeft();
            } else {
                paddingLeft += viewWidth + itemSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeight = 0;
        int maxItemHeight = -1;

        for (int i = 0; i < subItems.size(); i++) {
            NumberView numberView = subItems.get(i);
            int spec;
            int descHeight = 0;
            if (numberView != null) {
                // Each ball is measured as an exact square; a 40px text size with 2.0 gives 80 by
                // 80.
                spec = (int) (numberView.getTextSize() * itemScale);
                numberView.measure(MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY));
                if (spec > maxItemHeight) {
                    maxItemHeight = spec;
                }
            } else {
                spec = 0;
            }

            if (subItemsDes.size() > i) {
                TextView descView = subItemsDes.get(i);
                if (descView != null) {
                    if (needShowDes) {
                        // The description is 1.5 times its text size tall and exactly as wide as
                        // its ball.
                        descHeight = (int) (descView.getTextSize() * 1.5F);
                        descView.measure(MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(descHeight, MeasureSpec.EXACTLY));
                    } else {
                        descView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    }
                }
            }

            // A row's height is added at the first ball of each row. For example, 33 balls in 6
            // columns add rows at 0, 6, 12 and so on up to 30, six rows in all; at 80px plus a
            // 10px gap that totals 540px.
            if (i % columnCount == 0) {
                totalHeight += maxItemHeight + descHeight + itemSpacing;
            }
        }

        if (titleLayout != null) {
            totalHeight += titleLayout.getPaddingTop() + titleLayout.getPaddingBottom();
        }

        // The parent's measure specs are ignored. Width is padding plus columnCount times (ball
        // size + gap), so 6 × (80 + 10) = 540. With no balls the size term is -1 per column.
        int measuredWidth = getPaddingLeft() + getPaddingRight()
                + columnCount * maxItemHeight + itemSpacing * columnCount;

        if (titleLayout != null) {
            // The title is measured at a fixed 64dp height and the computed grid width.
            int titleHeight = (int) ResourceUtil.getDimenById(R.dimen.dimens_64_dp);
            titleLayout.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
            totalHeight += titleHeight;
        }

        // The view's own vertical padding is added last.
        int measuredHeight = totalHeight + (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
