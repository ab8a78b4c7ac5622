/*
 * Cleaning-maintenance menu with four image buttons whose drawables depend on the stored design
 * type. Two buttons send cleaning commands through the BLEManager singleton, but only while its
 * state is connected; otherwise an error dialog is shown. The other two open explanation
 * activities. Each listener instance serves a pair of buttons and tells them apart by view ID, so
 * the IDs wired here must match the cases in the switch statements.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * NT クリーンメンテ（P001）クラス
 * 
 */
public class NTP001Activity extends AbstractNTActivity {
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		// Each listener is created once and shared: listener1 handles the lift and nozzle command
		// buttons, listener2 handles the two about buttons.
		ControlTouchListener listener1 = new ControlTouchListener();
		AboutTouchListener listener2 = new AboutTouchListener();
		
		// Both branches look up the same four view IDs, so the p001 and p101 layouts must each
		// define all of them.
		Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

		// TYPE_A wires the p001 drawables and TYPE_B the p101 set; any other design type leaves
		// all four buttons without listeners.
		if(type == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView liftImageView = (ImageView) findViewById(R.id.P001LiftImageView);
			liftImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p001_btn_lift,
			 R.drawable.p001_btn_lift_pressed,
			 listener1));
			ImageView nozzleImageView = (ImageView) findViewById(R.id.P001NozzleImageView);
			nozzleImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p001_btn_nozzle,
			 R.drawable.p001_btn_nozzle_pressed,
			 listener1));
			
			ImageView liftaboutImageView = (ImageView) findViewById(R.id.P001AboutLiftImageView);
			liftaboutImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p001_btn_about_lift,
			 R.drawable.p001_btn_about_lift_pressed,
			 listener2));
			ImageView nozzleaboutImageView = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
			nozzleaboutImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p001_btn_about_nozzle,
			 R.drawable.p001_btn_about_nozzle_pressed,
			 listener2));
		} else if(type == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView liftImageView = (ImageView) findViewById(R.id.P001LiftImageView);
			liftImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p101_btn_lift,
			 R.drawable.p101_btn_lift_pressed,
			 listener1));
			ImageView nozzleImageView = (ImageView) findViewById(R.id.P001NozzleImageView);
			nozzleImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p101_btn_nozzle,
			 R.drawable.p101_btn_nozzle_pressed,
			 listener1));
			
			ImageView liftaboutImageView = (ImageView) findViewById(R.id.P001AboutLiftImageView);
			liftaboutImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p101_btn_about_lift,
			 R.drawable.p101_btn_about_lift_pressed,
			 listener2));
			ImageView nozzleaboutImageView = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
			nozzleaboutImageView.setOnTouchListener(new ImageViewTouchListener(
			 R.drawable.p101_btn_about_nozzle,
			 R.drawable.p101_btn_about_nozzle_pressed,
			 listener2));
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getLayoutResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// Design types other than A and B fall through to 0, which Android never uses as a valid
		// layout resource ID.
		switch (designType) {
			case TYPE_A:
				return R.layout.p001;
			case TYPE_B:
				return R.layout.p101;
	
			default:
				break;
		}
		
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		// The header ID and title drawable are the same for both design types.
		return R.id.P001Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTActivity#getTitleResouceIdAtType(
	 * jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.p001_title;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	// Inner Class
	/**
	 * クリーンメンテ - クリーンモードメニューのキーコントロールクラス
	 * 
	 */
	private class ControlTouchListener implements ImageTouchListener {
		/* (非 Javadoc)
		 * @see jp.co.privanor.remotesatis201210.activity.nt.
		 * AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 */
		@Override
		public void didTouch(View view) {
			// The connection state is checked before the view ID, so a touch while not connected
			// sends nothing and only shows the err003 dialog, with null passed as its last
			// argument.
			int state = BLEManager.getInstance().getState();
			if (state != BluetoothProfile.STATE_CONNECTED) {
				// 接続の確認をする必要があります
				Utility.showDialog(NTP001Activity.this, R.string.err003_title, 
						R.string.err003_message, null);
				return;
			}

			int viewId = view.getId();
			// The lift button sends the body-cleaning message and the nozzle button sends the
			// nozzle-cleaning message; other IDs do nothing.
			switch (viewId) {
			case R.id.P001LiftImageView:
				BLEManager.getInstance().sendBodyCleaningMessage();
				break;
			case R.id.P001NozzleImageView:
				BLEManager.getInstance().sendNozzleCleaningMessage();

				break;
			}
		}
	}
	
	/**
	 * クリーンメンテ - クリーンモードメニュー - Buttonのキーコントロール - about
	 * 
	 */
	private class AboutTouchListener implements ImageTouchListener {
		/* (非 Javadoc)
		 * @see jp.co.privanor.remotesatis201210.activity.
		 * nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 */
		@Override
		public void didTouch(View view) {
			int viewId = view.getId();
			// The lift button opens NTP002Activity and the nozzle button opens NTP003Activity,
			// each named by string. No connection check is made here, so these buttons also work
			// while disconnected.
			switch (viewId) {
			case R.id.P001AboutLiftImageView:
				changeActivity("nt.NTP002Activity");
				break;
			case R.id.P001AboutNozzleImageView:
				changeActivity("nt.NTP003Activity");
				break;
			}
		}
	}
	
}
// End of File
