/*
 * Callbacks between a native input and its host: showing a keyboard for the given text and input
 * type, plus hide, back, window and pre-IME key events.
 */
package com.alipay.mywebview.sdk_shell.input;

public interface H5NativeOnSoftKeyboardListener {
	/**
	 * 唤起带特定输入类型的键盘
	 *
	 * @param inputTxt
	 *            input框中的原始文本
	 * @param type
	 *            输入类型
	 */
	public boolean displaySoftKeyboard(String inputTxt, int type);
	
	public void onCustomKeyboardHide();
	
	public void onBackPressed();
	
	public void onPushWindow();
	
	public void onKeyPreIme();
}
