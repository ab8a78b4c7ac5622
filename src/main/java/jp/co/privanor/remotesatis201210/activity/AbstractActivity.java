/*
 * Base class that turns the activity lifecycle into hooks. onCreate logs memory use and runs
 * onCreateImpl, retrying on InflateException. onStart inflates the layout for the configured
 * design type, and again only when that type changed; it sets up an optional header and calls
 * onStartImpl, then calls onStartImpl2 on every start. Between onResume and onPause its handler is
 * registered with the classic Bluetooth manager, and message 1000 stops music and shows a dialog
 * leading back to A001. It also provides intent helpers within the activity package, image-button
 * and seek-bar touch listeners, and back and volume hooks fired on key release.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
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
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * 
 * 画面遷移有りのアプリの基底アクティビティです。<br>
 * Bluetoothの接続切れを通知したい場合はmHandlerにメッセージを送ってください<br>
 * <br>
 * 1.HeaderLayoutが必要な場合は以下の処理を行ってください。<br>
 *   ①getHeaderResouceIdをオーバライドしヘッダ部品のIdをReturnする 。<br>
 *   ヘッダ部品内には以下のIdの部品を配置します。<br>
 *     　①タイトル画像用ImageView　(HeaderTitleImageView)<br>
 *     　②タイトル戻るボタン用ImageView　(HeaderBackImageView)<br>
 * 2.以下のメソッドをオーバライドします<br>
 *   ①onCreateImplメソッドをオーバライドする。<br>
 *   　　一度しか行わない初期化を行う。<br>
 *   ②onStartImpl/onStartImpl2メソッドをオーバライドする。<br>
 *   　　onStart時に行う処理をコールする。<br>
 *   　　onStartImpl→onStartImpl2の順でコールされる。<br>
 *   ③onResumeImplメソッドをオーバライドする。<br>
 *   　　画面が表示され操作待ちとなる時に行う処理をコー<br>
 *   　　ルする。<br>
 *   ④onPauseImplメソッドをオーバライドする。<br>
 *   　　画面が別画面に移動する時に行う処理をコールする。<br>
 *   ⑤isShowActivityHeaderをオーバライドし画面上にヘッダ<br>
 *   　　を表示するか当否を返す。<br>
 *   ⑥getLayoutResouceIdAtTypeをオーバライドしDESIGN_TYPE<br>
 *   　　別のLayoutファイルのリソースIDを返す。<br>
 *   ⑦getTitleResouceIdAtTypeをオーバライドしDESIGN_TYPE<br>
 *   　　別のHeaderImageViewのリソースIDを返す。<br>
 *   　　（0以下の場合は初期値のまま）<br>
 *   ⑧getBackTouchListenerをオーバライドし戻るボタン押下<br>
 *   　　時の処理を返す。<br>
 *   　　（デフォルトは画面を終了し以前の画面へ戻る）<br>
 * <br>
 */
public abstract class AbstractActivity extends Activity {

    /** 表示中のビュー。 */
    protected View mView = null;

    /** BlueTooth切断メッセージを受け取るハンドラ。 */
    protected final Handler mHandler = new Handler() {

    	/** {@inheritDoc} */
        @Override
        public void handleMessage(Message msg) {
            // 1000はBluetooth切断メッセージ
            if (msg.what == 1000) {

            	// 再生中の音楽を停止する。
            	MusicController.getInstance().stop();

            	// ダイアログ表示後にクリックイベントを受けて画面遷移する。
            	post(new Runnable() {
            	    // Posting defers the dialog to a later pass of this handler's looper instead
            	    // of opening it inside handleMessage; the dialog's listener then clears back
            	    // to A001.
            	    public void run() {
            	        Utility.showDialog(AbstractActivity.this,
            	                R.string.err003_title, R.string.err003_message, new BluetoothDisconnectDialogClickListener());
            	    }
            	});
            }
        }
    };

    /** 画面タイプ。 */
    protected DESIGN_TYPE mDesignType = DESIGN_TYPE.UNKNOWN;

