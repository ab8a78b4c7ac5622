/*
 * Wires a four-tab footer of fee, diary, info and config, using the same approach as the three-tab
 * base plus a fee tab. setupFooter finds the footer in the inherited mView, then switches on the
 * design type stored in ApplicationSettingManager. Each tab view that is found gets an
 * ImageViewTouchListener holding a normal drawable, a pressed drawable and the tab's own listener;
 * the fee tab uses CostTouchListener. No tab image is replaced by its pressed drawable here, so no
 * tab is marked as the current one. It must be called only once mView holds the layout.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * NTリモコン共通処理(フッター系画面 4TAB (料金))
 * 
 */
public abstract class AbstractNTRemoteFooter4FeeActivity extends
		AbstractNTRemoteFooterActivity {

	/**
	 * フッターをセットアップ
	 */
	protected void setupFooter(
			// mViewをもとにandroid:id/FooterLayoutでFooterを取得
			int footer_layout) {

		// フッター取得
		LinearLayout MainFooterLayout = (LinearLayout) mView
				.findViewById(footer_layout);

		// With no footer view under the given id, the method exits before reading the design type,
		// so no tab is wired.
		if (MainFooterLayout == null) {
			// フッターが取得できなかった際はノーガード
			return;
		}

		// 現在保存されている画面デザイン種別を取得
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();
		Constants.DESIGN_TYPE currentDesignType = asm.getDesingType();
		// TYPE_A takes the common_tab5a drawables and TYPE_B the common_tab5d set; the four view
		// ids and listener classes are identical in both branches, so adding or changing a tab
		// means editing both branches.
		switch (currentDesignType) {
		case TYPE_A:
			// 画面デザイン種別に応じ、フッター各部画像の表示とイベントの設定を行う
			{
				// フッター
				{
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterFeeImageView);
						// The fee tab is the one extra compared to the three-tab footer, and it
						// routes touches to CostTouchListener.
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5a_fee,
								R.drawable.common_tab5a_fee_pressed,
								new CostTouchListener());
						// Each null check is independent: if a layout omits one tab view, the
						// remaining tabs are still wired.
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterDialyImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5a_diary,
								R.drawable.common_tab5a_diary_pressed,
								new DiaryTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterInfoImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5a_info,
								R.drawable.common_tab5a_info_pressed,
								new InfoTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterConfigImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5a_config,
								R.drawable.common_tab5a_config_pressed,
								new ConfigTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
				}
			}
			break;
		case TYPE_B:
			// 画面デザイン種別に応じ、フッター各部画像の表示とイベントの設定を行う
			{
				// フッター
				{
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterFeeImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5d_fee,
								R.drawable.common_tab5d_fee_pressed,
								new CostTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterDialyImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5d_diary,
								R.drawable.common_tab5d_diary_pressed,
								new DiaryTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterInfoImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5d_info,
								R.drawable.common_tab5d_info_pressed,
								new InfoTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterConfigImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_tab5d_config,
								R.drawable.common_tab5d_config_pressed,
								new ConfigTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
				}
			}
			break;
		// Design types other than TYPE_A and TYPE_B fall through here and leave all four tabs
		// without new listeners.
		default:
			// Do nothing
			break;
		}
	}
}
