/*
 * Holds the footer listeners shared by non-diary screens. Top and diary use clear-top navigation,
 * info and config open S001/S002Activity with changeActivity, and music first checks the A2DP
 * link. MusicTouchListener is both the touch callback and the connection callback. didTouch starts
 * a connection and shows a blocking progress dialog, then connectResult posts the outcome to the
 * saved view handler, which closes the dialog and either opens a music screen or shows an error;
 * mProgressDialog and mHandler are the state these two paths share.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.music.MusicController;

/**
 * フッター共通アクティビティ
 *
 */
public abstract class AbstractFooterActivity extends AbstractActivity {

    /**
     * TOP遷移ボタン押下時のリスナー
     *
     */
    protected class TopTouchListener implements ImageTouchListener {

        /**
         * Top also finishes this activity after clear-top navigation to R001Activity.
         */
        @Override
        public void didTouch(View target) {
            // TOPへ遷移
            changeActivityClearTop("R001Activity");

            // 自身の画面をキラー
            finish();
        }
    }

    /**
     * インフォメーション遷移ボタン押下時のリスナー
     *
     */
    protected class InfoTouchListener implements ImageTouchListener {

        /**
         * Info and config use changeActivity, not the clear-top variant used by top and diary.
         */
        @Override
        public void didTouch(View target) {
            // インフォメーションへ遷移
            changeActivity("S001Activity");
        }
    }

    /**
     * コンフィグ遷移ボタン押下時のリスナー
     *
     */
    protected class ConfigTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {
            // コンフィグへ遷移
            changeActivity("S002Activity");
        }
    }

    /**
     * 日記遷移ボタン押下時のリスナー
     *
     */
    protected class DiaryTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {
            // 日記へ遷移
            changeActivityClearTop("H1001Activity");
        }
    }

    /**
     * 音楽遷移ボタン押下時のリスナー
     *
     */
    protected class MusicTouchListener implements ImageTouchListener, ClassicBluetoothManager.A2dpConnectListener {

        /**
         * One listener instance keeps one dialog and one handler, and a new touch replaces both.
         */
        private ProgressDialog mProgressDialog = null;
        private Handler mHandler = null;

        @Override
        public void didTouch(View target) {
            // When already connected, it goes straight to a music screen with no dialog.
            if (ClassicBluetoothManager.getInstance().isA2dpConnected()) {
                changeMusicActivity();
            } else {
                // The view's handler is kept so connectResult can post UI work back to it,
                // whichever thread calls it, even before connectA2dp returns.
                mHandler = target.getHandler();
                // On a false return only the err003 dialog is shown, and no progress dialog
                // appears.
                if (!ClassicBluetoothManager.getInstance().connectA2dp(this)) {
                    Utility.showDialog(AbstractFooterActivity.this, R.string.err003_title, R.string.err003_message, null);
                } else {
                    // Any dialog from an earlier touch is closed before a new non-cancelable one
                    // covers the wait for connectResult.
                    dismissProgressDialog();
                    mProgressDialog = new ProgressDialog(target.getContext());
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage(getString(R.string.strAbsConnect));
                    mProgressDialog.show();
                }
            }
        }

        /**
         * dismiss is skipped while the activity is finishing. The finally block clears the field
         * in every case, including when dismiss throws.
         */
        private void dismissProgressDialog() {
            try {
                // 終了中でなければダイアログを閉じる
                if (!isFinishing()) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                }
            } finally {
                mProgressDialog = null;
            }
        }

        @Override
        public void connectResult(boolean connected) {
            final Handler handler = mHandler;
            // mHandler is set when a connect request is made; without it the result is ignored.
            if (handler == null) {
                return;
            }

            // UI work goes through handler.post so it runs on the view's thread, whatever thread
            // delivers the result. When didTouch itself runs on that thread, the posted work runs
            // after didTouch has shown the dialog.
            if (connected) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        changeMusicActivity();
                    }
                });
            } else {
                // エラーメッセージ表示(接続失敗)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Utility.showDialog(AbstractFooterActivity.this, R.string.err005_title, R.string.err005_message, null);
                    }
                });
            }
        }

        /**
         * Opens M001Activity when MusicController reports playing, and M002Activity otherwise.
         */
        private void changeMusicActivity() {
            if (MusicController.getInstance().isPlaying()) {
                // M001へ
                changeActivity("M001Activity");
            } else {
                // M002へ
                changeActivity("M002Activity");
            }
        }
    }
}
