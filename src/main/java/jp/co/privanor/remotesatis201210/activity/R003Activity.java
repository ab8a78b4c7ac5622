/*
 * Remote-control screen that binds touch handlers to the image buttons and tracks seat and
 * deodorizer state from ToiletInfoManager. onStartImpl picks the drawable set for design type A or
 * B and wires each button to one of the listeners. ControlTouchListener sends Bluetooth commands,
 * OperationTouchListener opens another screen, and PopupCloseTouchListener hides the fee popup.
 * onResumeImpl leaves for R001 when the seat sensor is false; otherwise it refreshes the turbo
 * image and registers this activity for state callbacks, which onPauseImpl clears.
 * changeDeodorizerButtonImage depends on mTurboTouchListener, which onStartImpl sets only for
 * types A and B.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * R003 リモコン操作画面
 *
 */
public class R003Activity extends AbstractRemoteFooter5FeeActivity
		implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.DeodorizerStateChangeListener {
	/**
	 * Returns true for every event, so the touch is consumed here and does not reach the views
	 * lying behind the fee popup.
	 */
	protected class LayoutTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// クリックイベント伝播の阻止用
			return true;
		}
	}

	/**
	 * Kept so changeDeodorizerButtonImage can swap the turbo button's normal and pressed images
	 * later; stays null until onStartImpl runs with design type A or B.
	 */
	private ImageViewTouchListener mTurboTouchListener = null;
	/**
	 * Holds the latest deodorizer state for the posted runnable; if two notifications arrive
	 * before it runs, both runnables draw the newest value.
	 */
	private boolean mTurbo = false;

	/**
	 * 抽象化した onStart
	 */
	@Override
	protected void onStartImpl() {

		// Each listener instance is shared by several buttons and tells them apart by view id in
		// didTouch.
		ControlTouchListener controlTouchListener = new ControlTouchListener();
		OperationTouchListener operationTouchListener = new OperationTouchListener();

		// イメージボタンにタッチリスナを設定
		Constants.DESIGN_TYPE currentType = ApplicationSettingManager
				.getInstance().getDesingType();
		// Both branches bind the same view ids and differ only in the drawable prefix, r003 for
		// TYPE_A and r103 for TYPE_B; any other type leaves the buttons without touch listeners.
		if (currentType == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView washA = (ImageView) findViewById(R.id.R003WashAImageView);
			washA.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_wash_a,
					R.drawable.r003_btn_wash_a_pressed, controlTouchListener));
			ImageView washB = (ImageView) findViewById(R.id.R003WashBImageView);
			washB.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_wash_b,
					R.drawable.r003_btn_wash_b_pressed, controlTouchListener));
			ImageView oshiri = (ImageView) findViewById(R.id.R003OshiriImageView);
			oshiri.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_oshiri,
					R.drawable.r003_btn_oshiri_pressed,
					operationTouchListener));
			ImageView mild = (ImageView) findViewById(R.id.R003MildImageView);
			mild.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_mild,
					R.drawable.r003_btn_mild_pressed, operationTouchListener));
			ImageView bidet = (ImageView) findViewById(R.id.R003BidetImageView);
			bidet.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_bidet,
					R.drawable.r003_btn_bidet_pressed, operationTouchListener));
			ImageView dry = (ImageView) findViewById(R.id.R003DryImageView);
			dry.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_dry, R.drawable.r003_btn_dry_pressed,
					operationTouchListener));
			ImageView nozzle = (ImageView) findViewById(R.id.R003NozzleImageView);
			nozzle.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r003_btn_nozzle,
					R.drawable.r003_btn_nozzle_pressed, controlTouchListener));
			ImageView turbo = (ImageView) findViewById(R.id.R003TurboImageView);
			// The turbo button starts with the "on" images; onResumeImpl may switch them to "off"
			// through this field.
			mTurboTouchListener = new ImageViewTouchListener(
					R.drawable.r003_btn_turbo_on,
					R.drawable.r003_btn_turbo_on_pressed, controlTouchListener);
			turbo.setOnTouchListener(mTurboTouchListener);
		} else if (currentType == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView washA = (ImageView) findViewById(R.id.R003WashAImageView);
			washA.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_wash_a,
					R.drawable.r103_btn_wash_a_pressed, controlTouchListener));
			ImageView washB = (ImageView) findViewById(R.id.R003WashBImageView);
			washB.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_wash_b,
					R.drawable.r103_btn_wash_b_pressed, controlTouchListener));
			ImageView oshiri = (ImageView) findViewById(R.id.R003OshiriImageView);
			oshiri.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_oshiri,
					R.drawable.r103_btn_oshiri_pressed,
					operationTouchListener));
			ImageView mild = (ImageView) findViewById(R.id.R003MildImageView);
			mild.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_mild,
					R.drawable.r103_btn_mild_pressed, operationTouchListener));
			ImageView bidet = (ImageView) findViewById(R.id.R003BidetImageView);
			bidet.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_bidet,
					R.drawable.r103_btn_bidet_pressed, operationTouchListener));
			ImageView dry = (ImageView) findViewById(R.id.R003DryImageView);
			dry.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_dry, R.drawable.r103_btn_dry_pressed,
					operationTouchListener));
			ImageView nozzle = (ImageView) findViewById(R.id.R003NozzleImageView);
			nozzle.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r103_btn_nozzle,
					R.drawable.r103_btn_nozzle_pressed, controlTouchListener));
			ImageView turbo = (ImageView) findViewById(R.id.R003TurboImageView);
			mTurboTouchListener = new ImageViewTouchListener(
					R.drawable.r103_btn_turbo_on,
					R.drawable.r103_btn_turbo_on_pressed, controlTouchListener);
			turbo.setOnTouchListener(mTurboTouchListener);
		}

		// 手数料ポップアップの閉じるボタン設定
		ImageView popupCloseButton = (ImageView) findViewById(R.id.RatePopupCloseImageView);
		// The close button is wrapped in an ImageViewTouchListener like the other buttons, with
		// PopupCloseTouchListener handling the touch.
		popupCloseButton.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.r001_popup_btn_close,
				R.drawable.r001_popup_btn_close_pressed,
				new PopupCloseTouchListener()));

		// 手数料ポップアップの背景部分はクリックイベントを伝播させない
		ViewGroup popup = (ViewGroup) findViewById(R.id.R003FeePopup);
		// Attached to the popup container so that taps on its background are swallowed by
		// LayoutTouchListener.
		popup.setOnTouchListener(new LayoutTouchListener());

		// フッター設定
		this.setupFooter(R.id.R003Footer);
	}

	/**
	 * 抽象化した onResume
	 */
	@Override
	protected void onResumeImpl() {
		ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
		// A false seat sensor means nobody is seated, so this screen is replaced by R001 at once,
		// and no listeners are registered on that path.
		if (!toiletInfoManager.isSittingSenser()) {
			// R001に遷移
			this.changeActivityClearTop("R001Activity");
			this.finish();
		} else {
			// The image is refreshed from the current state before registering, so the button is
			// correct even if no change notification arrives later.
			changeDeodorizerButtonImage(toiletInfoManager.isDeodorizer());
			// リスナ登録
			toiletInfoManager.setSittingStateChangeListener(this);
			toiletInfoManager.setDeodorizerStateChangeListener(this);
		}
	}

	/**
	 * 抽象化した onPause
	 */
	@Override
	protected void onPauseImpl() {
		// リスナ解除
		ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		// Setting both listeners to null undoes the registration made in onResumeImpl, keeping
		// registration limited to the resumed period.
		ToiletInfoManager.getInstance().setDeodorizerStateChangeListener(null);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// Returns 0 for any design type other than TYPE_A or TYPE_B.
		switch (designType) {
		case TYPE_A:
			return R.layout.r003;
		case TYPE_B:
			return R.layout.r103;
		default:
			return 0;
		}
	}

	/**
	 * ヘッダーを表示するか
	 *
	 * @return
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * ヘッダーのリソースID
	 *
	 * @return
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.R003Header;
	}

	/**
	 * ポップアップのリソースID
	 *
	 * @return
	 */
	@Override
	public int getPopupResouceId() {
		return R.id.R003FeePopup;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// The same title drawable is returned for every design type; the argument is not used.
		return R.drawable.r103_title;
	}

	/**
	 * 消臭ボタンの画像変更
	 */
	private void changeDeodorizerButtonImage(boolean deodorizer) {
		Constants.DESIGN_TYPE currentType = ApplicationSettingManager
				.getInstance().getDesingType();
		ImageView turbo = (ImageView) findViewById(R.id.R003TurboImageView);
		// The images are inverted: true shows the "off" drawables and false shows the "on"
		// drawables. Both the displayed image and the listener's image pair are updated, so a
		// later press and release keeps the same state.
		if (deodorizer) {
			if (currentType == Constants.DESIGN_TYPE.TYPE_A) {
				turbo.setImageResource(R.drawable.r003_btn_turbo_off);
				mTurboTouchListener.changeImage(R.drawable.r003_btn_turbo_off,
						R.drawable.r003_btn_turbo_off_pressed);
			} else if (currentType == Constants.DESIGN_TYPE.TYPE_B) {
				turbo.setImageResource(R.drawable.r103_btn_turbo_off);
				mTurboTouchListener.changeImage(R.drawable.r103_btn_turbo_off,
						R.drawable.r103_btn_turbo_off_pressed);
			}
		} else {
			if (currentType == Constants.DESIGN_TYPE.TYPE_A) {
				turbo.setImageResource(R.drawable.r003_btn_turbo_on);
				mTurboTouchListener.changeImage(R.drawable.r003_btn_turbo_on,
						R.drawable.r003_btn_turbo_on_pressed);
			} else if (currentType == Constants.DESIGN_TYPE.TYPE_B) {
				turbo.setImageResource(R.drawable.r103_btn_turbo_on);
				mTurboTouchListener.changeImage(R.drawable.r103_btn_turbo_on,
						R.drawable.r103_btn_turbo_on_pressed);
			}
		}
	}

	/**
	 * 着座・離座の変化通知
	 *
	 */
	@Override
	public void sittingStateChange(boolean seat) {
		// 離座した場合R001へ遷移
		if (seat == false) {
			// Only leaving the seat (false) acts here; the screen change is posted through
			// mHandler instead of running inside the callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					R003Activity.this.changeActivityClearTop("R001Activity");
					R003Activity.this.finish();
				}
			});
		}
	}

	/**
	 * 消臭ボタンの状態変化通知
	 *
	 */
	@Override
	public void deodorizerStateChange(boolean deodorizer) {
		// Stored before posting so the runnable reads the value; the actual redraw happens when
		// mHandler runs it.
		mTurbo = deodorizer;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				changeDeodorizerButtonImage(mTurbo);
			}
		});
	}

	/**
	 * 操作ボタンのタッチリスナ
	 *
	 */
	private class ControlTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Ids without a case are ignored.
			switch (v.getId()) {
			case R.id.R003WashAImageView: // 洗浄（大）
				ClassicBluetoothManager.getInstance().sendWashLargeMessage();
				break;
			case R.id.R003WashBImageView: // 洗浄（小）
				ClassicBluetoothManager.getInstance().sendWashSmallMessage();
				break;
			case R.id.R003NozzleImageView: //ノズル洗浄
				ClassicBluetoothManager.getInstance().sendNozzleCleaningMessage();
				break;
			case R.id.R003TurboImageView: // 消臭
				// Only the toggle command is sent here; the button image changes later, when
				// ToiletInfoManager reports the new state through deodorizerStateChange.
				ClassicBluetoothManager.getInstance().sendDeodorizerChangeMessage();
				break;
			}
		}
	}

	/**
	 * 画面遷移ボタンのタッチリスナ
	 *
	 */
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// These buttons open the wash screens R004 to R007 with changeActivity; unlike the
			// seat-leave path, this screen does not call finish.
			switch (v.getId()) {
			case R.id.R003OshiriImageView: // おしり洗浄
				R003Activity.this.changeActivity("R004Activity");
				break;
			case R.id.R003MildImageView: // マイルド
				R003Activity.this.changeActivity("R005Activity");
				break;
			case R.id.R003BidetImageView: // ビデ
				R003Activity.this.changeActivity("R006Activity");
				break;
			case R.id.R003DryImageView: // ドライ
				R003Activity.this.changeActivity("R007Activity");
				break;
			}

		}

	}

	/**
	 * 手数料ポップアップを閉じるリスナ
	 *
	 */
	private class PopupCloseTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View v) {
			ViewGroup layout = (ViewGroup) R003Activity.this
					.findViewById(R.id.R003FeePopup);
			// Checked for null so that a missing popup view is skipped instead of throwing; hiding
			// with GONE also removes the popup from the layout.
			if (layout != null) {
				layout.setVisibility(View.GONE);
			}
		}
	}

}
