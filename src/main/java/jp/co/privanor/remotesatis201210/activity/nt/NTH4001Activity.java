/*
 * Menu screen with a top button in the header and two image buttons that open other activities,
 * followed by the footer with the INFO tab selected. Each image view gets an
 * ImageViewTouchListener built from its normal drawable, its pressed drawable and a callback. A
 * single ButtonTouchListener class serves both menu buttons and picks the target activity by view
 * ID.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * NT 本について（H4001）クラス
 * 
 */
public class NTH4001Activity extends AbstractNTDiaryFooterActivity {

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		// HeaderTopImageView is looked up inside the view found by H4001Header, the same ID
		// getHeaderResouceId returns.
		View headerView = mView.findViewById(R.id.H4001Header);
		ImageView topImageView = (ImageView) headerView
				.findViewById(R.id.HeaderTopImageView);
		topImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.common_btn_top,
				R.drawable.common_btn_top_pressed,
				new HeaderTopTouchListener()));

		ImageView typeAImageView = (ImageView) findViewById(R.id.H4001HelpImageView);
		typeAImageView
				.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.h4001_button1,
						R.drawable.h4001_button1_on, new ButtonTouchListener()));

		ImageView typeBImageView = (ImageView) findViewById(R.id.H4001SupervisorImageView);
		typeBImageView
				.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.h4001_button2,
						R.drawable.h4001_button2_on,
						new ButtonTouchListener()));
		
		setupFooter(R.id.H4001Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H4001Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getLayoutResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// designType is ignored; the layout and title drawable are the same for every design type.
		return R.layout.h4001;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getTitleResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getTitleResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h4001_title;
	}

	// Inner Class
	/**
	 * ヘルプ・監修ボタン - ButtonTouchListener
	 * 
	 */
	private class ButtonTouchListener implements ImageTouchListener {
		/* (非 Javadoc)
		 * @see jp.co.privanor.remotesatis201210.activity.nt.
		 * AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 */
		@Override
		public void didTouch(View view) {
			int viewId = view.getId();
			// The help button opens NTH4002Activity and the supervisor button opens
			// NTH4003Activity. Targets are named by string, so renaming those classes means
			// changing these literals too. Touches on any other view are ignored.
			switch (viewId) {
			case R.id.H4001HelpImageView:
				changeActivity("nt.NTH4002Activity");
				break;
			case R.id.H4001SupervisorImageView:
				changeActivity("nt.NTH4003Activity");
				break;
			}
		}
	}
}
// End of File
