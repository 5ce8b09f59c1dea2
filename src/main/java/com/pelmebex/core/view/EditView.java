/*
 * An input bar, hidden until showInput, made of an EditText, an enter button and a close view
 * inflated from R.layout.content into a CustomLinearLayoutForKeys. showInput makes it visible,
 * focuses the field, asks the input method to show the keyboard and notifies
 * softKeyScrollListener. Submitting by the button or by the keyboard's done, send or enter action
 * passes the text to enterClickListener, toggles the keyboard and clears the field. When the inner
 * layout grows taller, the bar hides itself and reports onSoftKeyHide.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;

/*
 * 描述：是一个从下往上显示的自定义的键盘相当于Editview
 */
public class EditView extends LinearLayout {

	/**
	 * Kept so the keyboard helpers can look up the InputMethodManager.
	 */
	private Context context;

	private EditText editText;

	private TextView enterButton;

	private View clearButton;

	private OnEnterClickListener enterClickListener;

	private CustomLinearLayoutForKeys keysLayout;

	/**
	 * Set either directly or through setOnSoftKeyScrollListener; null means no callbacks.
	 */
	public OnSoftKeyScrollListener softKeyScrollListener;

	public EditView(Context context) {
		this(context, null);
	}

	public EditView(final Context context1, AttributeSet attrs) {
		super(context1, attrs);

		// Starts hidden; only showInput makes it visible.
		setVisibility(GONE);
		this.context = context1;
		keysLayout = (CustomLinearLayoutForKeys) LayoutInflater.from(context1)
				.inflate(R.layout.content, this, false);
		this.addView(keysLayout);
		editText = (EditText) keysLayout.findViewById(R.id.et_name);
		enterButton = (TextView) keysLayout.findViewById(R.id.enter);
		clearButton = (View) keysLayout.findViewById(R.id.click);

		keysLayout
				.setOnSizeChangedListener(new CustomLinearLayoutForKeys.OnSizeChangedListener() {
					@Override
					public void onSizeChanged2(int w, int h, int oldw, int oldh) {
						// An old height of 0 is the first sizing and is ignored. A taller layout,
						// e.g. 400 growing to 900, means the keyboard gave space back.
						if (oldh != 0 && (oldh < h)) {
							setVisibility(GONE);
							if (null != softKeyScrollListener) {//通知软键盘隐藏回调
								softKeyScrollListener.onSoftKeyHide();
							}
						}
					}
				});

		enterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the text before the field is cleared below.
				if (enterClickListener != null) {
					// 点击确定后调用回调监听
					enterClickListener.onEnterClick(v, editText.getText()
							.toString());
				}
				// 隐藏软键盘并且隐藏输入窗口
				hideSoftInput();
				// 提交之后要清空EditText上一次输入的文本
				editText.setText("");
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘并且隐藏输入窗口
				hideSoftInput();
			}
		});
	}

	/*
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager inputMgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard rather than forcing it hidden; the bar itself is hidden only by the
		// size-change callback above.
		inputMgr.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 这个方法负责"唤醒"键盘输入，onEnterClickListener不为空时替换当前的回调监听
	 */
	public void showInput(String hint, OnEnterClickListener onEnterClickListener) {
		// A null argument keeps the previously set listener.
		if (onEnterClickListener != null) {
			this.enterClickListener = onEnterClickListener;
		}
		setVisibility(VISIBLE);
		// 设置可获得焦点
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// 请求获得焦点
		editText.requestFocus();
		editText.findFocus();
		editText.setHint(hint);

		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
		// Installed again on each showInput call, replacing the previous action listener.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key counts only on ACTION_DOWN, so one press submits once instead of
                // also on key up.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    if (enterClickListener != null) {
                        // 这个回调监听留给使用者实现，重写click方法
                        enterClickListener.onEnterClick(v, editText.getText()
                                .toString());
                    }
                    // 隐藏软键盘并且隐藏输入窗口
                    hideSoftInput();
                    // 提交之后要清空EditText上一次输入的文本
                    editText.setText("");
                }
                // Returning false leaves the action unconsumed, so the input method's default
                // handling still runs.
                return false;
            }
        });
		// Notifies after the keyboard is requested, so the listener can adjust its layout for the
		// keyboard.
		if (null != softKeyScrollListener) {//通知软键盘显示回调
			softKeyScrollListener.onSoftKeyShow();
		}
	}

	public void setEnterText(String enterButtonText) {
		enterButton.setText(enterButtonText);
	}

	/**
	 * 提供给用户点击确定后获得输入内容监听
	 */
	public interface OnEnterClickListener {
		public void onEnterClick(View view, String editViewText);
	}

	public void setOnEnterClickListener(OnEnterClickListener listener) {
		this.enterClickListener = listener;
	}

	/**
	 * 获得EditText输入的文本的方法
	 */
	public String getEditViewText() {
		// Trimmed, unlike the untrimmed text passed to onEnterClick.
		return editText.getText().toString().trim();
	}

	/**
	 * 提供给使用者控制输入键盘显示与隐藏回调
	 */
	public void setOnSoftKeyScrollListener(OnSoftKeyScrollListener softKeyScrollListener) {
		this.softKeyScrollListener = softKeyScrollListener;
	}

	public interface OnSoftKeyScrollListener{
		void onSoftKeyHide();
		void onSoftKeyShow();
	}

}
