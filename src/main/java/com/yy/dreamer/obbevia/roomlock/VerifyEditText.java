/*
 * A code-entry widget: a 1x1 hidden EditText receives the keystrokes, and a row of TextView boxes,
 * one per character, mirrors them. initView reads the styled attributes, caps the hidden input at
 * the box count and wires a TextWatcher. The watcher fills or clears the box at the edit position,
 * swaps box backgrounds and reports to the single InputCompleteListener. Tapping the row focuses
 * the hidden input and opens the keyboard, and attaching to a window opens it after 500 ms.
 */
package com.yy.dreamer.obbevia.roomlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

public class VerifyEditText extends LinearLayout {
	
	private EditText hiddenInput;
	private Context hostContext;
	/**
	 * Used on every box except the one where the next character goes; when it is null, backgrounds
	 * are left as they are.
	 */
	private Drawable filledBackground;
	/**
	 * Marks the box where the next character goes: box 0 at the start, then the box after each
	 * character typed.
	 */
	private Drawable emptyBackground;
	private final List<TextView> digitViews = new ArrayList<>();
	
	/**
	 * Only one listener is held, and setting a new one replaces the old one.
	 */
	private InputCompleteListener inputCompleteListener;
	
	public VerifyEditText(Context context) {
		this(context, null);
	}
	
	public VerifyEditText(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VerifyEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		LogInjectManager.info("Inject_VerifyEditText", "init", context, attrs);
		this.hostContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ViewAttrs.Styleable.VerifyEditText);
		this.filledBackground = typedArray.getDrawable(0);
		this.emptyBackground = typedArray.getDrawable(1);
		
		
		// 对应 ViewAttrs 中的属性读取
		int textColor = typedArray.getColor(8, 
			ContextCompat.getColor(context, android.R.color.black));
		
		// Defaults when attributes are absent: 4 boxes, numeric input, 200 ms before masking, 100
		// px width, height 0 meaning wrap_content, a 50 px gap and 14 sp text.
		int passwordLength = typedArray.getInt(2, 4);
		
		int inputType = typedArray.getInt(4, InputType.TYPE_CLASS_NUMBER);
		
		int transformDelay = typedArray.getInt(7, 200);
		
		int itemWidth = (int) typedArray.getDimension(10, 100);
		
		int itemHeight = (int) typedArray.getDimension(3, 0);
		
		int spaceBetween = (int) typedArray.getDimension(5, 50);
		
		// getDimension gives pixels while setTextSize(float) takes sp, so the size is converted to
		// px and back. At scaledDensity 3, the 14 sp default gives 14*3+0.5 = 42 px, and then
		// 42/3+0.5 truncates to 14.
		float textSize = typedArray.getDimension(9, spToPx(context, 14));
		textSize = pxToSp(context, textSize);
		
		boolean transform = typedArray.getBoolean(6, false);
		
		typedArray.recycle();

		 // 确保密码长度至少是2
		passwordLength = passwordLength < 2 ? 2 : passwordLength;

		// 初始化隐藏的EditText
		hiddenInput = new EditText(context);
		hiddenInput.setInputType(inputType);
		hiddenInput.setLayoutParams(new LayoutParams(1, 1));
		hiddenInput.setCursorVisible(false);
		hiddenInput.setBackground(null);
		// The length cap equals the box count, which keeps the start index in onTextChanged inside
		// digitViews.
		hiddenInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
		hiddenInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogInjectManager.info("Inject_VerifyEditText$1", "beforeTextChanged", s, start, count, after);
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogInjectManager.info("Inject_VerifyEditText$1", "onTextChanged", s, start, before, count);
				
				// start is the index of the edited character, so it selects the box; nextView is
				// null at the last box.
				TextView currentView = digitViews.get(start);
				TextView nextView = (start + 1) < digitViews.size() ? digitViews.get(start + 1) : null;
				
				// before == 0 means an insertion. Example with 4 boxes, typing "1" into empty
				// text: start is 0, box 0 shows "1" and gets the filled drawable, and box 1 gets
				// the empty one. At the last box nextView is null, so the empty drawable lands
				// back on that same box.
				if (before == 0) {
					currentView.setText(s.subSequence(start, s.length()));
					if (transform) {
						currentView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						// With transform on, the character shows in plain text first and is masked
						// transformDelay ms later.
						currentView.postDelayed(()->maskText(currentView), transformDelay);
					}
					// 已填充状态，背景改为 filled
					setTextViewBackground(currentView, filledBackground);
					// 下一个输入框背景改为 empty
					setTextViewBackground(nextView != null ? nextView : currentView, emptyBackground);
				} else { // 删除逻辑
					// Deletion clears only the box at start and moves the empty drawable back onto
					// it; when nextView is null, the second background call is ignored.
					currentView.setText("");
					// 当前设为 empty，下一个设为 filled
					setTextViewBackground(currentView, emptyBackground);
					setTextViewBackground(nextView, filledBackground);
				}
				
				if (inputCompleteListener != null) {
					inputCompleteListener.onInputChange(s.toString());
					// onInputChange fires on every change, and complete fires only when the length
					// equals the box count.
					if (s.length() == digitViews.size()) {
						inputCompleteListener.complete(s.toString());
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogInjectManager.info("Inject_VerifyEditText$1", "afterTextChanged", s);
			}
			
			private void maskText(TextView textView) {
				LogInjectManager.info("Inject_VerifyEditText$1", "lambda$onTextChanged$0", textView);
				textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		});
		addView(hiddenInput);
		setOnClickListener(this::onContainerClick);
		
