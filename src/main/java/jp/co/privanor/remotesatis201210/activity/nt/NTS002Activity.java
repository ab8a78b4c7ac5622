/*
 * Shows a top screen with three image buttons that share one ButtonTouchListener, which tells them
 * apart by view ID. Two of the buttons change screen by name. The toilet button first asks the
 * BLEManager singleton for its state and changes screen only when the state equals
 * BluetoothProfile.STATE_CONNECTED; otherwise it shows an error dialog and stays put. onStartImpl
 * also wires the header's top button and sets up the footer on the CONFIG tab.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;

/**
 * トップ画面クラス
 */
public class NTS002Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    /**
     * 画面開始時の処理
     */
    @Override
    protected void onStartImpl() {
        // Headerの戻るボタンリスナーセット
        View header = mView.findViewById(R.id.S002Header);
        // The search is scoped to the S002Header view, so it finds the top button inside this
        // screen's header.
        ImageView backImageView = (ImageView) header.findViewById(R.id.HeaderTopImageView);
        ImageTouchListener listener = new HeaderTopTouchListener();
        backImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
                R.drawable.common_btn_top_pressed, listener));

        // トップボタンのリスナのセットアップ
        ImageTouchListener buttonTouchListener = new ButtonTouchListener();
        // Each button gets its own normal and pressed images, but all three report to the same
        // listener instance.
        ImageView userImageView = (ImageView) mView.findViewById(R.id.S002UserImageView);
        userImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_user,
                R.drawable.s002_btn_user_pressed, buttonTouchListener));

        ImageView toiletImageView = (ImageView) mView.findViewById(R.id.S002ToiletImageView);
        toiletImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_toilet,
                R.drawable.s002_btn_toilet_pressed, buttonTouchListener));

        ImageView designImageView = (ImageView) mView.findViewById(R.id.S002DesignImageView);
        designImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_design,
                R.drawable.s002_btn_design_pressed, buttonTouchListener));

        // フッターセットアップ
        setupFooter(R.id.NTS002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
    }

    /**
     * タイトル画像IDを取得
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Returns the same title image for every design type.
        return R.drawable.s002_title;
    }

    /**
     * レイアウトIDを取得
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.s002_nt;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.S002Header;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * ボタンタッチイベントリスナークラス
     */
    private class ButtonTouchListener implements ImageTouchListener {
        /**
         * 画面遷移処理
         */
        @Override
        public void didTouch(View v) {
            // Views without one of these IDs fall through the switch and nothing happens.
            switch (v.getId()) {
            case R.id.S002UserImageView:
                changeActivity("nt.NTS003Activity");
                break;
            case R.id.S002ToiletImageView:
                BLEManager bleManager = BLEManager.getInstance();
                // Any state other than STATE_CONNECTED, including connecting, blocks moving to the
                // toilet screen.
                if (bleManager.getState() == BluetoothProfile.STATE_CONNECTED) {
                    changeActivity("nt.NTS004Activity");
                } else {
                    // ダイアログ表示
                    Utility.showDialog(NTS002Activity.this, R.string.err003_title,
                            R.string.err003_message, null);
                }
                // The dialog branch passes null as the last argument and takes no further action,
                // so the user stays on this screen.
                break;
            case R.id.S002DesignImageView:
                changeActivity("nt.NTZ003Activity");
                break;
            }
        }
    }
}
