/*
 * A compound input row inflated from a layout: an EditText with a label, a clear icon and an eye
 * toggle. XML attributes choose between two modes. In plain mode the clear icon is shown only
 * while there is text; in password mode the password input variation is added and the eye shows or
 * hides the text. When the view is built in code, the attributes block is skipped, so the view
 * keeps plain-mode behaviour and the icons' initial visibility comes from the layout. The view
 * listens to its own EditText and both icons.
 */
package com.pelmebex.login;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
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

public class TextDeleteView extends LinearLayout implements TextWatcher,View.OnClickListener {
    private EditText editText;
    private TextView alertText;
    private ImageView deleteImage;
    private LinearLayout llText;
    /**
     * Set only when attributes are given. It defaults to false, so a view built in code behaves as
     * plain mode in afterTextChanged.
     */
    private boolean passwordMode;
    private ImageView eyeImage;
    /**
     * Starts false, matching the masked text that password mode sets up.
     */
    private boolean passwordVisible=false;

    public TextDeleteView(Context context) {
        super(context);
        initView(context,null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.text_delete_view, this);
        llText = (LinearLayout) this.findViewById(R.id.ll_text);
        editText = (EditText) this.findViewById(R.id.edit_text);
        alertText = (TextView) this.findViewById(R.id.text_alert);
        deleteImage = (ImageView) this.findViewById(R.id.delete_image);
        eyeImage = (ImageView) this.findViewById(R.id.eye);
        editText.addTextChangedListener(this);
        deleteImage.setOnClickListener(this);
        eyeImage.setOnClickListener(this);

        if(attrs!=null){
            //使用为布局提供的属性
            Resources.Theme theme = context.getTheme();
            TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.TextDeleteView,
                    0, 0);
            //设置text属性
            if (attributes.hasValue(R.styleable.TextDeleteView_text)) {
                editText.setText(attributes.getString(R.styleable.TextDeleteView_text));
            }
            //设置hint属性
            if (attributes.hasValue(R.styleable.TextDeleteView_hint)) {
                editText.setHint(attributes.getString(R.styleable.TextDeleteView_hint));
            }
            //设置text字体大小属性
            if(attributes.hasValue(R.styleable.TextDeleteView_textSize)){
                // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled
                // a second time.
                int textSize = attributes.getDimensionPixelSize(R.styleable.TextDeleteView_textSize,0);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            //设置inputType属性
            if(attributes.hasValue(R.styleable.TextDeleteView_android_inputType)){
                int inputType = attributes.getInt(R.styleable.TextDeleteView_android_inputType, 0);
                // This runs before the password bit is OR'd in below. In the other order the
                // password variation would be overwritten.
                editText.setInputType(inputType);
            }
            //是否为密码输入
            boolean isPassword = false;
            if(attributes.hasValue(R.styleable.TextDeleteView_is_password)){
                isPassword = attributes.getBoolean(R.styleable.TextDeleteView_is_password, false);
            }
            if(!isPassword){
                passwordMode = false;
                // Matches the icon to any text preset by the text attribute.
                deleteImage.setVisibility(editText.getText().length()>0?View.VISIBLE:View.GONE);
                eyeImage.setVisibility(View.GONE);
            }else{
                passwordMode = true;
                //设置inputType=TYPE_TEXT_VARIATION_PASSWORD
                editText.setInputType(editText.getInputType()| 0x80);
                deleteImage.setVisibility(View.GONE);
                eyeImage.setVisibility(View.VISIBLE);
            }
            // TypedArray instances must be recycled after use.
            attributes.recycle();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getDeleteView() {
        return deleteImage;
    }

    public LinearLayout getmLinearLayout() {
        return llText;
    }

    public TextView getAlertText() {
        return alertText;
    }

    public String getText(){
        return editText.getText().toString();
    }

    public void setText(String text){
        editText.setText(text);
    }

    /**
     * Replaces only the field. The label inflated inside the view stays in the layout, and
     * getAlertText returns the new view.
     */
    public void setTextView(TextView alertTV) {
        this.alertText = alertTV;
    }

    public TextDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.delete_image){
            // Clearing fires afterTextChanged, which hides the clear icon in plain mode.
            editText.setText("");
        }else if(id == R.id.eye){
            // Toggles the 0x80 bit. If the text is visible, OR puts the bit back and masks it.
            // Otherwise AND with the inverse removes the bit and reveals the text.
            if(passwordVisible){
                editText.setInputType(editText.getInputType()|0x80);
                eyeImage.setImageResource(R.drawable.eye_off);
            }else{
                eyeImage.setImageResource(R.drawable.eye_on);
                editText.setInputType(editText.getInputType() & (~0x80));
            }
            passwordVisible = !passwordVisible;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Password mode leaves the clear icon as set in initView. In plain mode an empty field
        // makes it INVISIBLE, which keeps its space, while initView uses GONE.
        if(!passwordMode){
            if(s.length()>0){
                CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{deleteImage});
            }else{
                CommonUtils.setVisibilityAll(View.INVISIBLE, new View[]{deleteImage});
            }
        }
    }
}
