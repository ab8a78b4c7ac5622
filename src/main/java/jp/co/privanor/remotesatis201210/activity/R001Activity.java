/*
 * Runs the main remote-control screen. On start it wires each control image to a touch listener,
 * choosing its drawables by the configured design type. It then checks Bluetooth once, either
 * connecting straight to the single registered toilet by MAC address or running a device discovery
 * that falls back to the B001 screen after one second without a match. While the screen is in
 * front it listens for sitting-state changes and moves to R003 once the user is seated, unless a
 * connection attempt is in progress (mConnecting). Connection and timer results are posted to
 * mHandler before they touch dialogs or change screens.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * R001画面.
 */
public class R001Activity extends AbstractRemoteFooter4Activity implements
	ClassicBluetoothManager.SppConnectListener, ToiletInfoManager.SittingStateChangeListener {

	/** プログレスダイアログ.*/
	private ProgressDialog mProgressDialog = null;
	/** タイマ用のタスク.*/
	private TimerTask mTimerTask = null;
	/** タイマ.*/
	private Timer mTimer = null;
	/** ブロードキャスト用レシーバ.*/
	private BroadcastReceiver mReceiver = null;
	/** Bluetoothの有効チェックを行ったか.*/
	private boolean mBluetoothEnableChecked = false;

	/** Bluetooth接続中.*/
	private boolean mConnecting = false;

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		// BackTopボタン.
		ImageView image = (ImageView) mView.findViewById(R.id.R001Header).findViewById(R.id.HeaderTopImageView);
		// The header top button, like every button below, gets an ImageViewTouchListener built
		// from two drawable ids and the ImageTouchListener whose didTouch handles the press.
		image.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.common_btn_top,
				R.drawable.common_btn_top_pressed,
				new HeaderTopTouchListener()));

		// TYPE_A wires the buttons with r001_* drawables and TYPE_B with r101_* drawables; any
		// other type leaves these buttons without listeners, and only the popup area and footer
		// are set up.
		Constants.DESIGN_TYPE desingType = ApplicationSettingManager.getInstance().getDesingType();

		if (desingType == Constants.DESIGN_TYPE.TYPE_A) {
			// 有料ボタン.
			ImageView imageView = (ImageView) findViewById(R.id.R001FeeImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_fee,
					R.drawable.r001_btn_fee_pressed,
					new CostTouchListener()));

			// 汎用コントロールボタン.
			ControlTouchListener controlTouchListener = new ControlTouchListener();
			// 	開けるボタン.
			imageView = (ImageView) findViewById(R.id.R001OpenImageView);
			// One ControlTouchListener instance is shared by the five command buttons because it
			// picks the command from the touched view's id.
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_open,
					R.drawable.r001_btn_open_pressed,
					controlTouchListener));

			//	便座開けるボタン.
			imageView = (ImageView) findViewById(R.id.R001OpenSeatImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_seat,
					R.drawable.r001_btn_seat_pressed,
					controlTouchListener));

			//	閉めるボタン.
			imageView = (ImageView) findViewById(R.id.R001CloseImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_close,
					R.drawable.r001_btn_close_pressed,
					controlTouchListener));

			//	大洗浄ボタン.
			imageView = (ImageView) findViewById(R.id.R001WashAImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_wash_a,
					R.drawable.r001_btn_wash_a_pressed,
					controlTouchListener));

			//	小洗浄ボタン.
			imageView = (ImageView) findViewById(R.id.R001WashBImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_wash_b,
					R.drawable.r001_btn_wash_b_pressed,
					controlTouchListener));

			//	お掃除ボタン.
			imageView = (ImageView) findViewById(R.id.R001CleanImageView);
			// The clean button gets its own listener, which opens P001 instead of sending a
			// Bluetooth command.
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_btn_clean,
					R.drawable.r001_btn_clean_pressed,
					new CleanTouchListener()));

			// 有料ポップアップのクローズボタン.
			imageView = (ImageView) findViewById(R.id.RatePopupCloseImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r001_popup_btn_close,
					R.drawable.r001_popup_btn_close_pressed,
					new PopupCloseTouchListener()));

		} else if (desingType == Constants.DESIGN_TYPE.TYPE_B) {
			// 有料ボタン.
			ImageView imageView = (ImageView) findViewById(R.id.R001FeeImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_fee,
					R.drawable.r101_btn_fee_pressed,
					new CostTouchListener()));

			// 汎用コントロールボタン.
			ControlTouchListener controlTouchListener = new ControlTouchListener();
			// 	開けるボタン.
			imageView = (ImageView) findViewById(R.id.R001OpenImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_open,
					R.drawable.r101_btn_open_pressed,
					controlTouchListener));

			//	便座開けるボタン.
			imageView = (ImageView) findViewById(R.id.R001OpenSeatImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_seat,
					R.drawable.r101_btn_seat_pressed,
					controlTouchListener));

			//	閉めるボタン.
			imageView = (ImageView) findViewById(R.id.R001CloseImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_close,
					R.drawable.r101_btn_close_pressed,
					controlTouchListener));

			//	大洗浄ボタン.
			imageView = (ImageView) findViewById(R.id.R001WashAImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_wash_a,
					R.drawable.r101_btn_wash_a_pressed,
					controlTouchListener));

			//	小洗浄ボタン.
			imageView = (ImageView) findViewById(R.id.R001WashBImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_wash_b,
					R.drawable.r101_btn_wash_b_pressed,
					controlTouchListener));

			//	お掃除ボタン.
			imageView = (ImageView) findViewById(R.id.R001CleanImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_btn_clean,
					R.drawable.r101_btn_clean_pressed,
					new CleanTouchListener()));

			// 有料ポップアップのクローズボタン.
			imageView = (ImageView) findViewById(R.id.RatePopupCloseImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r101_popup_btn_close,
					R.drawable.r101_popup_btn_close_pressed,
					new PopupCloseTouchListener()));
		}

		// ポップアップ領域でのタッチイベント処理.
		ViewGroup group = (ViewGroup) findViewById(R.id.R001FeePopup);
		// Registered for both design types, so the fee popup area always swallows touches.
		group.setOnTouchListener(new LayoutTouchListener());

		// フッターの設定.
		setupFooter(R.id.R001Footer);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onStartImpl2()
	 */
	@Override
	protected void onStartImpl2() {

		// The flag makes the Bluetooth check run once per activity instance, even if onStartImpl2
		// is called on every start.
		if (!mBluetoothEnableChecked) {

			// Bluetooth情報検出.
			ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager.getInstance();

			if (bluetoothManager.isBluetoothEnable()) {

				if (isBluetoothDeviceDiscover()) {

					// Bluetoothのペアリング仕漕ぎ開始.
					bluetoothDeviceDiscoveryStart();
				}

			} else {

				if (bluetoothManager.isBluetoothExist()) {

					// Bluetoothの有効化を要求し、結果はコールバックで受け取る.
					Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// Request code 100 is the value onActivityResult matches to resume discovery
					// or close the screen.
					startActivityForResult(bluetoothIntent, 100);
				}
			}

			// Set even when no adapter exists, so a device without Bluetooth never retries here.
			mBluetoothEnableChecked = true;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onResumeImpl()
	 */
	@Override
	protected void onResumeImpl() {

		// 着座検知の設定.
		ToiletInfoManager infoManager = ToiletInfoManager.getInstance();

		// A user who is already seated skips this screen: R003 is opened and this activity
		// finishes before any listener is registered.
		if (infoManager.isSittingSenser()) {

			changeActivityClearTop("R003Activity");
			finish();

		} else {

			infoManager.setSittingStateChangeListener(this);
		}
	}

	/**
	 * 一時停止処理.
	 * 着座検知の設定を解除する.
	 */
	@Override
	protected void onPauseImpl() {

		// Clearing the listener stops sitting callbacks from reaching this activity while it is
		// paused; onResumeImpl sets it again.
		ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops any running discovery, drops the receiver and cancels the pending timeout, so no
		// posted B001 change fires after destruction.
		ClassicBluetoothManager.getInstance().discoveryCancel();
		unregisterBroadcastReceiver();
		TimerTask timerTask = mTimerTask;
		if (timerTask != null) {
			timerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#getLayoutResouceIdAtType(jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE defaultType) {
		switch (defaultType) {
		case TYPE_A:
			return R.layout.r001;
		case TYPE_B:
			return R.layout.r101;
		default:
			// An unknown design type yields 0, meaning no layout resource.
			return 0;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager.SittingStateChangeListener#sittingStateChange(boolean)
	 */
	@Override
	public void sittingStateChange(boolean senser) {
		if (senser) {
			// The callback is posted to mHandler so the dialog and screen change run on the
			// handler's thread.
			mHandler.post(new Runnable() {
				public void run() {
					// While a connection is in progress the move to R003 is skipped; connectResult
					// re-checks the sitting state once the attempt ends.
					if (!mConnecting) {

						dismissProgressDialog();

						changeActivityClearTop("R003Activity");
						finish();
					}
				}
			});
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the Bluetooth enable request started in onStartImpl2 is handled; declining it
		// closes the screen.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				 if (isBluetoothDeviceDiscover()) {

					// 検出仕漕ぎ開始.
					bluetoothDeviceDiscoveryStart();
				}

			} else {

				// 画面終了.
				finish();
			}
		}
	}

	/**
	 * プログレス表示.
	 * @param mesId　表示メッセージID.
	 */
	private void showProgressDialog(int mesId) {

		// Each call creates a fresh, non-cancelable dialog and replaces the reference, so only the
		// latest dialog can be dismissed later.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(mesId));
		mProgressDialog.show();
	}

	/**
	 * プログレス非表示.
	 */
	private synchronized void dismissProgressDialog() {
		try {
			// Dismiss is skipped once the activity is finishing; the finally block clears the
			// reference even if dismiss throws.
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		finally {
			mProgressDialog = null;
		}
	}

	/**
	 * Bluetooth通信結果を受け取る関数.
	 * @param result true:接続成功、false:接続失敗
	 */
	@Override
	public void connectResult(boolean result) {

		// ハンドラが無い場合は処理終了.
		if (mHandler == null) {
			// Without a handler nothing can be posted, so only the connecting flag is reset.
			mConnecting = false;
			return;
		}

		if (result) {
			mHandler.post(new Runnable() {
				public void run() {
					// ダイアログ非表示.
					dismissProgressDialog();

					// 着座の場合.
					if (ToiletInfoManager.getInstance().isSittingSenser()) {
						changeActivityClearTop("R003Activity");
						finish();
					}

					mConnecting = false;
				}
			});

		} else {

			// A failed connect always leads to the B001 screen.
			mHandler.post(new Runnable() {
				public void run() {
					// ダイアログ非表示.
					dismissProgressDialog();

					// B001画面へ遷移.
					changeActivity("B001Activity");
					finish();

					mConnecting = false;
				}
			});
		}
	}

	/**
	 * Bluetoothデバイスの検出のための準備を行う.
	 * @return 検出開始を行う場合にはtrue.
	 */
	public boolean isBluetoothDeviceDiscover() {

		// Outcomes: already connected returns false and does nothing. One registered toilet with
		// an empty MAC returns true, so the caller starts discovery. One toilet with a bonded MAC
		// starts a connect and returns false; an unbonded MAC shows err008 and returns false. Any
		// other count (0, 2, …) opens B001 and returns false.
		ClassicBluetoothManager cBluetoothManager = ClassicBluetoothManager.getInstance();
		// 既に接続済みの場合には終了する.
		if (cBluetoothManager.isConnected()) {
			return false;
		}

		// 検出処理を行うかチェックする.
		ToiletConnectionManager toiletConnectionManager = ToiletConnectionManager.getInstance();
		int num = toiletConnectionManager.getConnectedToiletNum();
		if (num == 1) {

			// 1台の場合は選択されているトイレであるかをチェックする.
			String macAddress = toiletConnectionManager.getToiletMacAddress(0);
			if (macAddress.isEmpty()) {

				return true;

			} else {

				// 指定Macアドレスとの接続を試行.
				// 既に存在している場合は接続を試み、ない場合はエラーダイアログを表示する.

				if (cBluetoothManager.isBonded(macAddress)) {

					// ダイアログ表示.
					showProgressDialog(R.string.strToiletConnect);

					// 接続試行.

					mConnecting = true;

					// The result comes back through connectResult; mConnecting was set just before
					// so sitting changes wait for it.
					cBluetoothManager.connect(macAddress, this);

				} else {

					// ペア無しの場合にはエラー表示.
					Utility.showDialog(this, R.string.err008_title, R.string.err008_message, new ToiletSerachDialogClickListener());
				}

				return false;
			}

		} else {

			// B001画面へ遷移.
			changeActivity("B001Activity");
			finish();
        }
		return false;
	}

	/**
	 * ダイアログのボタン押下時処理.
	 */
	private class ToiletSerachDialogClickListener implements DialogInterface.OnClickListener {
		/**
		 * Whichever dialog button is pressed, the user is sent to B001 and this screen closes.
		 */
		public void onClick(DialogInterface dialog, int which) {

			// B001画面へ遷移.
			changeActivity("B001Activity");
			finish();
		}
	}

	/**
	 * Bluetoothデバイスの接続検出処理.
	 */
	public void bluetoothDeviceDiscoveryStart() {

		// ダイアログ表示.
		showProgressDialog(R.string.strToiletDiscovery);

		// The receiver is registered before discovery starts so ACTION_FOUND broadcasts are not
		// missed.
		registerBroadcastReceiver();

		ClassicBluetoothManager cBluetoothManager = ClassicBluetoothManager.getInstance();
		cBluetoothManager.doDiscovery();

		// タイマタスク設定.
		mTimerTask = new TimerTask() {
			/**
			 * タイマタスク.
			 */
			@Override
			public void run() {

				// Clearing the field here means the receiver and onDestroy will not cancel a task
				// that has already fired.
				mTimerTask = null;

				mHandler.post(new Runnable() {
					public void run() {

						// ブロードキャスト解除.
						unregisterBroadcastReceiver();

						// 検出を中止する.
						ClassicBluetoothManager.getInstance().discoveryCancel();

						// ダイアログ非表示.
						dismissProgressDialog();

						// B001画面へ遷移.
						changeActivity("B001Activity");
						finish();
					}
				});
			}
		};
		mTimer = new Timer();
		// The timeout is 1000 ms: unless a matching device is found first, which cancels the task,
		// discovery is stopped and the screen moves to B001.
		mTimer.schedule(mTimerTask, 1000);
	}

	/**
	 * ブロードキャストレシーバの登録解除処理.
	 */
	private void unregisterBroadcastReceiver() {

		// The null check lets the timer, the discovery-finished branch, registerBroadcastReceiver
		// and onDestroy all call this without double-unregistering.
		if (mReceiver != null) {

			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * ブロードキャストレシーバの登録処理.
	 */
	private void registerBroadcastReceiver() {

		// レシーバの登録を解除しておく.
		unregisterBroadcastReceiver();

		// 新規登録する.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// 機器を検出した場合.
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {

					// 対象デバイスの場合.
					BluetoothDevice device =
							intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					if (device == null) {

						return;
					}

					// デバイス名検索.
					String name = device.getName();
					if (name == null) {

						return;
					}

					// lastIndexOf returns -1 only when the name does not contain "Shower toilet"
					// anywhere, so devices with other names are ignored and discovery continues.
					if (name.lastIndexOf("Shower toilet") == -1) {

						return;
					}

					// Macアドレスで検索.
					String macAddress = device.getAddress();
					if (macAddress == null) {

						return;
					}

					ToiletConnectionManager connectionManager = ToiletConnectionManager.getInstance();
					// Only devices that the connection manager reports as bonded go on; any other
					// matching device is skipped.
					if (connectionManager.isBondedDevice(macAddress)) {

						// タイマ解除.
						TimerTask timerTask = mTimerTask;
						// Cancelling the timer here stops the one-second fallback from sending the
						// user to B001 while this device is handled.
						if (timerTask != null) {

							timerTask.cancel();
							mTimerTask = null;
						}

						// ペアリング済みか確認する.
						if (ClassicBluetoothManager.getInstance().isBonded(
								device.getAddress()) == false) {

							// The unbonded case shows err008, whose button leads to B001; the
							// receiver stays registered and discovery is not cancelled here.
							mHandler.post(new Runnable() {
								public void run() {

									// ペア無しの場合にはエラー表示.
									Utility.showDialog(R001Activity.this,
											R.string.err008_title, R.string.err008_message,
											new ToiletSerachDialogClickListener());
								}
							});

							return;
						}

						// Discovery is stopped and the receiver removed before connecting, so no
						// further broadcasts arrive during the attempt.
						unregisterBroadcastReceiver();
						ClassicBluetoothManager.getInstance().discoveryCancel();

						// Set before connect so a sitting change cannot move to R003 until
						// connectResult clears it.
						mConnecting = true;

						// 接続処理を実行する.
						ClassicBluetoothManager.getInstance().connect(device, R001Activity.this);
					}

				} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

					// ブロードキャスト解除.
					unregisterBroadcastReceiver();

					// 検出を中止する.
					ClassicBluetoothManager.getInstance().discoveryCancel();

					// Discovery ending without a connect attempt having removed the receiver sends
					// the user to B001.
					mHandler.post(new Runnable() {
						public void run() {

							// ダイアログ非表示.
							dismissProgressDialog();

							// B001画面へ遷移.
							changeActivity("B001Activity");
							finish();
						}
					});
				}
			}
		};

		// 登録するアクションの設定.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The filter covers exactly the two actions onReceive handles; any other action is not
		// delivered.
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// ブロードキャストレシーバ登録.
		registerReceiver(mReceiver, filter);
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {

		return R.id.R001Header;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractRemoteFooter4Activity#getPopupResouceId()
	 */
	@Override
	public int getPopupResouceId() {
		// The fee popup id shared with the base class; the same view gets LayoutTouchListener and
		// is hidden by PopupCloseTouchListener.
		return R.id.R001FeePopup;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractRemoteFooterActivity#getTitleResouceIdAtType(jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE defaultType) {

		// The same title drawable is returned for every design type.
		return R.drawable.r001_title;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractRemoteFooterActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader() {
		// Always true, so the activity header is shown for this screen.
		return true;
	}

	/**
	 * 掃除ボタン押下時処理.
	 */
	private class CleanTouchListener implements ImageTouchListener {

		/**
		 * 押下.
		 */
		public void didTouch(View view) {

			// P001画面へ遷移.
			changeActivity("P001Activity");
		}
	}

	/**
	 * ポップアップクローズ時のタッチリスナ.
	 */
	private class PopupCloseTouchListener implements ImageTouchListener {

		/**
		 * 押下.
		 */
		public void didTouch(View view) {

			// ポップアップ領域の非表示.
			ViewGroup group = (ViewGroup) findViewById(R.id.R001FeePopup);
			if (group != null) {

				// Hiding uses GONE, so the popup also gives up its layout space; the null check
				// covers layouts without the popup.
				group.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * コントロールボタンの押下処理.
	 */
	private class ControlTouchListener implements ImageTouchListener  {

		/**
		 * 押下.
		 */
		@Override
		public void didTouch(View view) {

			// 現在の接続状況を確認する.
			ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager.getInstance();
			// Any state other than 2 shows err003 and sends no command.
			if(bluetoothManager.getState() != 2) {

				Utility.showDialog(R001Activity.this, R.string.err003_title, R.string.err003_message, null);
				return;
			}

			int id = view.getId();
			// The command is chosen by the touched view's id; an id with no case sends nothing.
			switch (id) {
			case R.id.R001OpenImageView:
				bluetoothManager.sendOpenMessage();
				break;
			case R.id.R001OpenSeatImageView:
				bluetoothManager.sendToiletSeatOpenMessage();
				break;
			case R.id.R001CloseImageView:
				bluetoothManager.sendCloseMessage();
				break;
			case R.id.R001WashAImageView:
				bluetoothManager.sendWashLargeMessage();
				break;
			case R.id.R001WashBImageView:
				bluetoothManager.sendWashSmallMessage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * ポップアップ領域でのタッチ処理.
	 */
	protected class LayoutTouchListener implements View.OnTouchListener {

		/**
		 * タッチ.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true consumes every touch in the popup, so views underneath never receive
			// it.
			return true;
		}
	}


}
