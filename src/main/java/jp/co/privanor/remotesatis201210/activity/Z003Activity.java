/*
 * Lets the user pick design A or B, previewing each, and saves the choice when the decision button
 * is tapped. The screen starts from the stored design type, and anything other than TYPE_B is
 * treated as A. Tapping A or B only changes mDesignType and swaps the previews; nothing is
 * persisted until the decision button. On first use that button also records agreement and a start
 * date and then moves to A001Activity; afterwards it just saves and closes.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

public class Z003Activity extends AbstractRemoteFooter5TopBlackActivity {
	
	/**
	 * In-memory choice, kept in step with whichever preview is visible and written to settings
	 * only when the decision button is tapped.
	 */
	private Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.TYPE_A;
	
	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			switch (view.getId()) {
			case R.id.Z003DesignAImageView:
				mDesignType = Constants.DESIGN_TYPE.TYPE_A;
				setLayoutTypeA();				
				break;
			case R.id.Z003DesignBImageView:
				mDesignType = Constants.DESIGN_TYPE.TYPE_B;
				setLayoutTypeB();
				break;
			case R.id.Z003SelectImageView:
				final ApplicationSettingManager settingMnager = ApplicationSettingManager.getInstance();
				if (settingMnager.isAgreement()) {
					// Already agreed: save the choice and finish, returning to whatever screen
					// opened this one.
					settingMnager.setDesingType(mDesignType);
					Z003Activity.this.finish();
				} else {
					// 初回は同意済みにして開始日を記録する
					settingMnager.setAgreement();
					// Calendar.MONTH is zero-based, so the +1 turns January's 0 into 1 before the
					// date string is built.
					final Calendar calendar = Calendar.getInstance();
					settingMnager.setStartDate(RecordingManager.createDateString(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH)));
					settingMnager.setDesingType(mDesignType);
					// A001Activity is started before this screen finishes.
					changeActivityClearTopSinglTop("A001Activity");
					Z003Activity.this.finish();
				}
				break;
			}
		}
	}
	
	/**
	 * Marks A as chosen. Its button shows the pressed image and loses its touch listener, so it
	 * cannot be tapped again. B gets a fresh listener that swaps its normal and pressed images.
	 * Only A's preview layout is visible.
	 */
	private void setLayoutTypeA() {
		final ImageView designATypeImageView = mView.findViewById(R.id.Z003DesignAImageView);
		designATypeImageView.setImageResource(R.drawable.z003_btn_design_a_pressed);
		designATypeImageView.setOnTouchListener(null);
		
		final ImageView designBTypeImageView = mView.findViewById(R.id.Z003DesignBImageView);
		designBTypeImageView.setImageResource(R.drawable.z003_btn_design_b);
		designBTypeImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.z003_btn_design_b,
				R.drawable.z003_btn_design_b_pressed,
				new ButtonTouchListener()));
		
		final View designALayout = mView.findViewById(R.id.Z003DesignALayout);
		designALayout.setVisibility(View.VISIBLE);
		final View designBayout = mView.findViewById(R.id.Z003DesignBLayout);
		designBayout.setVisibility(View.GONE);
	}
	
	/**
	 * Mirror of setLayoutTypeA with the roles of A and B swapped.
	 */
	private void setLayoutTypeB() {
		final ImageView designATypeImageView = mView.findViewById(R.id.Z003DesignAImageView);
		designATypeImageView.setImageResource(R.drawable.z003_btn_design_a);
		designATypeImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.z003_btn_design_a,
				R.drawable.z003_btn_design_a_pressed,
				new ButtonTouchListener()));
		
		final ImageView designBTypeImageView = mView.findViewById(R.id.Z003DesignBImageView);
		designBTypeImageView.setImageResource(R.drawable.z003_btn_design_b_pressed);
		designBTypeImageView.setOnTouchListener(null);
		
		final View designBayout = mView.findViewById(R.id.Z003DesignBLayout);
		designBayout.setVisibility(View.VISIBLE);
		final View designALayout = mView.findViewById(R.id.Z003DesignALayout);
		designALayout.setVisibility(View.GONE);
	}
	
	@Override
	public int getHeaderResouceId() {
		return R.id.Z003Header;
	}

	@Override
	protected void onStartImpl() {
		if (ApplicationSettingManager.getInstance().getDesingType() == Constants.DESIGN_TYPE.TYPE_B) {
			mDesignType = Constants.DESIGN_TYPE.TYPE_B;
			setLayoutTypeB();
		} else {
			mDesignType = Constants.DESIGN_TYPE.TYPE_A;
			setLayoutTypeA();
		}
		// The decision button's listener is attached once here, while the A and B listeners are
		// reassigned by the layout methods on every switch.
		final ImageView designaAImageView = mView.findViewById(R.id.Z003SelectImageView);
		designaAImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.z003_btn_decision,
				R.drawable.z003_btn_decision_pressed,
				new ButtonTouchListener()));
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.z003_title;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z003;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