    /** リソースセットフラグ。 */
    private boolean isSetContentView = false;

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        /*タイトルを非表示にする*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above must run before any content view is set, which here happens
        // later in onStart. Each pass of this loop logs memory and calls onCreateImpl; an
        // InflateException leads to garbage collection, a 100 ms pause and another pass, while any
        // other RuntimeException shows the stop dialog at once.
        int retryCount = 0;
        // Despite the name this is a limit of three retries: failures at retryCount 0, 1 and 2
        // retry, so onCreateImpl runs at most four times and the fourth failure sees retryCount ==
        // 3 and shows the stop dialog.
        final int RETRY_INFINITY = 3;
        while (true) {
            final Runtime runtime = Runtime.getRuntime();

            /* Dalvik全メモリ[total]KB 使用中メモリ[sum]KB 空きメモリ[free]KB　使用可能最大メモリ[max]KB */
            StringBuffer log = new StringBuffer();

            /* Dalvik全メモリ[total]KB */
            log.append("Dalvik 全メモリ[");
            // Runtime reports bytes, divided by 1024 before the int cast, so 8388608 bytes logs as
            // 8192 KB.
            log.append((int) (runtime.totalMemory() / 1024));
            log.append("]KB ");

            /* 使用中メモリ[sum]KB */
            log.append("使用中メモリ[");
            log.append((int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024));
            log.append("]KB ");

            /* 空きメモリ[free]KB */
            log.append("空きメモリ[");
            log.append((int) (runtime.freeMemory() / 1024));
            log.append("]KB ");

            /* 使用可能最大メモリ[max]KB */
            log.append("Dalvikで使用可能最大メモリ[");
            log.append((int) (runtime.maxMemory() / 1024));
            log.append("]KB ");

            Utility.logDebug(this.getClass().getName(), "onCreate()", log.toString());

            //--------------------------------------------------

            android.app.ActivityManager.MemoryInfo i2 = new android.app.ActivityManager.MemoryInfo();
            // The second log line takes system-wide figures from ActivityManager.MemoryInfo and
            // native heap sizes from Debug, again converted to KB.
            android.app.ActivityManager m2 = (android.app.ActivityManager) (this.getSystemService(Context.ACTIVITY_SERVICE));
            m2.getMemoryInfo(i2);

            StringBuffer log2 = new StringBuffer();

            /*  Linuxヒープの空メモリ[availMem]KB */
            log2.append("Linuxヒープの空メモリ[");
            log2.append((int) (i2.availMem / 1024));
            log2.append("]KB ");

            /*  低メモリ状態[lowMemory] */
            log2.append("低メモリ状態[");
            log2.append(i2.lowMemory);
            log2.append("] ");

            /*  低メモリ状態までの有効メモリ[threshold]KB */
            log2.append("低メモリ状態までの有効メモリ[");
            log2.append((int) (i2.threshold/1024));
            log2.append("]KB ");

            /*  アプリ使用中メモリ[applicationMemory]KB */
            log2.append("アプリ使用中メモリ[");
            log2.append((int) (Debug.getNativeHeapAllocatedSize()/1024));
            log2.append("]KB ");

            /*  確保済ピープメモリ[heap]KB */
            log2.append("確保済ピープメモリ[");
            log2.append((int) (Debug.getNativeHeapSize()/1024));
            log2.append("]KB ");

            Utility.logDebug(this.getClass().getName(), "onCreate()", log2.toString());

