/*
 * Wires the five tabs of a shared footer (top, diary, music, info, config) so each tab image gets
 * a touch listener that switches between a normal and a pressed drawable and passes taps to a
 * per-tab listener. Subclasses call setupFooter with the ID of the layout holding the footer and
 * the tab type of the current screen. Music, info and config can be drawn as already selected,
 * while top and diary are always wired as unselected. The footer is looked up inside mView, so
 * mView must already hold the inflated layout before the call.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * オリジナルリモコンのフッター管理アクティビティクラス<br>
 * <br>
 * トップ,日記,音楽,情報,設定の５つ<br>
 * 共通フッター部分の制御を行うクラスです。<br>
 */
public abstract class AbstractRemoteFooter5TopBlackActivity extends AbstractFooterActivity {

	/**
	 * フッター毎のタブを制御する。
	 * 
	 */
	protected void setupFooter(int linearLayoutId, Constants.REMOTE_FOOTER_TAB_TYPE type) {


		// The footer is searched inside mView; if the layout is not there, the method returns and
		// no tab gets a listener.
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(linearLayoutId);
		if (linearLayout == null) {
			return;
		}
		ImageViewTouchListener imageViewTouchListener = null;
		ImageView imageView = null;

		// トップ
		imageView = (ImageView) linearLayout.findViewById(R.id.FooterTopImageView);
		// Each ImageViewTouchListener takes the resting image, the image shown while touched, and
		// the listener to run on a tap; top and diary have no selected state, so they are always
		// wired this way.
		imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_top, R.drawable.common_tab5b_top_pressed, new TopTouchListener());
		if (imageView != null) {
			imageView.setOnTouchListener(imageViewTouchListener);
		}
		// 日記
		imageView = (ImageView) linearLayout.findViewById(R.id.FooterDialyImageView);
		imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_diary, R.drawable.common_tab5b_diary_pressed, new DiaryTouchListener());
		if (imageView != null) {
			imageView.setOnTouchListener(imageViewTouchListener);
		}

		// 音楽
		imageView = (ImageView) linearLayout.findViewById(R.id.FooterMusicImageView);
		// For the current screen's tab, the pressed image is set at once and the two drawables are
		// passed in swapped order with a null listener, so the tab reads as selected and no
		// navigation listener is attached; with type MUSIC, only the music tab takes this branch
		// and info and config are wired as unselected.
		if (type == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC) {
			// 選択中の音楽
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_music_pressed));
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_music_pressed, R.drawable.common_tab5b_music, null);
		} else {
			// その他音楽
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_music, R.drawable.common_tab5b_music_pressed, new MusicTouchListener());
		}
		if (imageView != null) {
			imageView.setOnTouchListener(imageViewTouchListener);
		}
		// 情報
		imageView = (ImageView) linearLayout.findViewById(R.id.FooterInfoImageView);
		if (type == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
			// 選択中の情報
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_info_pressed));
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_info_pressed, R.drawable.common_tab5b_info, null);
		} else {
			// その他情報
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_info, R.drawable.common_tab5b_info_pressed, new InfoTouchListener());
		}
		if (imageView != null) {
			imageView.setOnTouchListener(imageViewTouchListener);
		}
		// 設定
		imageView = (ImageView) linearLayout.findViewById(R.id.FooterConfigImageView);
		if (type == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
			// 選択中の設定
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_config_pressed));
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_config_pressed, R.drawable.common_tab5b_config, null);
		} else {
			// その他設定
			imageViewTouchListener = new ImageViewTouchListener(R.drawable.common_tab5b_config, R.drawable.common_tab5b_config_pressed, new ConfigTouchListener());
		}
		if (imageView != null) {
			imageView.setOnTouchListener(imageViewTouchListener);
		}
	}

}
