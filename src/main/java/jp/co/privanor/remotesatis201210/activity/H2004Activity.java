/*
 * Lets the user choose one of five remark types, held in mSelectRemark as 1 to 5, and returns it
 * to the caller. onStartImpl reads the incoming EXTRA_REMARK_TYPE, gives every button its normal
 * image and a touch listener, then marks the current choice through setSelectedStatus. The chosen
 * button shows its _on image and has no listener; touching another button first restores the old
 * one with setSelectedButtonTouchEvent, then the new one is recorded and marked. The complete
 * button returns mSelectRemark and finishes.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class H2004Activity extends AbstractActivity {
	/** 選択されたボタン */
	private int mSelectRemark = 0;

	@Override
	public int getHeaderResouceId() {
		return R.id.H2004Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h2004;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h2004_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	protected void onStartImpl() {
		// A missing extra defaults to 1 and an explicit 0 also becomes 1; any value outside 1 to 5
		// leaves no button highlighted because setSelectedStatus has no default case.
		this.mSelectRemark = getIntent().getIntExtra("EXTRA_REMARK_TYPE", 1);
		
		if(this.mSelectRemark == 0) {
			this.mSelectRemark = 1;
		}

		ImageView imgViewCanel = (ImageView) this.mView.findViewById(R.id.H2004CancelImageView);
		imgViewCanel.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener()));
		
		ImageView imgViewComplete = (ImageView) this.mView.findViewById(R.id.H2004CompleteImageView);
		imgViewComplete.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener()));

		setKaibenTouchEvent();
		setFutsuuTouchEvent();
		setFukaiTouchEvent();
		setOnakaTouchEvent();
		setOshiriTouchEvent();
		
		setSelectedStatus();
	}

	/**
	 * Maps mSelectRemark onto the matching select method, e.g. 3 highlights the Fukai button.
	 */
	private void setSelectedStatus() {

		switch (this.mSelectRemark) {
			case 1:
				selectKaiben();
				break;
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
		}
	}

	/**
	 * Each set...TouchEvent method resets one button to its normal drawable and attaches an
	 * ImageViewTouchListener with its normal and _on drawables and a ButtonTouchListener.
	 */
	private void setKaibenTouchEvent() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004KaibenImageView);
		view.setImageResource(R.drawable.h2004_kaiben);
		view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_kaiben, R.drawable.h2004_kaiben_on, new H2004Activity.ButtonTouchListener()));
	}
	private void setFutsuuTouchEvent() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004FutsuuImageView);
		view.setImageResource(R.drawable.h2004_futsuu);
		view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_futsuu, R.drawable.h2004_futsuu_on, new H2004Activity.ButtonTouchListener()));
	}
	private void setFukaiTouchEvent() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004FukaiImageView);
		view.setImageResource(R.drawable.h2004_fukai);
		view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_fukai, R.drawable.h2004_fukai_on, new H2004Activity.ButtonTouchListener()));
	}
	private void setOnakaTouchEvent() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004OnakaImageView);
		view.setImageResource(R.drawable.h2004_onaka);
		view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_onaka, R.drawable.h2004_onaka_on, new H2004Activity.ButtonTouchListener()));
	}
	private void setOshiriTouchEvent() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004OshiriImageView);
		view.setImageResource(R.drawable.h2004_oshiri);
		view.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2004_oshiri, R.drawable.h2004_oshiri_on, new H2004Activity.ButtonTouchListener()));
	}
	
	/**
	 * Each select method shows one button's _on drawable and removes its touch listener, so the
	 * chosen button cannot be touched again until it is restored.
	 */
	private void selectKaiben() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004KaibenImageView);
		view.setImageResource(R.drawable.h2004_kaiben_on);
		view.setOnTouchListener(null);
	}
	private void selectFutsuu() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004FutsuuImageView);
		view.setImageResource(R.drawable.h2004_futsuu_on);
		view.setOnTouchListener(null);
	}
	private void selectFukai() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004FukaiImageView);
		view.setImageResource(R.drawable.h2004_fukai_on);
		view.setOnTouchListener(null);
	}
	private void selectOnaka() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004OnakaImageView);
		view.setImageResource(R.drawable.h2004_onaka_on);
		view.setOnTouchListener(null);
	}
	private void selectOshiri() {
		ImageView view = (ImageView) this.mView.findViewById(R.id.H2004OshiriImageView);
		view.setImageResource(R.drawable.h2004_oshiri_on);
		view.setOnTouchListener(null);
	}
	
	/**
	 * 完了イメージのタッチイベントクラス
	 * 選択された種類を返して画面を閉じる
	 */
	private class CompleteTouchListener implements ImageTouchListener {

		/**
		 * Returns the current selection under the same key onStartImpl reads.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_REMARK_TYPE", mSelectRemark);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 排便ボタンのイベントクラス
	 */
	private class ButtonTouchListener implements ImageTouchListener{
		/**
		 * Restores the previously selected button while mSelectRemark still holds its number, then
		 * records and highlights the touched one; in the other order the new button would be
		 * restored and the old one would stay highlighted without a listener.
		 */
		@Override
		public void didTouch(View v) {
			setSelectedButtonTouchEvent();
			
			int id = v.getId();
			switch (id) {
				case R.id.H2004KaibenImageView:
					if(mSelectRemark != 1) {
						mSelectRemark = 1;				
						setSelectedStatus();
					}
					break;
				case R.id.H2004FutsuuImageView:
					if(mSelectRemark != 2) {
						mSelectRemark = 2;
						setSelectedStatus();
					}
					break;
				case R.id.H2004FukaiImageView:
					if(mSelectRemark != 3) {
						mSelectRemark = 3;
						setSelectedStatus();
					}
					break;
				case R.id.H2004OnakaImageView:
					if(mSelectRemark != 4) {
						mSelectRemark= 4;
						setSelectedStatus();
					}
					break;
				case R.id.H2004OshiriImageView:
					if(mSelectRemark != 5) {
						mSelectRemark= 5;
						setSelectedStatus();
					}
					break;
			}
			
		}
	}
	
	/**
	 * Gives the button for the current mSelectRemark its normal drawable and listener back,
	 * undoing the matching select method.
	 */
	private void setSelectedButtonTouchEvent() {
		switch (this.mSelectRemark) {
			case 1:
				setKaibenTouchEvent();
				break;
			case 2:
				setFutsuuTouchEvent();
				break;
			case 3:
				setFukaiTouchEvent();
				break;
			case 4:
				setOnakaTouchEvent();
				break;
			case 5:
				setOshiriTouchEvent();
				break;
		}
	}


}
