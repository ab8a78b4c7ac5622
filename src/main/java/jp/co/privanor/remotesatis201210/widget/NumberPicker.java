/*
 * Wraps the platform's number picker, which it creates by reflection because the class differs by
 * API level: an internal class below 11 and the public widget from 11 on. The constructor runs
 * init, which loads and instantiates that class with the same context and attributes and adds it
 * as a child. init then reads the range from unprefixed rangeStart/rangeEnd attributes, stops the
 * text field from taking focus, and applies the range. setValue, getValue and setRange each pick
 * the method names for the running API level and turn any reflection failure into a
 * RuntimeException.
 */
package jp.co.privanor.remotesatis201210.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NumberPicker extends LinearLayout {
	private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	private static String NUMBER_PICKER_CLASS_NAME;
	static {
		// Below API 11 the picker is an internal class, so the class is always looked up by name.
		if(SDK_VERSION < 11) {
			// v3 v4 v5 v6 v7 v8 v9 v10
			NUMBER_PICKER_CLASS_NAME = "com.android.internal.widget.NumberPicker";
		}
		else {
			// v11 以降
			NUMBER_PICKER_CLASS_NAME = "android.widget.NumberPicker";
		}
	}
	
	// NumberPicker
	private Object mNumberPicker;
	/**
	 * This is the runtime class of the created picker. getMethod on it finds only public methods.
	 */
	private Class<?> mClass;
	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mNumberPicker = null;
		mClass = null;

		init(
			context,
			attrs
		);
	}
	
	private void init(
		Context context,
		AttributeSet attrs
	) {
		setOrientation(LinearLayout.VERTICAL);
		// NumberPickerをリフレクションで生成
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> id = loader.loadClass(NUMBER_PICKER_CLASS_NAME);
			// The picker class needs a public (Context, AttributeSet) constructor. A missing class
			// or constructor ends up in the catch below and fails view creation.
			Constructor<?> constructor = id.getConstructor(Context.class, AttributeSet.class);
			mNumberPicker = constructor.newInstance(context, attrs);
			
			mClass = mNumberPicker.getClass();
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		addView((View)mNumberPicker);
		// 選択範囲を属性から取得
		int start = attrs.getAttributeIntValue(null, "rangeStart", 0);
		// The attributes are read with a null namespace, so they are written without a prefix.
		// With neither attribute set, the defaults give the range 0 to 1.
		int end   = attrs.getAttributeIntValue(null, "rangeEnd", 1);
		// Equal bounds are rejected too, e.g. rangeStart 5 with rangeEnd 5 throws.
		if(start >= end) {
			Exception e = new Exception("Oh! range error ! in NumberPicker");
			throw new RuntimeException(e);
		}
		// 入力欄を直接編集できないようにする

		int childs = ((ViewGroup)mNumberPicker).getChildCount();
		// Only the first EditText child is made unfocusable, and the break stops the search there.
		// If the picker has no EditText child, nothing changes.
		for (int i=0; i < childs; i++) {
			
			View child = ((ViewGroup)mNumberPicker).getChildAt(i);
			
			if (child instanceof EditText) {
				( (EditText) child ).setFocusable(false);
				break;
			}
		}
		
		setRange(start, end);
	}
	
	/**
	 * 値を設定
	 * 
	 * @param value 値
	 */
	public void setValue(int value) {
		
		String methodName = "";
		// The pre-11 internal picker uses setCurrent and getCurrent instead of setValue and
		// getValue.
		if (SDK_VERSION < 11) {
			methodName = "setCurrent";
		}
		else {
			methodName = "setValue";
		}
		try {
			Method method = mClass.getMethod(methodName, int.class);
			method.invoke(mNumberPicker, value);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 *	値を取得
	 *
	 *	@return 値 
	 */
	public int getValue() {
		
		String methodName = "";
		int value = 0;
		
		if (SDK_VERSION < 11) {
			methodName = "getCurrent";
		}
		else {
			methodName = "getValue";
		}
		
		try {
			Method method = mClass.getMethod(methodName);
			// invoke returns the int result boxed, and it is unboxed here.
			value = (Integer)method.invoke(mNumberPicker);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		return value;
	}
	
	/**
	 * 選択範囲を設定
	 *
	 * @param start 開始位置
	 * @param end   終了位置
	 */
	public void setRange(int start, int end) {
		if(SDK_VERSION < 11) {
			try {
				// Below API 11 the range is set in a single setRange(start, end) call.
				Method method = mClass.getMethod("setRange", int.class, int.class);
				method.invoke(mNumberPicker, start, end);
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		else {
			
			try {
				// From API 11 the range takes two calls, with the maximum set before the minimum.
				Method methodMax = mClass.getMethod("setMaxValue", int.class);
				methodMax.invoke(mNumberPicker, end);
				
				Method methodMin = mClass.getMethod("setMinValue", int.class);
				methodMin.invoke(mNumberPicker, start);
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
