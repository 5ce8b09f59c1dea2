/*
 * Fills a wrapping layout with square cells that show comma-separated lottery numbers, inserting a
 * "+" cell for three named games and colouring the two number groups differently. One static call
 * measures the cell size, makes sure the layout holds the right number of cells, builds the
 * display array, and then sets the text and colour of the cells in order. Nothing is drawn unless
 * the string is non-empty and both the layout and the context are non-null; gameName is then
 * required.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.view.WrapLinearLayout;

public class LotteryNumberRenderer {

    public static void renderNumbers(Context context,WrapLinearLayout wrapLinearLayout,String numberString,String gameName){
        if(!TextUtils.isEmpty(numberString)&&wrapLinearLayout!=null&&context!=null){
            // These three games get an extra "+" cell; other games show the values as given.
            boolean hasPlus = gameName.equals("shuangseqiu")||gameName.equals("qilecai")||gameName.equals("daletou");
            TextView textView= (TextView) LayoutInflater.from(context).inflate(R.layout.item_predict_num, null, false);
            // The width of "00" in the item's paint sets both the cell width and height, so every
            // cell is a square sized for two digits.
            int textWidth = (int)textView.getPaint().measureText("00");
            wrapLinearLayout.setCellHeight(textWidth);
            wrapLinearLayout.setCellWidth(textWidth);
            // Cells are recreated when their count does not match the string and reused otherwise.
            // Their count comes from the string, e.g. 7 values with a plus game give 9 cells.
            int length = hasPlus ? (numberString.split(",").length + 1) : numberString.split(",").length;
            if (wrapLinearLayout.getChildCount()!=length + 1) {
                wrapLinearLayout.removeAllViews();
                for (int i = 0; i < length + 1; i++) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_predict_num, null, false);
                    tv.setWidth(textWidth);
                    tv.setHeight(textWidth);
                    wrapLinearLayout.addView(tv);
                }
            }

            String [] nums;
            if (hasPlus){
                String [] tempNums = numberString.split(",");
                // The plus goes before the last value for the first two games and before the last
                // two values for daletou; e.g. daletou "1,2,3,4,5,6,7" gives plusIndex 5 and
                // displays 1,2,3,4,5,+,6,7.
                int plusIndex = gameName.equals("shuangseqiu")||gameName.equals("qilecai")?tempNums.length-1:tempNums.length-2;
                nums = new String[tempNums.length+1];
                for (int i=0;i<tempNums.length;i++){
                    nums[i] = tempNums[i];
                }
                // Shifts the values from plusIndex onward one slot right, overwriting the copies
                // made above, which frees the slot at plusIndex for the plus.
                for (int i=plusIndex;i<nums.length-1;i++){
                    nums[i+1] = tempNums[i];
                }
                nums[plusIndex] = "+";
            }else {
                nums = numberString.split(",");
            }
            // Every shown value first gets the red colour; the games below then recolour the tail.
            for (int i = 0; i < nums.length; i++) {
                ((TextView) wrapLinearLayout.getChildAt(i)).setText(nums[i]);
                ((TextView) wrapLinearLayout.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.color_da5454));
            }
            // For these two games the last value is blue and the plus just before it is dark.
            if (gameName.equals("shuangseqiu")||gameName.equals("qilecai")){
                ((TextView) wrapLinearLayout.getChildAt(nums.length - 1)).setTextColor(context.getResources().getColor(R.color.color_4a90e2));
                ((TextView) wrapLinearLayout.getChildAt(nums.length - 2)).setTextColor(context.getResources().getColor(R.color.color_222222));
            }
            // For daletou the last two values are blue and the plus at length-3 is dark, which
            // matches plusIndex.
            if (gameName.equals("daletou")){
                ((TextView) wrapLinearLayout.getChildAt(nums.length - 1)).setTextColor(context.getResources().getColor(R.color.color_4a90e2));
                ((TextView) wrapLinearLayout.getChildAt(nums.length - 2)).setTextColor(context.getResources().getColor(R.color.color_4a90e2));
                ((TextView) wrapLinearLayout.getChildAt(nums.length - 3)).setTextColor(context.getResources().getColor(R.color.color_222222));
            }
        }
    }
}
