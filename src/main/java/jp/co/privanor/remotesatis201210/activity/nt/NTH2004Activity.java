/*
 * Lets the user choose exactly one of five remark types, numbered 1 to 5, and returns that choice
 * to the caller. The current choice lives in mSelectRemark. A selected button shows its _on image
 * and has its touch listener removed, while the other buttons show the plain image and keep a
 * listener. onStartImpl resets all five buttons and then marks the one named in the intent. Each
 * tap goes through ButtonTouchListener, which restores the old button before marking the new one,
 * and the complete button returns the value in EXTRA_REMARK_TYPE.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * 登録画面備考設定画面Activity
 */
public class NTH2004Activity extends AbstractNTActivity {
	/** 選択された備考種類 */
	private int mSelectRemark;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// A missing extra and an explicit 0 both fall back to type 1; any other value is kept, and
		// one outside 1 to 5 leaves every button unselected until a button is tapped.
		mSelectRemark = intent.getIntExtra("EXTRA_REMARK_TYPE", 1);
		if (mSelectRemark == 0) {
			mSelectRemark = 1;
		}

		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004CancelImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener()));

		image_view = (ImageView)mView.findViewById(R.id.H2004CompleteImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener()));

		// All buttons are reset before setSelectedStatus runs, so the marked button is not
		// overwritten by its own reset.
		setKaibenTouchEvent();
		setFutsuuTouchEvent();
		setFukaiTouchEvent();
		setOnakaTouchEvent();
		setOshiriTouchEvent();

		setSelectedStatus();
	}

	/**
	 * Type-to-button mapping is 1 Kaiben, 2 Futsuu, 3 Fukai, 4 Onaka, 5 Oshiri;
	 * setSelectedButtonTouchEvent and ButtonTouchListener repeat the same mapping, and all three
	 * must agree.
	 */
	private void setSelectedStatus() {
		// 指定された値を表示する
		switch(mSelectRemark) {
		case 2:
			selectFutsuu();
			break;
		case 3:
			selectFukai();
			break;
		case 4:
			selectOnaka();
			break;
		case 5:
			selectOshiri();
			break;
		case 1:
			selectKaiben();
			break;
		}
	}

	/**
	 * 排便ボタンを未選択状態にし、タッチイベントを設定
	 */
	private void setKaibenTouchEvent() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004KaibenImageView);
		image_view.setImageResource(R.drawable.h2004_kaiben);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_kaiben, R.drawable.h2004_kaiben_on, new ButtonTouchListener()));
	}

	/**
	 * 普通ボタンを未選択状態にし、タッチイベントを設定
	 */
	private void setFutsuuTouchEvent() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004FutsuuImageView);
		image_view.setImageResource(R.drawable.h2004_futsuu);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_futsuu, R.drawable.h2004_futsuu_on, new ButtonTouchListener()));
	}

	/**
	 * 不快ボタンを未選択状態にし、タッチイベントを設定
	 */
	private void setFukaiTouchEvent() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004FukaiImageView);
		image_view.setImageResource(R.drawable.h2004_fukai);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_fukai, R.drawable.h2004_fukai_on, new ButtonTouchListener()));
	}

	/**
	 * お腹ボタンを未選択状態にし、タッチイベントを設定
	 */
	private void setOnakaTouchEvent() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004OnakaImageView);
		image_view.setImageResource(R.drawable.h2004_onaka);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_onaka, R.drawable.h2004_onaka_on, new ButtonTouchListener()));
	}

	/**
	 * お尻ボタンを未選択状態にし、タッチイベントを設定
	 */
	private void setOshiriTouchEvent() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004OshiriImageView);
		image_view.setImageResource(R.drawable.h2004_oshiri);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_oshiri, R.drawable.h2004_oshiri_on, new ButtonTouchListener()));
	}

	/**
	 * 排便が選択された状態に変更（タッチさせない）
	 */
	private void selectKaiben() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004KaibenImageView);
		image_view.setImageResource(R.drawable.h2004_kaiben_on);
		// With the listener removed, the selected button ignores taps and cannot be chosen again;
		// setKaibenTouchEvent is what makes it touchable again.
		image_view.setOnTouchListener(null);
	}

	/**
	 * 普通が選択された状態(タッチさせない）
	 */
	private void selectFutsuu() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004FutsuuImageView);
		image_view.setImageResource(R.drawable.h2004_futsuu_on);
		image_view.setOnTouchListener(null);
	}

	/**
	 * 不快が選択された状態（タッチさせない）
	 */
	private void selectFukai() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004FukaiImageView);
		image_view.setImageResource(R.drawable.h2004_fukai_on);
		image_view.setOnTouchListener(null);
	}

	/**
	 * お腹が選択状態（タッチさせない）
	 */
	private void selectOnaka() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004OnakaImageView);
		image_view.setImageResource(R.drawable.h2004_onaka_on);
		image_view.setOnTouchListener(null);
	}

	/**
	 * お尻が選択状態（タッチさせない）
	 */
	private void selectOshiri() {
		ImageView image_view = (ImageView)mView.findViewById(R.id.H2004OshiriImageView);
		image_view.setImageResource(R.drawable.h2004_oshiri_on);
		image_view.setOnTouchListener(null);
	}

	/**
	 * 選択されている備考種類のボタンを未選択状態に戻し、タッチイベントを設定する
	 */
	private void setSelectedButtonTouchEvent() {
		// Must run while mSelectRemark still holds the old type, because it picks the button to
		// restore from that value.
		switch(mSelectRemark) {
		case 2:
			setFutsuuTouchEvent();
			break;
		case 3:
			setFukaiTouchEvent();
			break;
		case 5:
			setOshiriTouchEvent();
			break;
		case 4:
			setOnakaTouchEvent();
			break;
		case 1:
			setKaibenTouchEvent();
			break;
		}
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2004Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2004;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2004_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * 完了ボタン押下時のイベント
	 */
	private class CompleteTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view) {
			Intent intent = new Intent();
			// The type goes back as an int under the same key and in the same 1 to 5 range that
			// onStartImpl reads.
			intent.putExtra("EXTRA_REMARK_TYPE", mSelectRemark);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 排便、普通、不快、お腹、お尻のいずれかがタッチされた場合のイベント
	 */
	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// 選択状態をタッチイベントが発動する状態に変更
			setSelectedButtonTouchEvent();

			// Runs after the old button has been restored; e.g. going from 2 to 4 first resets the
			// Futsuu button, then sets mSelectRemark to 4 and marks the Onaka button. The
			// inequality checks skip the marking when the touched button already holds the current
			// type.
			switch(view.getId()) {
			case R.id.H2004KaibenImageView:
				if (mSelectRemark != 1) {
					mSelectRemark = 1;
					setSelectedStatus();
				}
				break;
			case R.id.H2004FutsuuImageView:
				if (mSelectRemark != 2) {
					mSelectRemark = 2;
					setSelectedStatus();
				}
				break;
			case R.id.H2004FukaiImageView:
				if (mSelectRemark != 3) {
					mSelectRemark = 3;
					setSelectedStatus();
				}
				break;
			case R.id.H2004OnakaImageView:
				if (mSelectRemark != 4) {
					mSelectRemark = 4;
					setSelectedStatus();
				}
				break;
			case R.id.H2004OshiriImageView:
				if (mSelectRemark != 5) {
					mSelectRemark = 5;
					setSelectedStatus();
				}
				break;
			}
		}
	}
}
