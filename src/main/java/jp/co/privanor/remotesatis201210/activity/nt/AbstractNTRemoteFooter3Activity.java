/*
 * Wires touch handling onto a three-tab footer (diary, info, config) for screens built on this
 * base class. setupFooter looks up the footer layout inside the inherited mView, reads the saved
 * design type from the ApplicationSettingManager singleton, and picks a drawable pair for each tab
 * to match it. Each tab gets an ImageViewTouchListener built from a normal drawable, a pressed
 * drawable and a tab-specific listener. Callers must invoke it only after mView holds the inflated
 * layout, because every lookup goes through it.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * NTリモコン共通処理(フッター系画面 3TAB)
 * 
 */
public abstract class AbstractNTRemoteFooter3Activity extends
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

		// A missing footer layout is not treated as an error: the method returns and no tab gets a
		// listener.
		if (MainFooterLayout == null) {
			// フッターが取得できなかった際はノーガード
			return;
		}

		// 現在保存されている画面デザイン種別を取得
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();
		Constants.DESIGN_TYPE currentDesignType = asm.getDesingType();
		// Only TYPE_A and TYPE_B install listeners; they differ only in drawable ids (tab3a versus
		// tab3b), while the view ids and listener classes are the same.
		switch (currentDesignType) {
		case TYPE_A:
			// 画面デザイン種別に応じ、フッター各部画像の表示とイベントの設定を行う
			{
				// フッター
				{
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterDialyImageView);
						// The listener is built even when the view lookup returned null; in that
						// case it is simply dropped, because the null check below skips attaching
						// it.
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3a_diary,
								R.drawable.common_nt_tab3a_diary_pressed,
								new DiaryTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterInfoImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3a_info,
								R.drawable.common_nt_tab3a_info_pressed,
								new InfoTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterConfigImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3a_config,
								R.drawable.common_nt_tab3a_config_pressed,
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
								.findViewById(R.id.FooterDialyImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3b_diary,
								R.drawable.common_nt_tab3b_diary_pressed,
								new DiaryTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterInfoImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3b_info,
								R.drawable.common_nt_tab3b_info_pressed,
								new InfoTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
					{
						ImageView imageView = (ImageView) MainFooterLayout
								.findViewById(R.id.FooterConfigImageView);
						ImageViewTouchListener touchListener = new ImageViewTouchListener(
								R.drawable.common_nt_tab3b_config,
								R.drawable.common_nt_tab3b_config_pressed,
								new ConfigTouchListener());
						if (imageView != null) {
							imageView.setOnTouchListener(touchListener);
						}
					}
				}
			}
			break;
		// Any other design type leaves the footer views with whatever images and listeners the
		// layout already gave them.
		default:
			// Do nothing
			break;
		}
	}
}
