/*
 * Provides a compound input: an EditText with either a clear button or, for password fields, an
 * eye toggle, plus an alert text. initView inflates binding_phone_et, registers this view as text
 * watcher and click listener, and applies the XML attributes. afterTextChanged keeps the clear
 * button in step with the content, and onClick clears the text or flips the password variation.
 */
package com.pelmebex.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

public class EditTextDeleteView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText editText;

    private ImageView deleteImage;

    private TextView alertText;

    private ImageView eyeImage;

    private boolean isPassword;

    /**
     * Starts true, so the first eye tap hides the text.
     */
    private boolean passwordVisible = true;

    public EditTextDeleteView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Only this constructor passes attributes. The single-argument one leaves isPassword false and
     * the icons as the layout defines them.
     */
    public EditTextDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.binding_phone_et, this);

        editText = (EditText) findViewById(R.id.edit_text);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        alertText = (TextView) findViewById(R.id.text_alert);
        eyeImage = (ImageView) findViewById(R.id.eye);

        editText.addTextChangedListener(this);
        deleteImage.setOnClickListener(this);
        eyeImage.setOnClickListener(this);

        if (attrs != null) {

            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.TextDeleteView,
                    0, 0);
            if (a.hasValue(R.styleable.TextDeleteView_text)) {
                editText.setText(a.getString(R.styleable.TextDeleteView_text));
            }
            if (a.hasValue(R.styleable.TextDeleteView_hint)) {
                editText.setHint(a.getString(R.styleable.TextDeleteView_hint));
            }
            if (a.hasValue(R.styleable.TextDeleteView_textSize)) {

                // getDimensionPixelSize already yields pixels, so COMPLEX_UNIT_PX keeps the size
                // from being scaled a second time.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.TextDeleteView_textSize, 0));
            }
            if (a.hasValue(R.styleable.TextDeleteView_android_inputType)) {
                editText.setInputType(a.getInt(R.styleable.TextDeleteView_android_inputType, 0));
            }

            // is_password defaults to false when absent. Password fields never show the clear
            // button; other fields show it only if the initial text is non-empty.
            isPassword = a.hasValue(R.styleable.TextDeleteView_is_password) ? a.getBoolean(R.styleable.TextDeleteView_is_password, false) : false;
            if (isPassword) {
                deleteImage.setVisibility(GONE);
                eyeImage.setVisibility(VISIBLE);
            }else {
                deleteImage.setVisibility(editText.getText().length() > 0 ? VISIBLE : GONE);

                eyeImage.setVisibility(GONE);
            }
            a.recycle();

        }
    }

    private void setTextView(String msg) {
        alertText.setText(msg);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Password fields are skipped, so the eye icon stays their only control. Empty text makes
        // the button INVISIBLE, which keeps its space, whereas initView used GONE.
        if (!isPassword) {
            if (s.length() > 0) {
                CommonUtils.setVisibilityAll(VISIBLE, new View[]{deleteImage});
            } else {
                CommonUtils.setVisibilityAll(INVISIBLE, new View[]{deleteImage});
            }
        }
    }


    public TextView getAlertText() {
        return alertText;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_image) {
            // Clearing the text fires afterTextChanged, which hides the clear button again.
            editText.setText("");
        } else if (id == R.id.eye) {
            if (passwordVisible) {
                // Example: a field of TYPE_CLASS_TEXT (1) becomes 1 | 0x80 = 0x81, a password text
                // field. The else branch masks 0x80 back out, and the icon is swapped to match
                // each state.
                editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeImage.setImageResource(R.drawable.hide_pwd);
            } else {
                eyeImage.setImageResource(R.drawable.eye_on);
                editText.setInputType(editText.getInputType() & (~InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
            passwordVisible = !passwordVisible;
        }
    }

    /**
     * Setting text also runs afterTextChanged, so the clear button follows the new value.
     */
    public void setText(String s) {
        editText.setText(s);
    }


}
