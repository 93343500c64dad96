/*
 * Sets up a single-line native text field for H5 pages. It has no background, black text sized in
 * pixels from H5DimensionUtil.dip2px, a grey hint, an end ellipsis, a visible cursor and a small
 * left inset.
 */
package com.alipay.mywebview.sdk_shell.input;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.alipay.mywebview.adapter.H5DimensionUtil;

/**
 * 系统输入框
 */
public class H5NativeInput extends H5NativeEditText {
	public H5NativeInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public H5NativeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public H5NativeInput(Context context) {
		super(context);
	}

	@Override
	public void initViews(Context context) {
		// 设置下划线无效
		this.setBackgroundDrawable(null);
		// 设置是否可以获得焦点
		this.setFocusable(true);
		// 垂直居中、左对齐
		this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// 输入模式为普通文本
		setInputType(InputType.TYPE_CLASS_TEXT);
		// 设置最大也是唯一一行
		setMaxLines(1);
		// 当文字过长时，以...结尾
		this.setEllipsize(TextUtils.TruncateAt.END);
		// 输入框文本色泽
		this.setTextColor(Color.parseColor("#000000"));
		// 输入框提示语文本色泽
		this.setHintTextColor(Color.rgb(176, 176, 176));
		// 输入框字号
		float size = H5DimensionUtil.dip2px(context, (float) 17);
		// dip2px has already turned 17 into a pixel value, so the size is applied in PX units;
		// using the default SP unit would scale it a second time.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// 光标可见
		this.setCursorVisible(true);
		// setPadding takes raw pixels, so this is a 2 px left inset that does not scale with
		// screen density, and there is no padding on the other sides.
		this.setPadding(2, 0, 0, 0);
	}

}
