/*
 * Wires the five-button footer whose first button goes to the top screen, and marks the current
 * screen's tab as selected. setupFooter receives the footer layout id and a
 * REMOTE_FOOTER_TAB_TYPE. Top and diary always get a normal listener with an action. Of music,
 * info and config, the one matching remoteFooterTabType is shown with its pressed image and given
 * a listener with swapped images and a null action; the rest get normal listeners. Example: INFO
 * shows info as pressed, while music and config stay normal and clickable. TYPE_A uses the tab5c
 * drawables and TYPE_B the tab5b ones.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/** 5つトップボタンフッダー構成内容の抽象アクティビティ */
public abstract class AbstractRemoteFooter5TopActivity extends AbstractFooterActivity
{
    /** {@inheritDoc} */
    protected void setupFooter(int footerLayoutId, Constants.REMOTE_FOOTER_TAB_TYPE remoteFooterTabType)
    {
        // A missing footer layout returns before any button is touched.
        final LinearLayout footerView = (LinearLayout) mView.findViewById(footerLayoutId);
        if (footerView == null) {
            return;
        }
        // The design type is read from settings on each call; a type other than TYPE_A or TYPE_B
        // leaves every button unwired.
        final Constants.DESIGN_TYPE dType = ApplicationSettingManager.getInstance().getDesingType();
        switch (dType) {
	        case TYPE_A :
	            // トップボタン(常にイベント発生)
	            final ImageView imgTop = (ImageView) footerView.findViewById(R.id.FooterTopImageView);
	            // Top and diary take no part in tab selection; they are wired the same way
	            // whatever remoteFooterTabType is.
	            final ImageViewTouchListener imgTopTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_top, R.drawable.common_tab5c_top_pressed, new TopTouchListener());
	            if (imgTop != null) {
	                imgTop.setOnTouchListener(imgTopTouchListener);
	            }
	            
	            // 日記ボタン(常にイベント発生)
	            final ImageView imgDiary = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            final ImageViewTouchListener imgDiaryTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_diary, R.drawable.common_tab5c_diary_pressed, new DiaryTouchListener());
	            if (imgDiary != null) {
	                imgDiary.setOnTouchListener(imgDiaryTouchListener);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            ImageViewTouchListener imgMusicTouchListener = null;
	            // Chooses between the selected form and the normal form for the music tab.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC) {
	                // 音楽選択時
	                imgMusic.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_music_pressed));
	                // The image order is reversed from the normal form, and null is passed in
	                // place of an action listener.
	                imgMusicTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_music_pressed, R.drawable.common_tab5c_music, null);
	            }
	            else {
	                // Unselected tab: normal, then pressed image, with MusicTouchListener as the
	                // action.
	                imgMusicTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_music, R.drawable.common_tab5c_music_pressed, new MusicTouchListener());
	            }
	            if (imgMusic != null) {
	                imgMusic.setOnTouchListener(imgMusicTouchListener);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            ImageViewTouchListener imgInfoTouchListener = null;
	            // Same selected/unselected choice for the info tab, keyed on INFO.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
	                // インフォメーション選択時
	                imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_info_pressed));
	                imgInfoTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_info_pressed, R.drawable.common_tab5c_info, null);
	            }
	            else {
	                imgInfoTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_info, R.drawable.common_tab5c_info_pressed, new InfoTouchListener());
	            }
	            if (imgInfo != null) {
	                imgInfo.setOnTouchListener(imgInfoTouchListener);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            ImageViewTouchListener imgConfigTouchListener = null;
	            // Same selected/unselected choice for the config tab, keyed on CONFIG.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
	                // 設定選択時
	                imgConfig.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_config_pressed));
	                imgConfigTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_config_pressed, R.drawable.common_tab5c_config, null);
	            }
	            else {
	                imgConfigTouchListener = new ImageViewTouchListener(R.drawable.common_tab5c_config, R.drawable.common_tab5c_config_pressed, new ConfigTouchListener());
	            }
	            if (imgConfig != null) {
	                imgConfig.setOnTouchListener(imgConfigTouchListener);
	            }
	            break;
	        // Same logic as TYPE_A, using the tab5b drawable set.
	        case TYPE_B :
	            // トップボタン(常にイベント発生)
	            final ImageView imgTop2 = (ImageView) footerView.findViewById(R.id.FooterTopImageView);
	            final ImageViewTouchListener imgTopTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_top, R.drawable.common_tab5b_top_pressed, new TopTouchListener());
	            if (imgTop2 != null) {
	                imgTop2.setOnTouchListener(imgTopTouchListener2);
	            }
	            
	            // 日記ボタン(常にイベント発生)
	            final ImageView imgDiary2 = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            final ImageViewTouchListener imgDiaryTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_diary, R.drawable.common_tab5b_diary_pressed, new DiaryTouchListener());
	            if (imgDiary2 != null) {
	                imgDiary2.setOnTouchListener(imgDiaryTouchListener2);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic2 = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            ImageViewTouchListener imgMusicTouchListener2 = null;
	            // Music tab selection for TYPE_B, mirroring the TYPE_A branch.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC) {
	                // 音楽選択時
	                imgMusic2.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_music_pressed));
	                imgMusicTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_music_pressed, R.drawable.common_tab5b_music, null);
	            }
	            else {
	                imgMusicTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_music, R.drawable.common_tab5b_music_pressed, new MusicTouchListener());
	            }
	            if (imgMusic2 != null) {
	                imgMusic2.setOnTouchListener(imgMusicTouchListener2);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo2 = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            ImageViewTouchListener imgInfoTouchListener2 = null;
	            // Info tab selection for TYPE_B, mirroring the TYPE_A branch.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
	                // インフォメーション選択時
	                imgInfo2.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_info_pressed));
	                imgInfoTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_info_pressed, R.drawable.common_tab5b_info, null);
	            }
	            else {
	                imgInfoTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_info, R.drawable.common_tab5b_info_pressed, new InfoTouchListener());
	            }
	            if (imgInfo2 != null) {
	                imgInfo2.setOnTouchListener(imgInfoTouchListener2);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig2 = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            ImageViewTouchListener imgConfigTouchListener2 = null;
	            // Config tab selection for TYPE_B; a remoteFooterTabType matching none of music,
	            // info or config leaves all three normal.
	            if (remoteFooterTabType == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
	                // 設定選択時
	                imgConfig2.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_config_pressed));
	                imgConfigTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_config_pressed, R.drawable.common_tab5b_config, null);
	            }
	            else {
	                imgConfigTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5b_config, R.drawable.common_tab5b_config_pressed, new ConfigTouchListener());
	            }
	            if (imgConfig2 != null) {
	                imgConfig2.setOnTouchListener(imgConfigTouchListener2);
	            }
	            break;
        }
	}
}
