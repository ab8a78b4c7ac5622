package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * <p>
 * NT系全ActivityクラスのBaseとなる抽象Activityクラス
 * </p>
 */
public abstract class AbstractNTActivity extends Activity {

	//--- View ---------------------------------------------------------------
	/** 表示中のView */
	protected View mView = null;

	/** bluetoothMessageHandler */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Bluetooth切断通知
			case 1000:
				MusicController.getInstance().stop();

				// The disconnect dialog is shown only when the link was connected as it was lost
				// (arg1). Otherwise music is stopped with no dialog.
				if ( msg.arg1 == BluetoothGatt.STATE_CONNECTED) {
					// Posting shows the dialog after the current message has finished being
					// handled.
					post(new Runnable() {
						@Override
						public void run() {
							Utility.showDialog(
								AbstractNTActivity.this,
								R.string.err003_title,
								R.string.err003_message,
								new BluetoothDisconnectDialogClickListener()
							);
						}
					});
				}

				break;

			default:
				break;
			}
		}
	};
	//--- その他 -------------------------------------------------------------
	/** デザインタイプ 初期値にUnknown */
	protected Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.UNKNOWN;

	/** 呼出されたか */
	private boolean isSetContentView = false;


	/**
	 * <p>
	 * デザインによってレイアウトは、異なるのでレイアウトIDを返す
	 * </p>
	 * @param type		デザインタイプ
	 * @return			レイアウトID
	 */
	public abstract int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type);

	/**
	 * <p>
	 * デザインによってタイトルが、異なるのでタイトルイメージIDを返す
	 * </p>
	 * @param type		デザインタイプ
	 * @return			タイトルイメージID
	 */
	public abstract int getTitleResouceIdAtType(Constants.DESIGN_TYPE type);

	/**
	 * <p>
	 * ヘッダ貼付判断
	 * </p>
	 * @return boolean		true:貼付する
	 */
	public abstract boolean isShowActivityHeader();

	/**
	 * <p>
	 * ヘッダレイアウトID取得
	 * </p>
	 * @return			レイアウトID
	 */
	public abstract int getHeaderResouceId();


	/* (非 Javadoc)
	 * <p> @see android.app.Activity#onCreate(android.os.Bundle)</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトル削除 全てのActivityに適用
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final int maxTryCount = 3;
		int tryCount = 0;
		while (true) {
			final Runtime runtime = Runtime.getRuntime();
			long totalMemory = runtime.totalMemory(); // Dalvik ヒープ・メモリ(バイト単位)
			long freeMemory = runtime.freeMemory(); // 空きメモリ(バイト単位)
			long maxMemory = runtime.maxMemory(); // Dalvik ヒープ・メモリの最大容量(バイト単位)
			String memory = "";
			memory += "Dalvik 全メモリ[" + (int)(totalMemory / 1024) + "]KB ";
			memory += "使用中メモリ[" + (int)(( totalMemory - freeMemory ) / 1024) + "]KB ";
			memory += "空きメモリ[" + (int)(freeMemory / 1024) + "]KB ";
			memory += "Dalvikで使用可能最大メモリ[" + (int)(maxMemory / 1024) + "]KB ";
			Utility.logDebug(this.getClass().getName(), "onCreate()", memory);

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			am.getMemoryInfo(mi);
			memory = "";
			memory += "Linuxヒープの空メモリ[" + (int)(mi.availMem / 1024) + "]KB ";
			memory += "低メモリ状態[" + mi.lowMemory + "] ";
			memory += "低メモリ状態までの有効メモリ[" + (int)(mi.threshold / 1024) + "]KB ";
			memory += "アプリ使用中メモリ[" + (int)(Debug.getNativeHeapAllocatedSize() / 1024) + "]KB ";
			memory += "確保済ピープメモリ[" + (int)(Debug.getNativeHeapSize() / 1024) + "]KB ";
			Utility.logDebug(this.getClass().getName(), "onCreate()", memory);

			try {
				this.onCreateImpl(savedInstanceState);

			} catch (InflateException e) {
				// The check runs before the increment, so onCreateImpl runs at most four times.
				// The fourth InflateException shows the stop dialog.
				if ( tryCount == maxTryCount ) {
					Utility.logDebug(this.getClass().getName(), "onCreate()", "OutOfMemoryError回避不能");
					// 回避不能なので終了する
					setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
					return;
				}
				// リトライ
				tryCount++;
				// Only an InflateException is retried. Each retry requests a collection and waits
				// 100ms, giving memory a chance to be freed before inflating again.
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					// 何もしない
				}

				continue;
			} catch (RuntimeException e) {
				// 内部の表示に問題がありそうなので終了する
				Utility.logDebug(this.getClass().getName(), "onCreate()", e);
				setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
				return;
			}

			break;
		}
	}


	/**
	 * <p>
	 * {@link #onCreate(Bundle)}ラッパーメソッド.
	 * </p>
	 * @param savedInstanceState     インスタンスの状態（初回時はnull）
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreateImpl(Bundle savedInstanceState) {
		// 継承クラスでオーバーライドが必要な場合にのみ実装
	}


	/* (非 Javadoc)
	 * <p> @see android.app.Activity#onStart()</p>
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// デザインタイプによってViewを切り替える
		Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
		// The first onStart always inflates. Later starts inflate again only when the stored
		// design type differs from the current setting, for example after returning from a screen
		// that changed it.
		if ( !this.isSetContentView ) {
			this.roadLayout(type);
			this.isSetContentView = true;

		} else if ( this.mDesignType != type ) {
			this.roadLayout(type);
		}

		// {@link android.app.Activity#onStart()}ラッパーメソッド
		this.onStartImpl2();
	}

	private void roadLayout(Constants.DESIGN_TYPE type) {
		this.mDesignType = type;
		int layoutId = this.getLayoutResouceIdAtType(type);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		this.mView = inflater.inflate(layoutId, null, false);
		// setContentViewを実行しないと表示されない
		this.setContentView(this.mView);

		// 共通ヘッダの設定
		if (isShowActivityHeader()) {
			View headerLayout = mView.findViewById(this.getHeaderResouceId());
			if (headerLayout != null) {
				// The header must contain HeaderTitleImageView whenever a title ID above zero is
				// returned.
				ImageView imageView = (ImageView)headerLayout.findViewById(R.id.HeaderTitleImageView);
				// タイトルイメージ設定
				int titleImageId = this.getTitleResouceIdAtType(type);
				// A title ID of zero or below keeps whatever image the header layout defines.
				if (titleImageId > 0) {
					imageView.setImageDrawable(getResources().getDrawable(titleImageId));
				}
				// Backボタンタッチリスナー設定
				imageView = (ImageView)headerLayout.findViewById(R.id.HeaderBackImageView);
				if (imageView != null) {
					imageView.setOnTouchListener(
							new ImageViewTouchListener(
									R.drawable.common_btn_back,
									R.drawable.common_btn_back_pressed,
									getBackTouchListener()));
				}
			}
		}

		// onStartImpl runs only when the layout is (re)loaded. onStartImpl2 runs on every onStart.
		this.onStartImpl();
	}

	/**
	 * <p>
	 * {@link android.app.Activity#onStart()}ラッパーメソッド2
	 * </p>
	 */
	protected void onStartImpl2() {

	}


	/**
	 * <p>
	 * {@link android.app.Activity#onStart()}ラッパーメソッド
	 * </p>
	 * @see {@link android.app.Activity#onStart()}
	 */
	protected abstract void onStartImpl();


	/* (非 Javadoc)
	 * <p> @see android.app.Activity#onResume()</p>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Bluethoothのハンドラを設定(前画面に設定されたものでも上から設定すればOKの設計)
		BLEManager.getInstance().setHandler(this.mHandler);

		// {@link android.app.Activity#onResume()}ラッパーメソッド
		this.onResumeImpl();
	}


	/**
	 * <p>
	 * {@link android.app.Activity#onResume()}ラッパーメソッド
	 * </p>
	 * @see {@link android.app.Activity#onResume()}
	 */
	protected void onResumeImpl() {
		// 継承クラスでオーバーライドが必要な場合にのみ実装
	}


	/* (非 Javadoc)
	 * <p> @see android.app.Activity#onPause()</p>
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Bluethoothのハンドラを解除
		BLEManager.getInstance().setHandler(null);

		// {@link android.app.Activity#onPause()}ラッパーメソッド
		this.onPauseImpl();

	}


	/**
	 * <p>
	 * {@link android.app.Activity#onPause()}ラッパーメソッド
	 * </p>
	 * @see {@link android.app.Activity#onPause()}
	 */
	protected void onPauseImpl() {
		// 継承クラスでオーバーライドが必要な場合にのみ実装
	}


	/**
	 * <p>
	 * 内部エラーなどでアプリを正常に表示できなかった場合終了するダイアログを表示する
	 * </p>
	 * @param titleResId		タイトルID
	 * @param messageResId		メッセージID
	 */
	public void setSystemStopDialogWindow(final int titleResId, final int messageResId) {
		// システムを終了するためのダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This ends the whole process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		});
		builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		builder.create();
		builder.show();
	}


	/* (非 Javadoc)
	 * <p> @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)</p>
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// キー押下イベントを処理する
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only the key release is routed to the hooks. The press falls through to the
				// default dispatch.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return this.onBackKey(event);

				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return this.onVolumeKey(event);
				}
				break;

			default:
				break;
		}

		return super.dispatchKeyEvent(event);
	}


	/**
	 * <p>
	 * Backキーの処理を実装する.
	 * </p>
	 * @param event
	 * @return boolean
	 */
	protected boolean onBackKey(final KeyEvent event) {
		// This calls Activity's dispatch directly, so it skips this class's switch and cannot
		// re-enter onBackKey.
		return super.dispatchKeyEvent(event);
	}


	/**
	 * <p>
	 * VOLメインボタンの処理を実装する.
	 * </p>
	 * @param event
	 * @return boolean
	 */
	protected boolean onVolumeKey(final KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}


	/**
	 * <p>
	 * 指定のActivityに遷移させる
	 * </p>
	 * @param activityName		遷移するActivity名
	 */
	public void changeActivity(final String activityName) {
		Intent intent = new Intent();
		// The name is relative to the activity package. For example, "A001Activity" resolves to
		// jp.co.privanor.remotesatis201210.activity.A001Activity. Screens in a subpackage need a
		// prefix such as "nt.".
		intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
		this.startActivity(intent);
	}


	/**
	 * <p>
	 * 指定のActivityに遷移させる(既存のActivityは終了)
	 * </p>
	 * @param activityName		遷移するActivity名
	 */
	public void changeActivityClearTop(final String activityName) {
		Intent intent = new Intent();
		intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
		// Activities above an existing instance of the target are finished. Without SINGLE_TOP,
		// the target itself is also recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}


	/**
	 * <p>
	 * 指定のActivityに遷移させる(既存のActivityは終了)
	 * </p>
	 * @param activityName		遷移するActivity名
	 */
	public void changeActivityClearTopSinglTop(final String activityName) {
		Intent intent = new Intent();
		intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
		// With SINGLE_TOP, the existing target instance is kept and receives the intent through
		// onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
	}


	/**
	 *
	 * <p>
	 * Bluethoothが切断された時のダイアログクリックリスナー
	 * </p>
	 */
	public class BluetoothDisconnectDialogClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// TOP画面まで戻る
			changeActivityClearTop("A001Activity");
			// Ends this screen as well, in case it is not above the target in the stack.
			finish();
		}

	}


	/**
	 * <p>
	 * タップ検出用イベントリスナー
	 * </p>
	 */
	protected interface ImageTouchListener {
		void didTouch(View view);
	}


	/**
	 * <p>
	 * 変更可能なイメージ設定タッチリスナー
	 * </p>
	 */
	protected class ImageViewTouchListener implements View.OnTouchListener {
		private Drawable normalImage;
		private Drawable highlightImage;
		private ImageTouchListener listener;
		public ImageViewTouchListener(int normalImageId, int highlightImageId,
									  ImageTouchListener listener) {
			try {
				// A missing drawable leaves the field null, and onTouch then clears the image
				// instead of swapping it.
				this.normalImage = getResources().getDrawable(normalImageId);
			} catch (Resources.NotFoundException e) {
				// 何もしない
			}
			try {
				this.highlightImage = getResources().getDrawable(highlightImageId);
			} catch (Resources.NotFoundException e) {
				// 何もしない
			}
			this.listener = listener;
		}
		public void changeImage(int normalImageId, int highlightImageId) {
			try {
				this.normalImage = getResources().getDrawable(normalImageId);
			} catch (Resources.NotFoundException e) {
				// 何もしない
			}
			try {
				this.highlightImage = getResources().getDrawable(highlightImageId);
			} catch (Resources.NotFoundException e) {
				// 何もしない
			}
		}

		public boolean onTouch(View v, MotionEvent event) {
			ImageView imageView = (ImageView) v;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				imageView.setImageDrawable(this.highlightImage);
			} else if(action == MotionEvent.ACTION_UP) {
				// 元のイメージに戻す
				imageView.setImageDrawable(this.normalImage);
				// リスナーがあれば、座標判定する
				Rect rect = new Rect();
				imageView.getDrawingRect(rect);
				// A tap counts only if the finger is lifted inside the view's own bounds. Both the
				// rectangle and the event coordinates are view-local.
				boolean isTouch = rect.contains((int)event.getX(), (int)event.getY());
				if (isTouch && this.listener != null) {
					this.listener.didTouch(v);
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// 元のイメージに戻す
				imageView.setImageDrawable(this.normalImage);
			}

			// Always consuming the event keeps the later UP and CANCEL events coming to this
			// listener.
			return true;
		}

	}


	/**
	 * <p>
	 * Backボタンタッチリスナー
	 * </p>
	 */
	protected class BackTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// Closes only this screen. BackStopTouchListener additionally sends the stop command
			// before closing.
			finish();
		}
	}


	/**
	 * <p>
	 * Backボタン(Stop発行後の戻るボタン)タッチリスナー
	 * </p>
	 */
	protected class BackStopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// 停止コマンドを送信する
			BLEManager.getInstance().sendStopMessage();
			finish();
		}
	}


	/**
	 * <p>
	 * TOPボタン(A001画面へ戻る)タッチリスナー
	 * </p>
	 */
	protected class HeaderTopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// TOP画面まで戻る
			changeActivityClearTopSinglTop("A001Activity");
			finish();
		}
	}


	/**
	 * <p>
	 * Backボタンタッチリスナー(派生用)を取得する
	 * </p>
	 * @return		Backボタンタッチリスナー(派生用)
	 */
	protected ImageTouchListener getBackTouchListener() {
		return new BackTouchListener();
	}

	/**
	 * <p>
	 * シークバー のタッチリスナー オーバーライド
	 *
	 * タッチ開始時にThumb(鍋)をタッチしていれば移動させる
	 * </p>
	 */
	protected class SeekBarOnTouchListener implements View.OnTouchListener {
		/* Thumb (鍋)の半径 */
		int  mThumbHalfWidth = 0;
		/* タッチ中フラグ */
		boolean mThumbTouch = false;

		/**
		 * <p>
		 * コンストラクタ
		 * </p>
		 * @param width		Thumbの幅
		 */
		public SeekBarOnTouchListener( int width ) {
			// Integer halving, so a width of 31 gives 15.
			this.mThumbHalfWidth = width / 2;
		}

		/*
		 * (非 Javadoc)
		 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// アクションコード取得
			int action = event.getAction();

			// ACTION_DOWN の場合は、タッチ位置がThumb(鍋)のタッチ可能エリア外であれば
			// イベントを消費して ターゲットの移動を行わないようにする
			if( action == MotionEvent.ACTION_DOWN ) {
				SeekBar seekBar = (SeekBar)v;
				// Thumbの幅
				int thumbWidth = seekBar.getPaddingRight();
				Rect thumbRange = null;

				// 表示領域のサイズに現在値を掛けてから MAX値で割って移動量を求める
				int offSet = 0;
				// Width is multiplied by progress before dividing by max. For example, a 300px bar
				// with max 100 and progress 50 gives 150, and a 250px bar gives 125. getMax() must
				// be above zero here.
				offSet = (seekBar.getRight() - seekBar.getLeft()) * seekBar.getProgress() / seekBar.getMax();

				// オブジェクトの現在値が0の場合のタッチ位置
				if( seekBar.getProgress() == 0 ) {
					// progressが最小値(0)の時
					// パディング値を加味したエリアをThumb(鍋)のタッチ可能エリアにする
					thumbRange = 	new Rect(
											0,
											0,
											0 + thumbWidth + this.mThumbHalfWidth * 2,
											seekBar.getBottom() );

				// オブジェクトの現在値が最大値の場合
				} else if( seekBar.getProgress() == seekBar.getMax() ) {
					// progressが最大値の時
					// パディング値を加味したエリアをThumb(鍋)のタッチ可能エリアにする
					thumbRange = 	new Rect(
											offSet - thumbWidth - this.mThumbHalfWidth,
											0,
											offSet + thumbWidth + this.mThumbHalfWidth * 2 ,
											seekBar.getBottom() );
				}
				else {
					// 現在値の左右を移動のタッチ可能エリアとする
					thumbRange = 	new Rect(
											offSet - this.mThumbHalfWidth,
											0,
											offSet + thumbWidth + this.mThumbHalfWidth * 2,
											seekBar.getBottom() );
				}

				// タッチしている座標がThumb(鍋)のエリア内にあれば、移動を可能にする
				if ( thumbRange.contains( (int)event.getX(), (int)event.getY() ) ) {
					this.mThumbTouch = true;
					// Returning false lets the SeekBar handle the DOWN and start dragging.
					// Returning true consumes it, so the thumb does not jump to the touch point.
					return false;
				} else {
					this.mThumbTouch = false;
					return true;
				}

			} else {
				//　イベント消費結果を返す
				return !this.mThumbTouch;
			}
		}
	}
}
