/*
 * Lists Bluetooth toilets for the user to pick from. Rows already known to ToiletConnectionManager
 * sit under one header, and names found by classic Bluetooth discovery sit under a second header,
 * all in the single mList that the list adapter wraps. On start the screen loads a local help
 * page, builds the list and starts discovery; where the platform asks for it, discovery waits
 * until coarse location is granted. Tapping a row asks for confirmation, cancels discovery, then
 * connects at once if the device is bonded, or pairs first and connects when the bond completes.
 * connectResult closes the progress dialog, then either records the toilet and opens the next
 * screen or shows an error; mSelectedPosition ties the tapped row to that callback.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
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
import java.util.Iterator;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;

public class B001Activity extends AbstractActivity implements
		ClassicBluetoothManager.SppConnectListener {

	/**
	 * Key that marks a row as a section header. Rows holding it are drawn as titles and cannot be
	 * clicked, while device rows use the keys name and addr instead.
	 */
	private static final String TITLE = "title";

	/**
	 * Backing list shared by the adapter, the receivers and the listeners. It holds a header, the
	 * connected toilets, a second header, then discovered devices in arrival order; the reload
	 * button clears and rebuilds it.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row chosen in the last confirmation dialog. It is read again when OK is pressed and in
	 * connectResult, so it must still index the same entry at those times.
	 */
	private int mSelectedPosition = 0;
	/**
	 * The receiver currently registered, either for discovery or for bond-state changes. Each new
	 * registration first unregisters the previous one, so at most one is active.
	 */
	private BroadcastReceiver mReceiver = null;

	/**
	 * Connecting dialog; set to null after each dismissal so a stale instance is never dismissed
	 * twice.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * ActivityがOnStartになった時の処理(デバイスがAndroid6.0以上の場合ダイアログが立ち上がります)
	 * 
	 */
	@Override
	protected void onStartImpl() {
		// The help page is a bundled asset shown with zoom and wide-viewport scaling.
		WebView webView = (WebView) mView.findViewById(R.id.B001WebView);
		webView.setWebViewClient(new WebViewClient());
		webView.setVerticalScrollbarOverlay(true);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		// Sets a private field named mBuiltInZoomControls to false through reflection. If the
		// field is missing or cannot be set, the public setter is called with false instead.
		try {
			Field mBuiltInZoomControls = settings.getClass().getDeclaredField(
					"mBuiltInZoomControls");
			mBuiltInZoomControls.setAccessible(true);
			mBuiltInZoomControls.set(settings, false);

		} catch (Exception e) {
			e.printStackTrace();

			settings.setBuiltInZoomControls(false);
		}

		webView.loadUrl("file:///android_asset/html/remote/b001.html");

		// The reload button starts disabled and is enabled only when a discovery run reports it
		// has finished.
		ImageView relordImageView = (ImageView) mView
				.findViewById(R.id.B001ReloadImageView);
		relordImageView.setEnabled(false);
		relordImageView
				.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.b001_btn_search,
						R.drawable.b001_btn_search_pressed,
						new ReloadTouchListener()));

		// Fills mList before the adapter is created over that same list.
		this.initializeToiletList();

		ListView listView = (ListView) this.findViewById(R.id.B001ListView);
		BluetoothDeviceListAdapter adapter = new BluetoothDeviceListAdapter(
				this, R.id.B001ListView, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RowClickListener());
		listView.setScrollingCacheEnabled(false);

		// From API 23 the location permission gates discovery; the answer returns to
		// onRequestPermissionsResult with request code 200.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
						200);
			} else {
				this.deviceDiscovery();
			}
		} else {
			this.deviceDiscovery();
		}
	}

	/**
	 * ActivityがOnPause状態になった時にデバイスの探索をキャンセルする
	 * 
	 */
	@Override
	protected void onPauseImpl() {

		super.onPauseImpl();

		// Unregisters whichever receiver is active, so a pairing in progress also stops being
		// watched once the screen pauses.
		this.cancelDeviceDiscovery();
	}

	/**
	 * パーミションのリクエスト結果を受け取って、許可の場合はデバイスの探索実行、許可しない場合はプロダクトリストに戻る。
	 * (デバイスがAndroid6.0以上の場合のみ有効)
	 * 
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Three outcomes: granted starts discovery, denied with "don't ask again" shows a dialog,
		// and any other denial returns straight to the product list.
		boolean bPermission = false;
		boolean bShowDialog = false;

		switch (requestCode) {

		case 200:
			// An empty grantResults array counts as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 許可された
				bPermission = true;
			} else if (Build.VERSION.SDK_INT >= 23
					&& !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
				//Deny非表示チェックON
				bShowDialog = true;
			}

			break;

		default:
			// 他のパーミッションの確認結果
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		}

		// パーミッションが付与されている場合は成功とする
		if (bPermission) {
			this.deviceDiscovery();
			return;
		}

		// ダイアログを出さない場合はそのままプロダクトリストに戻る
		if (!bShowDialog) {
			// CLEAR_TOP with SINGLE_TOP brings back the existing A001Activity instead of stacking
			// a new one, and this screen finishes.
			Intent intent = new Intent(this, A001Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return;
		}

		// パーミッションが付与されていない場合はエラーとして処理する
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("エラー");
			builder.setMessage("「今後は許可しない」が選択されました。アプリ設定＞権限をチェックしてください");
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// プロダクトリストに戻る
							Intent intent = new Intent(B001Activity.this,
									A001Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * 接続中ダイアログを表示
	 * 
	 */
	private void showProgressDialog() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.strToiletConnect));
		mProgressDialog.show();
	}

	/**
	 * 接続中ダイアログを消す
	 * 
	 */
	private void dismissProgressDialog() {

		// Dismissal is skipped while the activity is finishing; the finally block still clears the
		// reference even if dismiss throws.
		try {
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} finally {
			mProgressDialog = null;
		}
	}

	/**
	 * デバイスの発見を受け取るレリーバーを解除
	 * 
	 */
	private void unregisterBroadcastReceiver() {

		// Safe to call repeatedly, because the reference is cleared after unregistering.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * アクティビティに表示する情報をセット
	 * 
	 */
	private void initializeToiletList() {
		// 接続済みヘッダー
		{
			// Header rows carry only the TITLE key and no addr, which the duplicate check and
			// isEnabled rely on.
			HashMap<String, String> headerItemMap = new HashMap<String, String>();
			headerItemMap.put(TITLE, this.getResources().getString(
					R.string.strB001ConnectedToiletTitle));
			mList.add(headerItemMap);
		}
		{
			// 接続済みデバイス
			ArrayList<HashMap<String, String>> toiletList = ToiletConnectionManager
					.getInstance().getConnectedToiletList();
			// The connection manager's own maps are added, not copies of them.
			if (toiletList.size() != 0) {
				for (HashMap<String, String> map : toiletList) {
					mList.add(map);
				}
			}
		}
		// 探索済みヘッダー
		{
			HashMap<String, String> headerItemMap = new HashMap<String, String>();
			headerItemMap.put(TITLE, this.getResources().getString(
					R.string.strB001DiscoveryToiletTitle));
			mList.add(headerItemMap);
		}
	}

	/**
	 * 
	 * デバイスの発見
	 * 
	 */
	private void deviceDiscovery() {

		// Drops any earlier discovery or bond receiver before registering a new one.
		this.unregisterBroadcastReceiver();
		// デバイスの検索開始
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Discovery has found a device. Get the BluetoothDevice
					// object and its info from the Intent.
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null) {
						return;
					}

					String deviceName = device.getName();
					if (deviceName == null) {
						return;
					}
					// Keeps only devices whose name contains "Shower toilet"; for example "Shower
					// toilet 01" passes and "Headset" is dropped.
					if (deviceName.lastIndexOf("Shower toilet") == -1) {
						return;
					}

					String deviceAddress = device.getAddress();
					if (deviceAddress == null) {
						return;
					}

					// 接続済みに含まれてたら追加しない
					if (ToiletConnectionManager.getInstance().isBondedDevice(
							deviceAddress)) {
						return;
					}

					// リストに含まれてたら追加しない
					Iterator<HashMap<String, String>> iterator = mList
							.iterator();
					// Linear scan for the address. Header rows have no addr and are skipped, so a
					// device found twice during one run appears only once.
					while (iterator.hasNext()) {
						HashMap<String, String> map = iterator.next();
						String strAddr = map.get("addr");
						if (strAddr == null || strAddr.isEmpty()) {
							continue;
						}
						if (strAddr.equals(deviceAddress)) {
							// リストに含まれてる場合
							return;
						}

					}

					// 新たに見つかったデバイスをリストに追加する
					HashMap<String, String> itemMap = new HashMap<String, String>();
					itemMap.put("name", String.copyValueOf(deviceName
							.toCharArray()));
					itemMap.put("addr", String.copyValueOf(deviceAddress
							.toCharArray()));
					mList.add(itemMap);

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// Discoveryの完了
					if (mReceiver != null) {
						unregisterReceiver(mReceiver);
						mReceiver = null;
					}

					// Reloadボタンの画像変更
					ImageView relordImageView = (ImageView) findViewById(R.id.B001ReloadImageView);
					relordImageView.setImageResource(R.drawable.b001_btn_search);
					// Reloadボタンを有効
					relordImageView.setEnabled(true);
				}

				// リスト表示を更新
				ListView listView = (ListView) findViewById(R.id.B001ListView);
				// The adapter wraps this same mList, so notifying it shows what was added.
				((BluetoothDeviceListAdapter) listView.getAdapter()).notifyDataSetChanged();
				// Reached only after a device is added or discovery ends, because rejected devices
				// return early.
				listView.invalidateViews();
			}
		};

		// インテントフィルターの設定
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The receiver is registered before doDiscovery is called, so no early broadcast is
		// missed.
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// ブロードキャストレリーバーを設定
		this.registerReceiver(mReceiver, filter);

		// Discoveryを開始する
		ClassicBluetoothManager.getInstance().doDiscovery();
	}

	/**
	 * 
	 * デバイスの発見キャンセル
	 * 
	 */
	public void cancelDeviceDiscovery() {

		// Also used before pairing, so it removes whatever receiver is active, not only the
		// discovery one.
		this.unregisterBroadcastReceiver();

		ClassicBluetoothManager.getInstance().discoveryCancel();
	}

	private class RowClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Registers a bond-state receiver, then asks the manager to pair. Returns true when
		 * execPairing did not throw; on an exception it removes the receiver, shows err009 and
		 * returns false so the caller skips the progress dialog.
		 */
		private boolean bluetoothDevicePairing(String deviceAddress) {

			B001Activity.this.unregisterBroadcastReceiver();
			B001Activity.this.mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
							.equals(intent.getAction()) == false) {
						return;
					}

					BluetoothDevice bluetoothDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// A missing state extra yields Integer.MIN_VALUE, which matches neither branch
					// and is ignored, like BOND_BONDING.
					int bondState = intent.getIntExtra(
							BluetoothDevice.EXTRA_BOND_STATE,
							Integer.MIN_VALUE);

					// BOND_NONE means pairing did not complete. The dialog work is posted to the
					// handler because it touches the UI.
					if (bondState == BluetoothDevice.BOND_NONE) {

						B001Activity.this.unregisterBroadcastReceiver();

						B001Activity.this.mHandler.post(new Runnable() {
							@Override
							public void run() {
								B001Activity.this.dismissProgressDialog();

								Utility.showDialog(B001Activity.this,
										R.string.err009_title,
										R.string.err009_message, null);
							}
						});
					} else if (bondState == BluetoothDevice.BOND_BONDED) {

						// Once bonded, the receiver is dropped and the connection starts with the
						// device from the broadcast; the outcome arrives in connectResult.
						B001Activity.this.unregisterBroadcastReceiver();
						ClassicBluetoothManager.getInstance().connect(
								bluetoothDevice, B001Activity.this);
					}

					return;
				}
			};
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			B001Activity.this.registerReceiver(B001Activity.this.mReceiver,
					filter);

			boolean bExec;
			try {
				ClassicBluetoothManager.getInstance()
						.execPairing(deviceAddress);

				bExec = true;

			} catch (Exception e) {
				e.printStackTrace();

				B001Activity.this.unregisterBroadcastReceiver();

				Utility.showDialog(B001Activity.this, R.string.err009_title,
						R.string.err009_message, null);
				bExec = false;
			}

			return bExec;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// ここから、アイテムをクリックした時の処理を記述する
			HashMap<String, String> adapterItem = mList.get(position);

			// Only device rows reach here, since isEnabled blocks clicks on header rows.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			String bluetoothDeviceAddress = adapterItem.get("addr");
			BluetoothDevice bluetoothDevice = bluetoothAdapter
					.getRemoteDevice(bluetoothDeviceAddress);
			if (bluetoothDevice == null) {
				return;
			}

			// 選択したrowを保持
			mSelectedPosition = position;

			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Discovery中止
					B001Activity.this.cancelDeviceDiscovery();

					// Reads the row back through mSelectedPosition rather than the captured
					// position.
					HashMap<String, String> itemSelected = mList
							.get(mSelectedPosition);
					String bluetoothDeviceAddress = itemSelected.get("addr");

					ClassicBluetoothManager classicBluetoothMgr = ClassicBluetoothManager
							.getInstance();
					// A bonded device connects directly, while an unbonded one must pair first and
					// connects from the bond receiver.
					if (classicBluetoothMgr.isBonded(bluetoothDeviceAddress)) {
						classicBluetoothMgr.connect(bluetoothDeviceAddress,
								B001Activity.this);

					} else {
						if (RowClickListener.this.bluetoothDevicePairing(bluetoothDeviceAddress) == false) {
							return;
						}
					}

					// Shown after a direct connect or a successful pairing start. It is closed by
					// connectResult, or by the bond receiver when pairing fails.
					B001Activity.this.showProgressDialog();
				}
			});
			builder.setNegativeButton("CANCEL", null);
			builder.setTitle(R.string.strB001ConfirmTitle);
			builder.setMessage((String) adapterItem.get("name") + "と接続しますか？");
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private class BluetoothDeviceListAdapter extends
			ArrayAdapter<HashMap<String, String>> {

		private LayoutInflater mInflater = null;

		public BluetoothDeviceListAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> objects) {

			super(context, textViewResourceId, objects);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Header rows are disabled, so the list view ignores taps on them.
		 */
		public boolean isEnabled(int position) {

			HashMap<String, String> adapterItem = mList.get(position);
			boolean containsTitle = adapterItem.containsKey(TITLE);
			if (containsTitle) {
				return false;
			}

			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycles the row view when the list supplies one and inflates b001row otherwise.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.b001row, null);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.B001RowNameTextView);
			HashMap<String, String> adapterItem = mList.get(position);
			// Headers are a single white line on the separator color.
			if (adapterItem.containsKey(TITLE)) {
				convertView
						.setBackgroundResource(R.color.CommonSeparatorColor1);
				textView.setText(adapterItem.get(TITLE));
				textView.setLines(1);
				textView.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.s001row_color);

				// Bluetoothのボンディング状態を調べる
				String deviceAddress = adapterItem.get("addr");
				boolean bondedbonded = ClassicBluetoothManager.getInstance()
						.isBonded(deviceAddress);
				boolean connectedDevice = ToiletConnectionManager.getInstance()
						.isBondedDevice(deviceAddress);

				textView.setText(adapterItem.get("name"));
				textView.setLines(3);

				// 接続済みのデバイスか判断
				if (connectedDevice && !bondedbonded) {
					textView.setTextColor(Color.RED);

				} else {
					textView.setTextColor(Color.BLACK);
				}
			}

			return convertView;
		}
	}

	private class ReloadTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View button) {
			
			// The button stays disabled with its pressed image until the next discovery-finished
			// broadcast.
			button.setEnabled(false);
			ImageView imageView = (ImageView) button;
			imageView.setImageResource(R.drawable.b001_btn_search_pressed);
			
			// トイレリストをリロード
			mList.clear();
			
			// Rebuilds the headers and connected rows into the cleared list, refreshes the view,
			// then starts a new discovery.
			B001Activity.this.initializeToiletList();

			ListView listView = (ListView) B001Activity.this.findViewById(R.id.B001ListView);
			((BluetoothDeviceListAdapter) listView.getAdapter()).notifyDataSetChanged();
			listView.invalidateViews();
			
			B001Activity.this.deviceDiscovery();
		}
	}

	@Override
	public void connectResult(boolean connected) {
		// Results that arrive after the handler is gone are ignored.
		if (mHandler == null) {
			return;
		}

		// On success the name and addr of the selected row are recorded, and the UI work is posted
		// to the handler.
		if (connected) {
			// 接続済み端末リストを追加
			HashMap<String, String> item = mList.get(mSelectedPosition);
			ToiletConnectionManager toiletConnectionMgr = ToiletConnectionManager
					.getInstance();
			toiletConnectionMgr.addConnectedToilet(item.get("name"),
					item.get("addr"));

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					B001Activity.this.dismissProgressDialog();

					// 次画面を開く
					B001Activity.this.changeActivity("R001Activity");
					B001Activity.this.finish();
				}
			});
		} else {
			// On failure the reload button is restored so the user can search again, and err006 is
			// shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					ImageView relordImageView = (ImageView) findViewById(R.id.B001ReloadImageView);
					relordImageView.setImageResource(R.drawable.b001_btn_search);

					relordImageView.setEnabled(true);
					B001Activity.this.dismissProgressDialog();

					Utility.showDialog(B001Activity.this,
							R.string.err006_title, R.string.err006_message,
							null);
				}
			});
		}
	}

	@Override
	public int getHeaderResouceId() {
		// Header view used by the base activity.
		return R.id.B001Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// The same layout is used for every design type.
		return R.layout.b001;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// The same title image is used for every design type.
		return R.drawable.b001_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		// This screen always shows the common header.
		return true;
	}
}
