/*
 * View holder for demo list rows: the constructor looks up the checkbox, title and description
 * once, and the two setUpView overloads fill them either for a position with platform, type and
 * description or for a plain name, tagging the checkbox with the id the adapter's click handler
 * reads.
 */
package main.com.advertisement.demo.custom;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import main.com.advertisement.R;

class CustomViewHolder extends RecyclerView.ViewHolder {

    protected CheckBox checkBox;
    protected TextView title;
    protected TextView description;
    protected View.OnClickListener onClickListener;
    protected CustomViewHolder(View view, View.OnClickListener onClickListener) {
        super(view);
        checkBox = view.findViewById(R.id.checkbox);
        title = view.findViewById(R.id.title);
        description = view.findViewById(R.id.description);
        this.onClickListener = onClickListener;

    }
    @SuppressLint("SetTextI18n")
    protected void setUpView(boolean selected, final String positionId, final String platform, final String type, String id, String description) {
        checkBox.setChecked(selected);
        // The title joins position id, type and platform with two spaces each.
        title.setText(positionId + "  " + type + "  " + platform);
        this.description.setText(description);
        // setChecked above does not call an OnClickListener, so rebinding a row never changes the
        // adapter's selection set.
        checkBox.setOnClickListener(onClickListener);
        checkBox.setTag(id);
    }

    @SuppressLint("SetTextI18n")
    protected void setUpView(boolean selected, String title, String id) {
        checkBox.setChecked(selected);
        this.title.setText(title);
        // The description is cleared because holders are recycled and this row may have shown a
        // position's description before.
        description.setText("");
        checkBox.setOnClickListener(onClickListener);
        checkBox.setTag(id);
    }

}
