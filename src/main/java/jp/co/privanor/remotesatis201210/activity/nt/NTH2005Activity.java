/*
 * Edits a free-text memo. The text passed as EXTRA_MEMO is shown in the edit field, and the
 * complete button returns the edited text under the same key with RESULT_OK.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * 登録画面メモ設定画面Activity
 */
public class NTH2005Activity extends AbstractNTActivity {

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();

		String memo_text = intent.getStringExtra("EXTRA_MEMO");
		// A missing extra becomes an empty field rather than a null passed to setText.
		if (memo_text == null) {
			memo_text = "";
		}

		EditText edit_text = (EditText)mView.findViewById(R.id.H2005EditText);
		edit_text.setText(memo_text);

		ImageView image_view = (ImageView)mView.findViewById(R.id.H2005CancelImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener()));

		image_view = (ImageView)mView.findViewById(R.id.H2005CompleteImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener()));

		// ソフトキーボードを常に表示する
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2005Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2005;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2005_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/***
	 * 完了ボタン押下時のイベントリスナ
	 */
	private class CompleteTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view) {
			EditText edit_text = (EditText)mView.findViewById(R.id.H2005EditText);
			// The text is read at the moment of the tap, so whatever the field holds then,
			// including an empty string, is returned without trimming or checks.
			String memo = edit_text.getText().toString();

			Intent intent = new Intent();
			intent.putExtra("EXTRA_MEMO", memo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
