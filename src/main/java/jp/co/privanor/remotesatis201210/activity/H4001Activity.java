/*
 * Diary info menu whose two image buttons open the help screen (H4002Activity) and the supervisor
 * screen (H4003Activity), alongside the header top button and the info footer tab. Each button is
 * wrapped in an ImageViewTouchListener with its normal and pressed drawables, which forwards
 * touches to one shared listener type.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class H4001Activity extends AbstractDiaryFooterActivity {

	@Override
	protected void onStartImpl() {
		ImageView topImageView = (ImageView)mView.findViewById(R.id.H4001Header).findViewById(R.id.HeaderTopImageView);
		topImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,R.drawable.common_btn_top_pressed,new HeaderTopTouchListener()));

		ImageView helpImageView = (ImageView)findViewById(R.id.H4001HelpImageView);
		// Both buttons use the same listener class, which tells them apart by view id in didTouch.
		helpImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h4001_button1,R.drawable.h4001_button1_on,new ButtonTouchListener()));

		ImageView supervisorImageView = (ImageView)findViewById(R.id.H4001SupervisorImageView);
		supervisorImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h4001_button2,R.drawable.h4001_button2_on,new ButtonTouchListener()));

		setupFooter(R.id.H4001Footer,Constants.DIARY_FOOTER_TAB_TYPE.INFO);

	}

	/**
	 * ボタンのタッチリスナー
	 */
	private class ButtonTouchListener implements ImageTouchListener {

		public void didTouch(View view) {
			// Ids other than the two buttons match no case, so the touch does nothing.
			switch (view.getId()) {
			case R.id.H4001HelpImageView:	{
				changeActivity("H4002Activity");
				 break;
			}
			case R.id.H4001SupervisorImageView:{
				changeActivity("H4003Activity");
				 break;
			}
			}
		}
	};

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h4001;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H4001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h4001_title;
	}
}
