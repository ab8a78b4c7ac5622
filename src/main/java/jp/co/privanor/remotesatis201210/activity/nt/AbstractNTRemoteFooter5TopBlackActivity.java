/*
 * Wires the same selected-tab footer as the four-tab top-black variant, using the common_tab5b
 * drawable set for the top, diary, info and config tabs. setupFooter finds the footer in mView and
 * attaches an ImageViewTouchListener to each tab view it finds. The REMOTE_FOOTER_TAB_TYPE
 * argument decides whether info or config is shown as the current tab: that tab's pressed drawable
 * is set immediately and its listener carries no target. The saved design type is not consulted.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * NTリモコン共通処理(フッター系画面 5TAB top選択黒)
 * 
 */
public abstract class AbstractNTRemoteFooter5TopBlackActivity extends
		AbstractNTFooterActivity {

	/**
	 * フッターをセットアップ
	 */
	protected void setupFooter(
			// mViewをもとにandroid:id/FooterLayoutでFooterを取得
			int footer_layout,

			// フッター選択TAB
			Constants.REMOTE_FOOTER_TAB_TYPE footer_type) {

		// フッター取得
		LinearLayout MainFooterLayout = (LinearLayout) mView
				.findViewById(footer_layout);

		// A footer id that is not found in mView leaves every tab unwired and unmarked.
		if (MainFooterLayout == null) {
			// フッターが取得できなかった際はノーガード
			return;
		}

		// フッター
		{
			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterTopImageView);
				ImageViewTouchListener touchListener = new ImageViewTouchListener(
						R.drawable.common_tab5b_top,
						R.drawable.common_tab5b_top_pressed,
						new TopTouchListener());
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterDialyImageView);
				ImageViewTouchListener touchListener = new ImageViewTouchListener(
						R.drawable.common_tab5b_diary,
						R.drawable.common_tab5b_diary_pressed,
						new DiaryTouchListener());
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterInfoImageView);
				ImageViewTouchListener touchListener;
				// For INFO, the pressed image is applied before the listener is attached, and the
				// drawable ids are passed pressed-first, so the pair is the reverse of an ordinary
				// tab's.
				if (footer_type == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
					if (imageView != null) {
						imageView
								.setImageDrawable(getResources().getDrawable(
										R.drawable.common_tab5b_info_pressed));
					}

					// 押され状態の場合はリスナー無し
					touchListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_info_pressed,
							R.drawable.common_tab5b_info, null);
				} else {
					// Any footer_type other than INFO, including null, lands here and gives the
					// info tab its usual listener.
					touchListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_info,
							R.drawable.common_tab5b_info_pressed,
							new InfoTouchListener());
				}
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}

			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterConfigImageView);
				ImageViewTouchListener touchListener;
				// CONFIG follows the same rule as INFO; one footer_type value can match at most
				// one of the two, so at most one tab is shown as selected.
				if (footer_type == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
					if (imageView != null) {
						imageView.setImageDrawable(getResources().getDrawable(
								R.drawable.common_tab5b_config_pressed));
					}

					// 押され状態の場合はリスナー無し
					touchListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_config_pressed,
							R.drawable.common_tab5b_config, null);
				} else {
					touchListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_config,
							R.drawable.common_tab5b_config_pressed,
							new ConfigTouchListener());
				}
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
		}
	}
}
