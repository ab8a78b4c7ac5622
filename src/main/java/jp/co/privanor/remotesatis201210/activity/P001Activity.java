/*
 * Sets up the remote-control top screen. Four image buttons get press-image listeners, using the
 * p001 or p101 drawable set according to the design type read from ApplicationSettingManager. Two
 * buttons send cleaning commands over classic Bluetooth, but only when the manager reports state
 * 2; otherwise an error dialog appears. The other two buttons open the explanation screens
 * P002Activity and P003Activity.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

public class P001Activity extends AbstractActivity {

    /* (非 Javadoc)
     * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {
        // ImageView
        ImageTouchListener controlListener = new ControlTouchListener();
        // Both listeners are shared by two buttons each, and each picks its action from the
        // touched view's id.
        ImageTouchListener aboutListener = new AboutTouchListener();

        ImageView img;

        // Design types other than TYPE_A and TYPE_B attach no listeners, so the buttons do not
        // respond to touch.
        Constants.DESIGN_TYPE dType = ApplicationSettingManager.getInstance().getDesingType();

        if (dType == Constants.DESIGN_TYPE.TYPE_A) {

            img = (ImageView) findViewById(R.id.P001LiftImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p001_btn_lift,
                    R.drawable.p001_btn_lift_pressed,
                    controlListener));
            img = (ImageView) findViewById(R.id.P001NozzleImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p001_btn_nozzle,
                    R.drawable.p001_btn_nozzle_pressed,
                    controlListener));
            img = (ImageView) findViewById(R.id.P001AboutLiftImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p001_btn_about_lift,
                    R.drawable.p001_btn_about_lift_pressed,
                    aboutListener));
            img = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p001_btn_about_nozzle,
                    R.drawable.p001_btn_about_nozzle_pressed,
                    aboutListener));

        } else if (dType == Constants.DESIGN_TYPE.TYPE_B) {

            // The same four views as TYPE_A; only the p101 drawables differ.
            img = (ImageView) findViewById(R.id.P001LiftImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p101_btn_lift,
                    R.drawable.p101_btn_lift_pressed,
                    controlListener));
            img = (ImageView) findViewById(R.id.P001NozzleImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p101_btn_nozzle,
                    R.drawable.p101_btn_nozzle_pressed,
                    controlListener));
            img = (ImageView) findViewById(R.id.P001AboutLiftImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p101_btn_about_lift,
                    R.drawable.p101_btn_about_lift_pressed,
                    aboutListener));
            img = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
            img.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.p101_btn_about_nozzle,
                    R.drawable.p101_btn_about_nozzle_pressed,
                    aboutListener));
        }
    }

    /**
     * タッチリスナクラス
     * 
     * コントロールボタンタッチ時の処理 タッチ対象に応じてModel関連にメッセージ送信要求
     * 
     */

    private class ControlTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // BTが接続状態(2)でなければメッセージを表示して終了
            if (ClassicBluetoothManager.getInstance().getState() != 2) {
                // Uses the err003 title and message with no callback; nothing is sent.
                Utility.showDialog(P001Activity.this, R.string.err003_title, R.string.err003_message, null);
                return;
            }

            // リモコン操作
            switch (view.getId()) {
                // Lift sends the body-cleaning message and nozzle sends the nozzle-cleaning one;
                // any other id does nothing.
                case R.id.P001LiftImageView:
                    ClassicBluetoothManager.getInstance().sendBodyCleaningMessage();
                    break;

                case R.id.P001NozzleImageView:
                    ClassicBluetoothManager.getInstance().sendNozzleCleaningMessage();
                    break;
            }
        }
    }

    /**
     * タッチリスナクラス
     * 
     * Aboutボタンタッチ時の処理 タッチ対象に応じて該当Activityへの遷移処理
     * 
     */
    private class AboutTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Lift opens P002Activity and nozzle opens P003Activity. Unlike ControlTouchListener,
            // no Bluetooth state is checked first.
            switch (view.getId()) {

                case R.id.P001AboutLiftImageView:
                    changeActivity("P002Activity");
                    break;

                case R.id.P001AboutNozzleImageView:
                    changeActivity("P003Activity");
                    break;
            }
        }
    };

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // TYPE_A uses p001 and TYPE_B uses p101. Any other type returns 0, which is not a valid
        // Android resource id.
        switch (type) {
            case TYPE_A:
                return R.layout.p001;
            case TYPE_B:
                return R.layout.p101;
            default:
                return 0;
        }
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.P001Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The title image does not depend on the design type.
        return R.drawable.p001_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }
}
