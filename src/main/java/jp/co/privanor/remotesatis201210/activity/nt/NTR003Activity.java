/*
 * Sets up a remote-control screen whose buttons either send Bluetooth commands through BLEManager
 * or open other NT screens, with button artwork chosen from the stored design type. onStartImpl
 * attaches ImageViewTouchListener wrappers that swap normal and pressed drawables and forward taps
 * to one of the inner listeners. It also wires the fee popup's close button and makes the popup
 * swallow stray touches. While resumed, the screen is the sitting-state listener, and a missing
 * sitting sensor or a user standing up sends it back to NTR001Activity with the stack cleared.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * NT:R003 NTレギュラーモード追加アクティビティ 
 */
public class NTR003Activity extends AbstractNTRemoteFooter4FeeActivity implements
		NToiletInfoManager.SittingStateChangeListener {

	/**
	 * Activityの処理を開始
	 */
	@Override
	@SuppressWarnings("deprecation")
    protected void onStartImpl() {
		// One instance of each listener is shared by several buttons, and each dispatches on the
		// touched view's id, so a new button only works if its id is added to the matching switch.
		ControlTouchListener controlTouchListener = new ControlTouchListener();
		OperationTouchListener operationTouchListener = new OperationTouchListener();
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
		Constants.DESIGN_TYPE type = applicationSettingManager.getDesingType();
		// Only TYPE_A and TYPE_B are handled; for any other design type no button gets a listener,
		// though the popup and footer below are still set up.
		if (type == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView imageView = (ImageView) findViewById(R.id.R003WashAImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_wash_a, R.drawable.r003_btn_wash_a_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003WashBImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_wash_b, R.drawable.r003_btn_wash_b_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003OshiriImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_oshiri, R.drawable.r003_btn_oshiri_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_mild, R.drawable.r003_btn_mild_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_bidet, R.drawable.r003_btn_bidet_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_dry, R.drawable.r003_btn_dry_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003NozzleImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r003_btn_nozzle, R.drawable.r003_btn_nozzle_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003TurboImageView);
			// The turbo view is made INVISIBLE rather than GONE, so the layout keeps its space.
			imageView.setVisibility(android.view.View.INVISIBLE);
		} else if (type == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView imageView = (ImageView) findViewById(R.id.R003WashAImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_wash_a, R.drawable.r103_btn_wash_a_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003WashBImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_wash_b, R.drawable.r103_btn_wash_b_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003OshiriImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_oshiri, R.drawable.r103_btn_oshiri_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_mild, R.drawable.r103_btn_mild_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_bidet, R.drawable.r103_btn_bidet_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_dry, R.drawable.r103_btn_dry_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R003NozzleImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r103_btn_nozzle, R.drawable.r103_btn_nozzle_pressed, controlTouchListener));
			imageView = (ImageView) findViewById(R.id.R003TurboImageView);
			imageView.setVisibility(android.view.View.INVISIBLE);
		}
		ImageView okButton = (ImageView) findViewById(R.id.RatePopupCloseImageView);
		// The close button uses the same popup drawables in both designs; its tap hides the popup
		// through PopupCloseTouchListener.
		okButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.r001_popup_btn_close,R.drawable.r001_popup_btn_close_pressed, new PopupCloseTouchListener()));
		ViewGroup popup = (ViewGroup) findViewById(R.id.R003FeePopup);
		// Without this consumer, touches on the popup's empty area would fall through to the
		// buttons beneath it.
		popup.setOnTouchListener(new LayoutTouchListener());

		setupFooter(R.id.R003Footer);
	}

	/**
	 * Activityの処理を再開
	 */
	@Override
	protected void onResumeImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		boolean isSittingSenser = manager.isSittingSenser();
		// Without a sitting sensor the screen is left at once: NTR001Activity is started with the
		// stack above it cleared, this activity finishes, and no listener is registered.
		if (!isSittingSenser) {
			changeActivityClearTop("nt.NTR001Activity");
			finish();
		} else {
			// Registered only while resumed; onPauseImpl clears it, so a paused screen stops
			// receiving sittingStateChange calls.
			manager.setSittingStateChangeListener(this);
		}
	}

	/**
	 * Activityの処理を一時停止
	 */
	@Override
	protected void onPauseImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(null);
	}

	/**
	 * レイアウト名解決
	 * @param type デザインタイプ
	 * @return レイアウトリソースID
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Stays 0 for a design type other than TYPE_A or TYPE_B.
		int responseId = 0;

		switch (type) {
			case TYPE_A:
				responseId = R.layout.r003_nt;
				break;
			case TYPE_B:
				responseId = R.layout.r103_nt;
				break;
			default:
				break;
		}
		return responseId;
	}

	/**
	 * 着座センサの状態が変化したとき呼ばれる
	 * @param isSitting trueならば着座
	 */
	@Override
	public void sittingStateChange(boolean isSitting) {
		// Only standing up triggers a change; a true value is ignored. The switch is queued on
		// mHandler instead of being run inside the callback.
		if (!isSitting) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					changeActivityClearTop("nt.NTR001Activity");
					finish();
				}
			});
		}
	}

	/**
	 * デザインに対応するタイトルリソースIDを取得（デザインによらず共通）
	 * @param type デザインテータイプ
	 * @return タイトルリソースID
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.r103_title;
	}

	/**
	 * ヘッダー表示有無
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * ヘッダーリソースID取得
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.R003Header;
	}

	/**
	 * ポップアップリソースID取得
	 */
	@Override
	public int getPopupResouceId() {
		// The same popup container that onStartImpl shields from touches and
		// PopupCloseTouchListener hides.
		return R.id.R003FeePopup;
	}

	/**
	 * ボタン処理
	 */
	private class ControlTouchListener implements ImageTouchListener {
		
		@Override
		public void didTouch(View v) {
			// These buttons send a command immediately and stay on this screen; unknown ids do
			// nothing.
			switch (v.getId()) {
				case R.id.R003NozzleImageView:			// ノズル洗浄
					BLEManager.getInstance().sendNozzleCleaningMessage();
					break;
				case R.id.R003TurboImageView:			// 脱臭器切替
					BLEManager.getInstance().sendDeodorizerChangeMessage();
					break;
				case R.id.R003WashAImageView:
					BLEManager.getInstance().sendWashLargeMessage();
					break;
				case R.id.R003WashBImageView:
					BLEManager.getInstance().sendWashSmallMessage();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 操作ボタン処理
	 */
	private class OperationTouchListener implements ImageTouchListener {
		
		@Override
		public void didTouch(View v) {
			// These open the detailed wash screens without finishing this one, so going back from
			// them returns here.
			switch (v.getId()) {
				case R.id.R003BidetImageView:			// ビデ洗浄
					changeActivity("nt.NTR006Activity");
					break;
				case R.id.R003DryImageView:				// 自動吸引・乾燥
					changeActivity("nt.NTR007Activity");
					break;
				case R.id.R003MildImageView:			// おなか洗浄
					changeActivity("nt.NTR005Activity");
					break;
				case R.id.R003OshiriImageView:			// おしり洗浄
					changeActivity("nt.NTR004Activity");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * ポップアップ用くりっくリスナ
	 */
	protected class LayoutTouchListener implements View.OnTouchListener {
		
		/**
		 * ポップアップ自身のボタン処理以外は無視する。
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch on the popup background; the close button still
			// gets its own touches because child views receive them first and it has its own
			// listener.
			return true;
		}
	}

	/**
	 * ポップアップクローズボタン処理
	 */
	private class PopupCloseTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Looked up again on each tap; a missing popup is ignored, and GONE also frees its
			// layout space.
			ViewGroup parent = (ViewGroup) findViewById(R.id.R003FeePopup);
			if (parent != null) {
				parent.setVisibility(View.GONE);
			}
		}
	}
}
