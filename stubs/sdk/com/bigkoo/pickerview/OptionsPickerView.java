// Stand-in for the bigkoo pickerview 2.x option picker: a single-choice dialog over the options; the choice goes to
// the select listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private List<T> options = new ArrayList<>();
    private int selected;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    /**
     * Ignored here; the library's picker shows scroll wheels that this flag lets wrap around,
     * while this stub shows a plain list dialog.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(options.get(i));
        new AlertDialog.Builder(context).setSingleChoiceItems(items, selected, (dialog, which) -> {
            selected = which;
            dialog.dismiss();
            if (listener != null) listener.onOptionsSelect(which, 0, 0);
        }).show();
    }
}
