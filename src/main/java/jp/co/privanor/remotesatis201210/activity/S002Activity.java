/*
 * Shows the settings menu with three image buttons that share one ButtonTouchListener, plus the
 * header top button and the footer on its CONFIG tab. Each button swaps between normal and pressed
 * drawables through ImageViewTouchListener, and the tap is then dispatched by view id. The
 * toilet-settings button first checks the Bluetooth manager's state and either opens that screen
 * or shows an error dialog.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;

public class S002Activity extends AbstractRemoteFooter5TopBlackActivity {

	@Override
	protected void onStartImpl() {
		// ヘッダ
		ImageView imageView = (ImageView)mView.findViewById(R.id.S002Header).findViewById(R.id.HeaderTopImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));
		// ボタン
		ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
		// All three buttons go to the same listener instance, which tells them apart by view id.
		ImageView userImageView = (ImageView)mView.findViewById(R.id.S002UserImageView);
		userImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_user, R.drawable.s002_btn_user_pressed, buttonTouchListener));
		ImageView toiletImageView = (ImageView)mView.findViewById(R.id.S002ToiletImageView);
		toiletImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_toilet, R.drawable.s002_btn_toilet_pressed, buttonTouchListener));
		ImageView designImageView = (ImageView)mView.findViewById(R.id.S002DesignImageView);
		designImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.s002_btn_design, R.drawable.s002_btn_design_pressed, buttonTouchListener));
		//フッター初期化
		setupFooter(R.id.S002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.S002Header;
	}
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.layout.s002;
	}
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.drawable.s002_title;
	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	/**************************************
	 * ボタンイベント
	 */
	private class ButtonTouchListener implements ImageTouchListener {
		public void didTouch(View v) {
			// Ids not listed in the switch are ignored.
			switch(v.getId()) {
			case R.id.S002UserImageView:
				changeActivity("S003Activity");
				break;
			// The move happens only when ClassicBluetoothManager reports state 2; any other value
			// shows the err003 dialog and leaves the screen unchanged.
			case R.id.S002ToiletImageView:
				// 接続中のみトイレ設定へ遷移
				if(ClassicBluetoothManager.getInstance().getState() == 2) {
					changeActivity("S004Activity");
				}
				else {
					// The null last argument passes no extra handler to the dialog helper.
					Utility.showDialog(S002Activity.this, R.string.err003_title, R.string.err003_message, null);
				}
				break;
			case R.id.S002DesignImageView:
				// リモコン選択
				changeActivity("Z003Activity");
				break;
			}
		}
	}
}