		// 创建数字显示框
		for (int i = 0; i < passwordLength; i++) {
			TextView digitView = new TextView(context);
			digitView.setTextSize(textSize);
			digitView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			digitView.setGravity(Gravity.CENTER);
			digitView.setTextColor(textColor);
			
			LayoutParams params = new LayoutParams(itemWidth, itemHeight == 0 ? LayoutParams.WRAP_CONTENT : itemHeight);
			if (i == 0) {
				params.leftMargin = -1;
			} else {
				params.leftMargin = spaceBetween;
			}
			digitView.setLayoutParams(params);
			
			// 设置背景
			if (i == 0) {
				// At the start box 0 carries the empty drawable as the first place to type, and
				// the other boxes carry the filled one.
				setTextViewBackground(digitView, emptyBackground);
			} else {
				setTextViewBackground(digitView, filledBackground);
			}
			
			addView(digitView);
			digitViews.add(digitView);
		}
	}
	
	private void onContainerClick(View v) {
		LogInjectManager.info("Inject_VerifyEditText", "lambda$init$0", v);
		hiddenInput.requestFocus();
		showSoftKeyboard();
	}
	
	/**
	 * 辅助方法：根据字体大小（sp）转成px
	 */
	private int spToPx(Context context, float spValue) {
		LogInjectManager.info("Inject_VerifyEditText", "sp2px", context, spValue);
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
	
	private int pxToSp(Context context, float pxValue) {
		LogInjectManager.info("Inject_VerifyEditText", "px2sp", context, pxValue);
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 辅助方法：设置背景，背景或视图为空时忽略
	 */
	private void setTextViewBackground(TextView view, Drawable background) {
		LogInjectManager.info("Inject_VerifyEditText", "setTextViewBackground", view, background);
		if (background == null || view == null) return;

		view.setBackground(background);
	}
	
	
	/**
	 * 显示键盘
	 */
	private void showSoftKeyboard() {
		LogInjectManager.info("Inject_VerifyEditText", "showSoftKeyBoard");
		InputMethodManager imm = (InputMethodManager)
			hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(hiddenInput, 2);
	}
	
	/**
	 * 注册输入监听
	 *
	 * @param inputCompleteListener InputCompleteListener
	 */
	public void addInputCompleteListener(InputCompleteListener inputCompleteListener) {
		LogInjectManager.info("Inject_VerifyEditText", "addInputCompleteListener", inputCompleteListener);
		this.inputCompleteListener = inputCompleteListener;
		Editable content = hiddenInput.getText();
		
		// Reports the text already entered right away, and also calls complete if every box is
		// full, so a listener added after input still sees it.
		inputCompleteListener.onInputChange(content.toString());
		
		if (!TextUtils.isEmpty(content) && content.toString()
			.length() == digitViews.size()) {
			inputCompleteListener.complete(content.toString());
		}
	}
	
	/** Empties the input and every box (the boxes back to their first look); the listener is not told. */
	public void clearInput() {
		// Detaching the listener keeps the watcher's run for setText("") from calling it; the
		// listener is put back right after.
		InputCompleteListener listener = inputCompleteListener;
		inputCompleteListener = null;
		hiddenInput.setText("");
		inputCompleteListener = listener;
		// When the whole text is removed, the watcher clears only box 0, so this loop blanks every
		// box and restores the starting backgrounds.
		for (int i = 0; i < digitViews.size(); i++) {
			digitViews.get(i).setText("");
			setTextViewBackground(digitViews.get(i), i == 0 ? emptyBackground : filledBackground);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard() {
		LogInjectManager.info("Inject_VerifyEditText", "hideSoftKeyBoard");
		hiddenInput.clearFocus();
		KeyboardUtil.hideKeyboard(getContext(), hiddenInput);
	}
	
	/**
	 * 获取内容
	 *
	 * @return String
	 */
	public String getContent() {
		LogInjectManager.info("Inject_VerifyEditText", "getContent");
		if (TextUtils.isEmpty(hiddenInput.getText())) {
			return "";
		}
		return hiddenInput.getText().toString();
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		LogInjectManager.info("Inject_VerifyEditText", "onAttachedToWindow");
		super.onAttachedToWindow();
		// Opens the keyboard 500 ms after attaching, posted through the hidden input.
		hiddenInput.postDelayed(this::showSoftKeyboard, 500);
	}
	
	public void setDefaultContent(String content) {
		LogInjectManager.info("Inject_VerifyEditText", "setDefaultContent", content);
		// If the input was empty, setText runs the watcher's insert branch, which puts the whole
		// text into box 0 and notifies any listener; the loop below then writes one character per
		// box.
		hiddenInput.setText(content);
		hiddenInput.requestFocus();
		char[] charArray = content.toCharArray();
		// len caps the copy at the box count. For example, "12345" with 4 boxes shows "1234" and
		// reports "1234".
		int len = Math.min(charArray.length, digitViews.size());
		for (int i = 0; i < len; i++) {
			String text = String.valueOf(charArray[i]);
			TextView text_item = digitViews.get(i);
			text_item.setText(text);
			setTextViewBackground(text_item, emptyBackground);
		}
		String realContent = content.substring(0, len);
		
		// The listener gets the trimmed text, and complete is called only if every box received a
		// character.
		if (inputCompleteListener != null) {
			inputCompleteListener.onInputChange(realContent);
			if (len == digitViews.size()) {
				inputCompleteListener.complete(realContent);
			}
		}
	}
	
	/**
	 * 输入完成监听
	 */
	public interface InputCompleteListener {
		
		void onInputChange(String content);
		
		/**
		 * Called with the full text whenever its length equals the number of boxes.
		 */
		void complete(String content);
		
	}
}
