// Stand-in for the kareluo image editor colour choice: a RadioGroup whose buttons carry their colour as the tag
// (e.g. android:tag="#ff0000").
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class IMGColorGroup extends RadioGroup {
    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        return checked != null && checked.getTag() instanceof String ? Color.parseColor((String) checked.getTag()) : Color.RED;
    }
}
