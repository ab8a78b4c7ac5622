/*
 * Lists nearby Bluetooth devices whose name contains "Shower toilet" and connects to the one the
 * user picks. On start it loads an HTML asset into a WebView and fills mList with a header, the
 * connected toilets, a second header and then each device that discovery finds. A row tap asks for
 * confirmation, stops discovery and either connects to a bonded device or pairs it first through a
 * bond-state receiver. The result arrives in connectResult, which records the toilet and finishes
 * the screen, or shows error 006. mReceiver holds whichever receiver is registered, and each new
 * one replaces the last through unregisterBroadcastReceiver.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;

/**
 * Bluetooth接続機器選択画面
 */
public class NTB001Activity extends AbstractNTActivity implements
		ClassicBluetoothManager.SppConnectListener {

	/**
	 * A map that holds this key is a header row, and isEnabled and getView both test for its
	 * presence.
	 */
	private final static String TITLE = "title";
	/**
	 * Header rows hold only TITLE and device rows hold "name" and "addr"; the adapter's isEnabled
	 * and getView read this list directly by position.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into mList of the tapped row, set in onItemClick and read again by the OK handler and
	 * by connectResult.
	 */
	private int mSelectedPosition = 0;
	/**
	 * The discovery receiver or the bond-state receiver, whichever is registered now, and null
	 * when neither is.
	 */
	private BroadcastReceiver mReceiver = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onStartImpl() {
		// HTMLのロード
		WebView webView = (WebView) mView.findViewById(R.id.B001WebView);
		// Setting any WebViewClient keeps page navigation inside this WebView.
		WebViewClient wvc = new WebViewClient() {
		};
		webView.setWebViewClient(wvc);
		webView.setVerticalScrollbarOverlay(true);

		// WebViewの詳細設定
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);

		// ズームコントロールの無効化
		try {
			// mBuiltInZoomControlsをリフレクションで設定する
			Class<?> c = webSetting.getClass();
			Field f;
			// The setter above turned built-in zoom on, and this turns the private flag off again;
			// if the field lookup throws, the catch uses the public setter instead.
			f = c.getDeclaredField("mBuiltInZoomControls");
			f.setAccessible(true);
			f.set(webSetting, false);
		} catch (Exception e) {
			e.printStackTrace();
			// 呼び出しに失敗した場合の対策
			webSetting.setBuiltInZoomControls(false);
		}

		// HTML表示
		webView.loadUrl("file:///android_asset/html/remote/b001.html");

		// 以下再表示用ボタン
		ImageView reloadImageView = (ImageView) mView.findViewById(R.id.B001ReloadImageView);
		// Starts disabled and is enabled again only when discovery finishes or a connection fails.
		reloadImageView.setEnabled(false);
		reloadImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.b001_btn_search,
				R.drawable.b001_btn_search_pressed, new ReloadTouchListener()));

		// トイレ一覧の初期化とリスト表示の設定
		mList.clear();
		// The clear just above stops the headers from being added twice when onStartImpl runs
		// again; with two connected toilets mList becomes header, A, B, header, and found devices
		// go at index 4 onward.
		initializeToiletList();
		ListView listView = (ListView) findViewById(R.id.B001ListView);
		listView.setAdapter(new BluetoothDeviceListAdapter(this, R.id.B001ListView, mList));
		listView.setOnItemClickListener(new RowClickListener());
		listView.setScrollingCacheEnabled(false);

		// デバイス探索
		deviceDiscovery();

	}

	@Override
	protected void onPauseImpl() {
		// Discovery is stopped here only by dropping the receiver, and onStartImpl registers a new
		// one on return.
		super.onPauseImpl();

		// デバイス探索停止
		cancelDeviceDiscovery();
	}

	private void showProgressDialog() {
		// Not cancellable, so it closes only through dismissProgressDialog on a connect or pairing
		// result.
		mProgressDialog = new ProgressDialog(NTB001Activity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.strToiletConnect));
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Dismiss is skipped once the activity is finishing, and the finally clears the field even
		// if dismiss throws, so a second call does nothing.
		try {
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} finally {
			mProgressDialog = null;
		}
	}

	/**
	 * 登録中のレシーバを解除する
	 */
	private void unregisterBroadcastReceiver() {
		// The null check lets callers run this at any time, since unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * トイレ一覧の初期化を行う
	 */
	private void initializeToiletList() {
		// 以下で初期リストを設定
		// 接続済みトイレヘッダ
		HashMap<String, String> map = new HashMap<String, String>();
		// Holds only TITLE, so isEnabled makes it unclickable.
		map.put(TITLE, getResources().getString(R.string.strB001ConnectedToiletTitle));
		mList.add(map);

		// 接続済みトイレ
		ArrayList<HashMap<String, String>> connectedToiletList = ToiletConnectionManager.getInstance()
				.getConnectedToiletList();
		// Each map is added as returned and is shown and clickable as a device row unless it holds
		// TITLE.
		if (connectedToiletList.size() != 0) {
			for (HashMap<String, String> connectedToilet : connectedToiletList) {
				mList.add(connectedToilet);
			}
		}

		// デバイスに発見ヘッダ
		HashMap<String, String> firstNewDevice = new HashMap<String, String>();
		firstNewDevice.put(TITLE, getResources().getString(R.string.strB001DiscoveryToiletTitle));
		mList.add(firstNewDevice);
	}

	/**
	 * デバイス発見・探索終了を受け取るレシーバを登録する
	 */
	private void deviceDiscovery() {
		// レシーバの登録はActivity毎になるのでフラグは不要と考える
		unregisterBroadcastReceiver();
		// 以降、Broadcast Reseiver の記述
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// Each failed check below returns early, which also skips the list refresh at the
				// end.
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null) {
						return;
					}

					// デバイス名称取得
					String deviceName = device.getName();
					if (deviceName == null) {
						return;
					}
					// Accepts any name that contains the text anywhere, so "AB Shower toilet 2"
					// passes and "Toilet" does not.
					if (deviceName.lastIndexOf("Shower toilet") == -1) {
						return;
					}

					// アドレス取得
					String address = device.getAddress();
					if (address == null) {
						return;
					}

					// ペアリング済みのチェック
					if (ToiletConnectionManager.getInstance().isBondedDevice(address)) {
						return;
					}

					// 既にListにあるのか？
					for (HashMap<String, String> toiletEntry : mList) {
						String pairedAddress = toiletEntry.get("addr");
						if ((pairedAddress != null) && (pairedAddress.isEmpty() != true)) {
							if (pairedAddress.equals(address)) {
								return;
							}
						}
					}

					// 新規に発見したデバイスをスマートデバイスリストに登録する
					HashMap<String, String> pairedToilet = new HashMap<String, String>();
					String nname = String.copyValueOf(deviceName.toCharArray());
					pairedToilet.put("name", nname);

					String naddress = String.copyValueOf(address.toCharArray());
					pairedToilet.put("addr", naddress);

					// Appended after the discovery header, so new devices always come last in the
					// list.
					mList.add(pairedToilet);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					// The receiver removes itself once discovery ends, and the reload button goes
					// back to its normal image and is enabled.
					if (mReceiver != null) {
						unregisterReceiver(mReceiver);
						mReceiver = null;
					}
					// 検索終了
					ImageView reloadImageView = (ImageView) findViewById(R.id.B001ReloadImageView);
					reloadImageView.setImageResource(R.drawable.b001_btn_search);
					reloadImageView.setEnabled(true);
				}
				// ListViewの表示更新をする
				ListView lv = (ListView) findViewById(R.id.B001ListView);
				((BluetoothDeviceListAdapter) lv.getAdapter()).notifyDataSetChanged();
				// Reached only after a device is added or discovery finishes, because the early
				// returns above skip it.
				lv.invalidateViews();
			}
		};

		// デバイスフィルターの登録
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		// The receiver is registered before discovery starts, so no early ACTION_FOUND is missed.
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
	}

	/**
	 * トイレのアドレス検出の中止を行う
	 */
	public void cancelDeviceDiscovery() {
		// いきなり登録解除する
		unregisterBroadcastReceiver();
	}

	/**
	 * Bluetooth接続結果を行う
	 */
	public void connectResult(final boolean result) {
		// Called as the SppConnectListener given to ClassicBluetoothManager.connect; all UI work
		// is posted through mHandler, and nothing happens while it is null.
		if (mHandler == null) {
			return;
		}

		// The selected row's name and addr are given to ToiletConnectionManager before the screen
		// finishes.
		if (result == true) {
			// 選択したエントリの情報をHashMapから取得する
			HashMap<String, String> selected = mList.get(mSelectedPosition);
			ToiletConnectionManager.getInstance().addConnectedToilet(selected.get("name"), selected.get("addr"));
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 進捗表示ダイアログを削除
					dismissProgressDialog();
					// Activity終了
					NTB001Activity.this.finish();
				}
			});
		} else {
			// The reload button is enabled again so the user can search once more after error 006.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Displays Reload Button
					ImageView reloadImageView = (ImageView) findViewById(R.id.B001ReloadImageView);
					reloadImageView.setImageResource(R.drawable.b001_btn_search);
					reloadImageView.setEnabled(true);
					// Dismisses progress dialog
					dismissProgressDialog();

					// エラー006 便座と接続できませんでした ダイアログ表示
					Utility.showDialog(NTB001Activity.this, R.string.err006_title, R.string.err006_message, null);
				}
			});
		}
	}

	/**
	 * BLE接続結果を行う
	 */
	public void bleConnectResult(boolean result) {
		// Nothing to do.
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.B001Header;
	}

	/**
	 * The design type is ignored, and every type uses the same layout.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.b001;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.b001_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * Bluetooth接続動作 　必要Permissionあり “BLUETOOTH” “BLUETOOTH_ADMIN”
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Swaps the discovery receiver for one that watches bond state, then starts pairing with
		 * the given address.
		 */
		private boolean bluetoothDevicePairing(String disasterBluetoothDeviceAddress) {
			// レシーバの登録解除
			unregisterBroadcastReceiver();

			// こちらも取り寄せなので、改めてBR登録
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();

					if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
						// ペアリング状態が変更したことを検知する
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// A missing extra reads as ERROR, which reaches the default case and is
						// ignored.
						int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
						switch (state) {
						case BluetoothDevice.BOND_BONDING:
							// ペアリング中
							break;
						// The receiver is removed before connecting, and the outcome then comes
						// back through connectResult.
						case BluetoothDevice.BOND_BONDED:
							// ペアリング完了
							unregisterBroadcastReceiver();
							ClassicBluetoothManager.getInstance().connect(device, NTB001Activity.this);
							break;
						// Pairing cancelled or failed: the progress dialog closes and error 009 is
						// shown on the handler.
						case BluetoothDevice.BOND_NONE:
							// ペアリング中止 or 解除

							// ペアリング前のレシーバ登録解除を行う
							unregisterBroadcastReceiver();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// 進捗表示ダイアログを削除
									dismissProgressDialog();
									// エラー009 デバイスのペアリングができませんでした ダイアログ表示
									Utility.showDialog(NTB001Activity.this, R.string.err009_title,
											R.string.err009_message, null);
								}
							});
							break;
						default:
							break;
						}
					}
				}
			};
			IntentFilter ifilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			// Registered before execPairing, so the bond-state broadcasts that follow are caught.
			registerReceiver(mReceiver, ifilter);
			// Returns false if execPairing throws. The receiver is then removed and error 009 is
			// shown here, so the caller skips the progress dialog.
			try {
				ClassicBluetoothManager.getInstance().execPairing(disasterBluetoothDeviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
				unregisterBroadcastReceiver();
				Utility.showDialog(NTB001Activity.this, R.string.err009_title, R.string.err009_message, null);
				return false;
			}
			return true;
		}

		/**
		 * Header rows are disabled by isEnabled, so a tap here comes from a device row that has an
		 * "addr".
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第一表示項目がタイトルなので未対応
			HashMap<String, String> map = mList.get(position);
			BluetoothDevice toiletDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(map.get("addr"));
			if (toiletDevice == null) {
				return;
			}
			// Saved before the dialog opens, because the OK handler and connectResult find the
			// entry again by this index.
			mSelectedPosition = position;

			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			// ＯＫボタン
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// OK stops listening for discovery broadcasts, connects a bonded device or pairs
				// first, and opens the progress dialog. That dialog cannot be cancelled by the
				// user; it is closed through dismissProgressDialog.
				public void onClick(DialogInterface dialog, int which) {
					// デバイス探索停止
					cancelDeviceDiscovery();

					// 選択したエントリの情報をHashMapから取得する
					HashMap<String, String> selected = mList.get(mSelectedPosition);
					String selectedAddress = selected.get("addr");

					// A bonded device is connected by address at once; otherwise pairing leads to
					// a connect on BOND_BONDED, and both paths end in connectResult.
					if (ClassicBluetoothManager.getInstance().isBonded(selectedAddress)) {
						ClassicBluetoothManager.getInstance().connect(selectedAddress, NTB001Activity.this);
					} else if (bluetoothDevicePairing(selectedAddress) == false) {
						return;
					}

					// 進捗表示ダイアログを表示
					showProgressDialog();
				}
			});
			// ダイアログをキャンセルするボタン
			builder.setNegativeButton("CANCEL", null);
			// タイトルを設定
			builder.setTitle(R.string.strB001ConfirmTitle);
			// メッセージを設定
			builder.setMessage(map.get("name") + "と接続しますか？");
			// ダイアログを作って表示
			builder.create();
			builder.show();
		}
	}

	/**
	 * 更新ボタン・タッチ時のイベントリスナー
	 */
	private class ReloadTouchListener implements ImageTouchListener {
		/**
		 * Rebuilds the list to just the headers and connected toilets, which drops earlier found
		 * devices, then refreshes and starts discovery again.
		 */
		@Override
		public void didTouch(View v) {
			// 「更新」ボタン押下直後に再タッチすると複数回呼ばれてしまうのでdisabledにする
			v.setEnabled(false);

			// The pressed image stays shown until discovery finishes or a connection fails.
			ImageView image = (ImageView) v;
			image.setImageResource(R.drawable.b001_btn_search_pressed);

			// Bluetooth 検索処理
			mList.clear();
			initializeToiletList();
			ListView lv = (ListView) findViewById(R.id.B001ListView);
			((BluetoothDeviceListAdapter) lv.getAdapter()).notifyDataSetChanged();
			lv.invalidateViews();
			deviceDiscovery();
		}
	};

	/***
	 * ArrayAdapter 拡張クラス
	 */
	private class BluetoothDeviceListAdapter extends ArrayAdapter<HashMap<String, String>> {
		private LayoutInflater mInflater = null;

		/**
		 * コンストオ
		 * 
		 * @param context
		 *            アプリケーションコンテキスト
		 * @param id
		 *            リソースID
		 * @param data
		 *            表示データ
		 */
		public BluetoothDeviceListAdapter(Context context, int id, ArrayList<HashMap<String, String>> data) {
			super(context, id, data);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows return false, so the ListView does not let them be clicked.
			return !mList.get(position).containsKey(TITLE);
		}

		//
		// ArrayAdapter
		//
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and each branch below sets its background, line count
			// and text again.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.b001row, null);
			}

			TextView disasterName = (TextView) convertView.findViewById(R.id.B001RowNameTextView);
			HashMap<String, String> data = mList.get(position);
			if (data.containsKey(TITLE)) {
				// ヘッダ
				convertView.setBackgroundResource(R.color.CommonSeparatorColor1);
				disasterName.setText(data.get(TITLE));
				disasterName.setLines(1);
				disasterName.setTextColor(Color.WHITE);
			} else {
				// 項目
				disasterName.setLines(3);
				convertView.setBackgroundResource(R.color.s001row_color);
				String connectedAddress = data.get("addr");
				ToiletConnectionManager.getInstance().isBondedDevice(connectedAddress);
				disasterName.setText(data.get("name"));
			}
			return convertView;
		}
	}

}
