/*
 * Edits a free-text memo and returns it to the caller. onStartImpl puts the incoming EXTRA_MEMO
 * into the edit field, wires the cancel and complete buttons, and asks for the soft keyboard to
 * stay visible; the complete listener reads the field back and returns it under the same key.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class H2005Activity extends AbstractActivity {

	@Override
	protected void onStartImpl() {

		Intent selectintent = getIntent();
		String value = selectintent.getStringExtra("EXTRA_MEMO");

		String memo;

		// A missing memo shows as an empty field.
		if (value == null) {
			memo = "";
		} else
			memo = value;

		EditText mEditText = (EditText) this.mView
				.findViewById(R.id.H2005EditText);
		mEditText.setText(memo);

		// キャンセルイメージのタッチイベント設定
		ImageView imgViewCanel = (ImageView) this.mView
				.findViewById(R.id.H2005CancelImageView);
		imgViewCanel.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_cancel,
				R.drawable.diary_common_cancel_on, new BackTouchListener()));

		// 完了イメージのタッチイベント設定、入力したメモを返す
		ImageView imgViewOk = (ImageView) this.mView
				.findViewById(R.id.H2005CompleteImageView);
		imgViewOk.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_complete,
				R.drawable.diary_common_complete_on,
				new CompleteTouchListener()));

		// SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
		// focus, so typing can start straight away.
		Window mywindow = this.getWindow();
		mywindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 完了イメージのタッチクラス
	 */
	private class CompleteTouchListener implements ImageTouchListener {
		/**
		 * Reads the field at touch time, so the result holds whatever text is currently entered,
		 * possibly empty, then finishes with RESULT_OK.
		 */
		@Override
		public void didTouch(View v) {
			String memo;
			EditText mEditText = (EditText) mView
					.findViewById(R.id.H2005EditText);
			memo = mEditText.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("EXTRA_MEMO", memo);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2005Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h2005;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h2005_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
