/*
 * Popup menu that records which row and column option the user tapped and saves the row before
 * closing. Click listeners are wired in showAsDropDown, which picks one of three item sets by
 * lotteryType, so the content view must contain the ids of that set. onClick maps the tapped id to
 * selectedRow and selectedColumn, then calls saveSelectionAndDismiss. That method stores only the
 * row under a preferences key; the column stays in the public field for callers to read after
 * dismissal.
 */
package com.pelmebex.core.view;

import android.view.View;
import android.widget.PopupWindow;

import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;

public class SelectionPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Public so callers can read or preset the choice. onClick or setSelection sets it, and every
     * basic item sets the column to 0.
     */
    public int selectedRow;
    public int selectedColumn;
    /**
     * Compared with equals in showAsDropDown, so it must be non-null; it decides which item set
     * receives listeners.
     */
    private String lotteryType;

    public SelectionPopupWindow(View contentView, int width, int height, String lotteryType, boolean focusable) {
        super(contentView, width, height, focusable);
        this.lotteryType = lotteryType;
    }

    /**
     * Writes only selectedRow, so the row must already be set when this runs; every onClick branch
     * sets it first. selectedColumn is not persisted.
     */
    private void saveSelectionAndDismiss() {
        PrefsHelper.getInstance().putInt("key_selection_amount", selectedRow);
        dismiss();
    }

    /**
     * Only updates the fields. Nothing is saved and the popup stays open, unlike a click.
     */
    public void setSelection(int row, int column) {
        this.selectedRow = row;
        this.selectedColumn = column;
    }

    /**
     * item_1 is looked up behind a null check, so layouts without it still bind. item_2 through
     * item_10 must exist, or findViewById returns null and setOnClickListener throws.
     */
    public void bindBasicItems() {
        if (getContentView().findViewById(R.id.item_1) != null) {
            getContentView().findViewById(R.id.item_1).setOnClickListener(this);
        }
        getContentView().findViewById(R.id.item_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_3).setOnClickListener(this);
        getContentView().findViewById(R.id.item_4).setOnClickListener(this);
        getContentView().findViewById(R.id.item_5).setOnClickListener(this);
        getContentView().findViewById(R.id.item_6).setOnClickListener(this);
        getContentView().findViewById(R.id.item_7).setOnClickListener(this);
        getContentView().findViewById(R.id.item_8).setOnClickListener(this);
        getContentView().findViewById(R.id.item_9).setOnClickListener(this);
        getContentView().findViewById(R.id.item_10).setOnClickListener(this);
    }

    /**
     * Sub items for rows 6 to 9 with columns 1 and 2, used for any lotteryType other than the two
     * named in showAsDropDown.
     */
    public void bindSubItems() {
        getContentView().findViewById(R.id.item_6_1).setOnClickListener(this);
        getContentView().findViewById(R.id.item_6_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_7_1).setOnClickListener(this);
        getContentView().findViewById(R.id.item_7_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_8_1).setOnClickListener(this);
        getContentView().findViewById(R.id.item_8_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_9_1).setOnClickListener(this);
        getContentView().findViewById(R.id.item_9_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sets both fields before saving, because saveSelectionAndDismiss reads
        // selectedRow. Example: tapping item_7_2 gives row 7, column 2 and stores 7.
        int i = v.getId();
        if (i == R.id.item_6_1) {
            selectedRow = 6;
            selectedColumn = 1;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_6_2) {
            selectedRow = 6;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_7_1) {
            selectedRow = 7;
            selectedColumn = 1;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_7_2) {
            selectedRow = 7;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_8_1) {
            selectedRow = 8;
            selectedColumn = 1;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_8_2) {
            selectedRow = 8;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_9_1) {
            selectedRow = 9;
            selectedColumn = 1;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_9_2) {
            selectedRow = 9;
            selectedColumn = 2;
            saveSelectionAndDismiss();

            // 大乐透
        } else if (i == R.id.item_5_2) {
            selectedRow = 5;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_5_3) {
            selectedRow = 5;
            selectedColumn = 3;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_6_2) {
            selectedRow = 6;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_6_3) {
            selectedRow = 6;
            selectedColumn = 3;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_7_2) {
            selectedRow = 7;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_7_3) {
            selectedRow = 7;
            selectedColumn = 3;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_8_2) {
            selectedRow = 8;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_8_3) {
            selectedRow = 8;
            selectedColumn = 3;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_9_2) {
            selectedRow = 9;
            selectedColumn = 2;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_9_3) {
            selectedRow = 9;
            selectedColumn = 3;
            saveSelectionAndDismiss();

            // 快乐8

        } else if (i == R.id.item_1) {
            selectedRow = 1;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_2) {
            selectedRow = 2;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_3) {
            selectedRow = 3;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_4) {
            selectedRow = 4;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_5) {
            selectedRow = 5;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_6) {
            selectedRow = 6;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_7) {
            selectedRow = 7;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_8) {
            selectedRow = 8;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_9) {
            selectedRow = 9;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        } else if (i == R.id.item_10) {
            selectedRow = 10;
            selectedColumn = 0;
            saveSelectionAndDismiss();

        }
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // Listeners are bound on every show, before the popup appears. Binding the same view again
        // only replaces its listener.
        if (lotteryType.equals("大乐透")) {
            bindRangeItems();

        } else if (lotteryType.equals("快乐8")) {
            bindBasicItems();

        } else {
            bindSubItems();
        }
        super.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Rows 5 to 9 with columns 2 and 3; each of the ten ids must exist in the content view.
     */
    public void bindRangeItems() {
        getContentView().findViewById(R.id.item_5_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_5_3).setOnClickListener(this);
        getContentView().findViewById(R.id.item_6_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_6_3).setOnClickListener(this);
        getContentView().findViewById(R.id.item_7_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_7_3).setOnClickListener(this);
        getContentView().findViewById(R.id.item_8_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_8_3).setOnClickListener(this);
        getContentView().findViewById(R.id.item_9_2).setOnClickListener(this);
        getContentView().findViewById(R.id.item_9_3).setOnClickListener(this);
    }
}