            try {
                // break is reached only when onCreateImpl returns normally. The InflateException
                // catch must stay before the RuntimeException catch, because it is a subclass and
                // would otherwise never be reached.
                onCreateImpl(savedInstanceState);
                break;
            } catch (InflateException  e) {

                /*OutOfMemoryError対策の空回し*/
                if (retryCount == RETRY_INFINITY) {
                    // After the last retry the process-stop dialog is shown and the loop ends with
                    // onCreateImpl unfinished.
                    Utility.logDebug(this.getClass().getName(), "onCreate()", "OutOfMemoryError回避不能");
                    setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
                    break;
                }
                // Requests a collection and waits 100 ms before the retry; an interrupted sleep is
                // ignored and the retry proceeds anyway.
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {

                    /*何もしない*/
                }
                retryCount++;
            } catch (RuntimeException e) {

                Utility.logDebug(this.getClass().getName(), "onCreate()", e);
                // Other runtime failures are logged with the exception and are not retried.
                setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
                break;
            }
        }
    }

    /**
     * 画面レイアウトの読み込みを行う。
     * @param designType 設定されたデザインタイプ
     */
    private void roadLayout(DESIGN_TYPE designType) {

        // デザインタイプを保持しておく。
        mDesignType = designType;

        // 設定されたデザインに合わせたレイアウトを使用する。
        int id = getLayoutResouceIdAtType(designType);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so the root element's layout_ attributes are not turned into layout
        // parameters; setContentView then replaces any earlier content, which is how a design
        // switch takes effect.
        View outView = inflater.inflate(id, null, false);
        setContentView(outView);

        // mView always ends up as the freshly inflated view, so the header lookup below and
        // subclasses see the current layout.
        if (mView != outView) {
            mView = outView;
        }

        //--------------------------------------------
        // Activityフレーム部のセットアップ
        // ※Activityにより異なる処理はAbstractActivityの派生クラスよりメソッドコールする
        //　ヘッダ属性持たない場合は何もしない。
        if (isShowActivityHeader()) {

            //　ヘッダ属性がある場合の処理をここに記述する。
            View headerTop = mView.findViewById(getHeaderResouceId());
            // A header id that is not found in the layout skips all header setup without any
            // error.
            if (null != headerTop) {

                //　title画像の設定
                ImageView imageView = (ImageView) headerTop.findViewById(R.id.HeaderTitleImageView);
                int resourceId = getTitleResouceIdAtType(designType);
                // Zero or a negative id keeps the title image defined in the layout.
                if (resourceId > 0) {
                	Resources r = getResources();
                	Drawable d = r.getDrawable(resourceId);
                	imageView.setImageDrawable(d);
                }

                //　戻る／キャンセルボタンを配置しボタン押下時の処理を設定する。
                imageView = (ImageView) headerTop.findViewById(R.id.HeaderBackImageView);
                if (null != imageView) {

                    //　デフォルトの戻るボタンのハンドラを設定する。
                    ImageViewTouchListener listener = new ImageViewTouchListener(
                            R.drawable.common_btn_back, R.drawable.common_btn_back_pressed, getBackTouchListener());
                    // The back button uses the shared common images, and its action comes from
                    // getBackTouchListener, which finishes the screen unless a subclass overrides
                    // it.
                    imageView.setOnTouchListener(listener);
                }
            }
        }

        // onStartImpl is called here, not from onStart, so it runs only when a layout is loaded:
        // on the first start and after a design change, with every view of the new layout
        // available.
        onStartImpl();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // The design type is read on every start because the setting may have changed while
        // another screen was shown.
        super.onStart();

        /* 設定が切り替わったかもしれないので、確認する */
        DESIGN_TYPE designTypeBuf = ApplicationSettingManager.getInstance().getDesingType();

        // 初回起動時
        if (!isSetContentView) {

            // レイアウトを読み込む。
            roadLayout(designTypeBuf);

            // Set only after the first load, so later starts compare against mDesignType instead
            // of always inflating again.
            isSetContentView = true;

        }else {

            // 現在の表示とデザインが異なっていたら
            if (mDesignType != designTypeBuf) {

                // レイアウトを読み込み直す。
                roadLayout(designTypeBuf);
            }
        }

        // Runs on every start, after any layout load, so it suits work that must repeat each time
        // the screen becomes visible.
        onStartImpl2();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The shared classic Bluetooth manager is given this screen's handler only between
        // onResume and onPause, so the handler these screens register is the resumed screen's.
        super.onResume();

        // BlueToothハンドラ設定
        ClassicBluetoothManager.getInstance().setHandler(mHandler);

        onResumeImpl();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // BlueToothハンドラ解除
        ClassicBluetoothManager.getInstance().setHandler(null);

        // The handler is cleared before onPauseImpl, so subclass pause code runs with it already
        // unregistered.
        onPauseImpl();
    }

    /**
     * システム停止ダイアログを表示します。<br>
     * OKボタン押下でプロセスを終了します。
     * 
     * @param titleId タイトルのリソースID
     * @param messageId メッセージのリソースID
     */
    public void setSystemStopDialogWindow(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MusicController.getInstance().stop();
                ClassicBluetoothManager.getInstance().disconnect();
                // There is no other button; OK stops music, disconnects classic Bluetooth and then
                // kills the whole process, not just this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.create();
        builder.show();
    }

    /**
     * 指定したアクティビティへ遷移します。
     * 
     * @param activityName activityパッケージからのクラス名
     */
    public void changeActivity(String activityName) {
        Intent intent = new Intent();
        // The name is relative to the activity package. For example, "nt.NTR001Activity" resolves
        // to jp.co.privanor.remotesatis201210.activity.nt.NTR001Activity.
        intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
        // Plain start, so the current screen stays on the back stack.
        startActivity(intent);
    }

    /**
     * 指定したアクティビティへ、上位のアクティビティをクリアして遷移します。
     * 
     * @param activityName activityパッケージからのクラス名
     */
    public void changeActivityClearTop(String activityName) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task the screens above it
        // are finished; in the default launch mode the target itself is recreated as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 指定したアクティビティへ、上位のアクティビティをクリアしSingleTopで遷移します。
     * 
     * @param activityName activityパッケージからのクラス名
     */
    public void changeActivityClearTopSinglTop(String activityName) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + activityName);
        // Adding FLAG_ACTIVITY_SINGLE_TOP keeps an existing target instance, which receives the
        // intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * ボタンタッチイベント口です。<br>
     * 
     */
    protected interface ImageTouchListener {
        /**
         * ボタンタッチ・コールバックです。<br>
         * 
         * @param view タッチしたView。
         */
        void didTouch(View view);
    }

    /**
     * 
     * 押下時に画像を切り替えるImageView用のタッチリスナです。
     *  
     *
     */
    protected class ImageViewTouchListener implements View.OnTouchListener {
        /** 通常時イメージ */
        private Drawable mNormalImage;
        /** ハイライト時イメージ */
        private Drawable mHighlightImage;
        /** ボタンタッチイベント */
        private ImageTouchListener mListener;

        /**
         * コンストラクタです。
         * 
         * @param imageNormal 通常の画像(例えばR.drawable.common_btn_back。)
         * @param imageHighlight ハイライトの画像(例えばR.drawable.common_btn_back_pressed)
         * @param listener ボタンイベントコールバック
         */
        public ImageViewTouchListener(int imageNormal, int imageHighlight, ImageTouchListener listener) {
            try {
            	// 通常
            	Resources resources = getResources();
            	// A missing drawable leaves the field null, and setting null later just shows no
            	// image in that state instead of throwing.
            	mNormalImage = resources.getDrawable(imageNormal);
            } catch (Resources.NotFoundException e) {
            	// 異常の時は無視する。
            }
            try {
            	// ボタンが押下時
            	Resources resources = getResources();
            	mHighlightImage = resources.getDrawable(imageHighlight);
            } catch (Resources.NotFoundException e) {
            	// 異常の時は無視する。
            }
            // The listener may be null; onTouch then only swaps images.
            mListener = listener;
        }

        /**
         * 
         * 画像を置き換えます。<br>
         * 
         * @param imageNormal = 通常の画像id
         * @param imageHighlight = ボタンタッチ時の画像id
         */
        public void changeImage(int imageNormal, int imageHighlight) {

            // 通常
            try {
                Resources resources = getResources();
                // A replacement that cannot be found keeps the previous drawable, because the
                // field is assigned only on success.
                mNormalImage = resources.getDrawable(imageNormal);
            } catch (Resources.NotFoundException e) {

              // 異常の時は無視する。
            }

            // ボタンが押下時
            try {
                Resources resources = getResources();
                mHighlightImage = resources.getDrawable(imageHighlight);
            } catch (Resources.NotFoundException e) {

              //異常の時は無視する。
            }
        }


        /* (非 Javadoc)
         * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
         */
        public boolean onTouch(View view, MotionEvent event) {
            // The cast means this listener may only be set on ImageView instances.
            ImageView imageView = (ImageView) view;

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                // ボタンが押下時
                imageView.setImageDrawable(mHighlightImage);
            }
            else if (action == MotionEvent.ACTION_UP) {
                // The normal image is restored before the callback, so a listener that changes
                // screens leaves the button unpressed.
                imageView.setImageDrawable(mNormalImage);

                // ボタンの範囲内で離されたことをチェック
                Rect bounds = new Rect();
                // getDrawingRect and the event coordinates are both in the view's own space, so
                // releasing outside the image fires nothing; for example a 100 by 50 view released
                // at x 120.
                imageView.getDrawingRect(bounds);
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    if (null != mListener) {
                        mListener.didTouch(view);
                    }
                }
            }
            else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture only restores the image.
                imageView.setImageDrawable(mNormalImage);
            }

            // Returning true for every action, DOWN included, is what keeps the view delivering
            // MOVE, UP and CANCEL to this listener.
            return true;
        }
    }

    /**
     * 
     * Androidデバイスキーイベントです。
     * 戻る・ボリュームのキーを離した時に対応します。
     * 
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        switch (keycode) {
        case KeyEvent.KEYCODE_BACK:
            // Back acts only on release; the DOWN event goes to the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onBackKey(event);
            }
            else {
                return (super.dispatchKeyEvent(event));
            }

        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // A volume DOWN falls through to the default branch, so only the release reaches
            // onVolumeKey.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onVolumeKey(event);
            }
        default:
            return (super.dispatchKeyEvent(event));
        }
    }

    /**
     * 
     * Androidデバイス戻るイベントです。
     * 
     * @param event キーイベント。
     * @return trueの場合はイベントは処理され、さらに伝播しません。<br>
     *         falseの場合はイベントはandroid.app.Activityで処理されます。
     */
    protected boolean onBackKey(KeyEvent event) {

        // The default hands the release to Activity's own dispatch, which performs the usual back
        // behaviour; overrides can return true to swallow it instead.
        return (super.dispatchKeyEvent(event));
    }

    /**
     * 
     * Androidデバイスボリュームキーイベントです。
     * 
     * @param event キーイベント。
     * @return trueの場合はイベントは処理され、さらに伝播しません。<br>
     *         falseの場合はイベントはandroid.app.Activityで処理されます。
     */
    protected boolean onVolumeKey(KeyEvent event) {

        // The default leaves volume handling to the platform.
        return (super.dispatchKeyEvent(event));
    }

    /**
     * 
     * 戻るボタンの処理振分です。<br>
     * <br>
     * ボタンタッチのハンドラを返す。<br>
     * <br>
     * 画像は共通の「common_btn_back」<br>
     * を使用するので置換えが必要ならActivity側で行う。<br>
     * <br>
     * @return ImageTouchListenerを実装したクラスの<br>
     *               インスタンスを返却する。<br>
     *               デフォルトは画面を終了する<br>
     *               BackTouchListenerを返す。<br>
     */
    protected ImageTouchListener getBackTouchListener() {
        // A new listener is created on each call; subclasses can return BackStopTouchListener or
        // HeaderTopTouchListener here to change what the header back button does.
        return (new BackTouchListener());
    }

    /**
     * 
     * 戻るボタン押下時に画面を終了するリスナです。<br>
     *           <br>
     */
    protected class BackTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         * @see AbstractActivity.ImageTouchListener#didTouch(android.view.View)
         */
        public void didTouch(View view) {
            finish();
        }
    }

    /**
     * トップ画面（A001）へ戻るボタンのリスナです。<br>
     *           <br>
     */
    protected class HeaderTopTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         * @see AbstractActivity.ImageTouchListener#didTouch(android.view.View)
         */
        public void didTouch(View view) {

            // The clear-top, single-top start reuses an existing A001, and this screen also
            // finishes so it is gone even when A001 was not below it.
            changeActivityClearTopSinglTop("A001Activity");
            finish();
        }
    }

    /**
     * スライドバー用のタッチリスナです。<br>
     * サムバー以外の場所をタッチした場合はイベントを消費します。
     * 
     */
    protected class SeekBarOnTouchListener implements View.OnTouchListener {

        /** サムバーの幅を半分にしたもの。 */
        int mThumbHalfWidth = 0;

        /**
         * サムバーの幅を半分にしたものを保存する。
         * @param thumbWidth サムバーの幅。
         */
        public SeekBarOnTouchListener(int thumbWidth) {
            // Integer division drops an odd pixel, so a thumb 41 wide gives 20.
            mThumbHalfWidth = thumbWidth / 2;
        }

        /**
         * サムバーをタッチしたかどうか。
         */
        boolean mThumbTouch = false;

        /*
         *
         * (非 Javadoc)
         * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SeekBar s = (SeekBar) v;
                Rect bounds = new Rect();
                // The hit box spans the full height and sits around the thumb position offset,
                // widened by the right padding and the thumb width.
                int r = s.getPaddingRight();
                // getMax() must not be 0, because integer division by 0 throws. The multiplication
                // runs first, so no width is lost: width 300, max 7 and progress 4 give 171.
                int offset = (s.getRight() - s.getLeft()) * s.getProgress() / s.getMax();

                // With a thumb 40 wide (half 20) and right padding 10, progress 0 gives x from 0
                // to 50.
                if (s.getProgress() == 0) {
                    bounds.set( 0, 0, r + (mThumbHalfWidth * 2), s.getBottom());
                } else if (s.getProgress() == s.getMax()) {
                    // At max the offset equals the full width, so a width of 300 gives 270 to 350.
                    bounds.set(offset - r - mThumbHalfWidth, 0, offset + r + (mThumbHalfWidth * 2), s.getBottom());
                } else {
                    // Between the ends, offset 171 gives 151 to 221.
                    bounds.set(offset - mThumbHalfWidth, 0, offset + r + (mThumbHalfWidth * 2), s.getBottom());
                }

                // A DOWN inside the box returns false so the SeekBar handles the drag; a DOWN
                // anywhere else is consumed, so the bar does not jump to the touch point.
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    mThumbTouch = true;
                    return false;
                } else {
                    mThumbTouch = false;
                    return true;
                }
            }
            // Later events of the same gesture follow the DOWN decision: they pass through after a
            // thumb touch and are consumed otherwise.
            return (!mThumbTouch);
        }
    }

    /**
     * 
     * 停止要求を送信してから画面を終了する戻るボタンのリスナです。<br>
     *           <br>
     */
    protected class BackStopTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         * @see AbstractActivity.ImageTouchListener#didTouch(android.view.View)
         */
        public void didTouch(View view) {

            // 停止要求を送る。
            ClassicBluetoothManager cbm = ClassicBluetoothManager.getInstance();
            // The stop request goes out through the shared classic Bluetooth manager before this
            // screen finishes.
            cbm.sendStopMessage();
            finish();
        }
    }

    /**
     * Bluetooth切断ダイアログのクリックリスナです。<br>
     * A001画面へ戻ります。
     *
     */
    public class BluetoothDisconnectDialogClickListener implements DialogInterface.OnClickListener {

        /* (非 Javadoc)
         * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // A001画面に遷移する。
            changeActivityClearTop("A001Activity");
            // Clears back to A001 and finishes this screen too.
            finish();
        }
    }

    /**
     * 画面レイアウトのIDを返します。<br>
     * <br>
     * @param designType デザインタイプ
     * @return 画面レイアウトIDを返す
     */
    public abstract int getLayoutResouceIdAtType(DESIGN_TYPE designType);

    /**
     * ヘッダタイトル画像のリソースIDを返します。<br>
     *           <br>
     * @param designType デザインタイプ
     * @return タイトル画像のリソースID（0以下の場合は設定しない）<br>
     */
    public abstract int getTitleResouceIdAtType(DESIGN_TYPE designType);


    /**
     * 画面上レイアウトにHeaderがあるかないかを返す。<br>
     *       <br>
     * @return true = ヘッダーがある false = ありません。<br>
     */
    public abstract boolean isShowActivityHeader();


    /**
     * 画面上レイアウトのHeader部品のIdを返す。<br>
     *           <br>
     * @return ヘッダ部品のId<br>
     */
    public abstract int getHeaderResouceId();

    /**
     * onCreate時に一度だけ行う初期化処理です。<br>
     * InflateExceptionが発生した場合は再試行されます。
     * 
     * @param savedInstanceState 保存された状態
     */
    protected void onCreateImpl(Bundle savedInstanceState) {

        // 処理なし。
    }

    /**
     * 画面の初期化処理を行う。<br>
     * レイアウトの読み込み後に呼び出される。<br>
     */
    protected abstract void onStartImpl();

    /**
     * 画面の初期化処理を行う。<br>
     * onStartの基底設定後起動される。<br>
     * onStartImpl()->onStartImpl2()の順序で呼び出される。<br>
     */
    protected  void onStartImpl2() {

        // 処理なし。

    }

    /**
     * 画面が別画面に移動する時の処理を行う。<br>
     */
    protected void onPauseImpl() {

        //処理なし。
    }


    /**
     * 画面が表示され操作待ちとなる時に行う処理を設定します。<br>
     */
    protected  void onResumeImpl() {

        // 処理なし。
    }
}
