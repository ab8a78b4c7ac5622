/*
 * Wires a four-tab footer (top, diary, info, config) whose drawables do not depend on the saved
 * design type, and marks one tab as the current one. setupFooter takes the footer layout id plus a
 * REMOTE_FOOTER_TAB_TYPE. When that value is INFO or CONFIG, the matching tab shows its pressed
 * drawable at once and gets a listener with no target. Every other tab gets an
 * ImageViewTouchListener with normal and pressed drawables and its own listener. The class extends
 * AbstractNTFooterActivity rather than the remote footer base used by the design-type variants.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * NTリモコン共通処理(フッター系画面 4TAB top選択黒)
 * 
 */
public abstract class AbstractNTRemoteFooter4TopBlackActivity extends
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

		// Returning here also skips the selected-tab image change, so no tab appears selected.
		if (MainFooterLayout == null) {
			// フッターが取得できなかった際はノーガード
			return;
		}

		// フッター
		{
			{
				// The top and diary tabs are wired the same way for any footer_type; only the info
				// and config tabs check it.
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterTopImageView);
				ImageViewTouchListener touchListener = new ImageViewTouchListener(
						R.drawable.common_nt_tab4d_top,
						R.drawable.common_nt_tab4d_top_pressed,
						new TopTouchListener());
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterDialyImageView);
				ImageViewTouchListener touchListener = new ImageViewTouchListener(
						R.drawable.common_nt_tab4d_diary,
						R.drawable.common_nt_tab4d_diary_pressed,
						new DiaryTouchListener());
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
			{
				ImageView imageView = (ImageView) MainFooterLayout
						.findViewById(R.id.FooterInfoImageView);
				ImageViewTouchListener touchListener;
				// Example: with footer_type INFO, the info view shows info_pressed. The listener
				// then receives the pressed drawable first and the normal one second, the reverse
				// of the else branch, and a null target, which matches the rule that the current
				// tab has no listener.
				if (footer_type == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
					if (imageView != null) {
						imageView
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.common_nt_tab4d_info_pressed));
					}

					// 押され状態の場合はリスナー無し
					touchListener = new ImageViewTouchListener(
							R.drawable.common_nt_tab4d_info_pressed,
							R.drawable.common_nt_tab4d_info, null);
				} else {
					touchListener = new ImageViewTouchListener(
							R.drawable.common_nt_tab4d_info,
							R.drawable.common_nt_tab4d_info_pressed,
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
				// The config tab follows the same selected or unselected split as info, keyed on
				// CONFIG.
				if (footer_type == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
					if (imageView != null) {
						imageView
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.common_nt_tab4d_config_pressed));
					}

					// 押され状態の場合はリスナー無し
					touchListener = new ImageViewTouchListener(
							R.drawable.common_nt_tab4d_config_pressed,
							R.drawable.common_nt_tab4d_config, null);
				} else {
					touchListener = new ImageViewTouchListener(
							R.drawable.common_nt_tab4d_config,
							R.drawable.common_nt_tab4d_config_pressed,
							new ConfigTouchListener());
				}
				if (imageView != null) {
					imageView.setOnTouchListener(touchListener);
				}
			}
		}
	}
}
