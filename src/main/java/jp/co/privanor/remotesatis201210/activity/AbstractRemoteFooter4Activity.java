/*
 * Wires the four footer buttons (diary, music, info, config) on screens that use the four-button
 * footer. setupFooter finds the footer LinearLayout inside mView and picks the tab4a or tab4b
 * drawable set from the stored design type. It then gives each button an ImageViewTouchListener
 * built from its normal image, its pressed image and the action listener for that button. A
 * missing footer attaches nothing, and a missing button is skipped without affecting the others.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/** 4つボタンフッダー構成内容の抽象アクティビティ */
public abstract class AbstractRemoteFooter4Activity extends AbstractRemoteFooterActivity
{
    /** {@inheritDoc} */
    protected void setupFooter(int footerLayoutId)
    {
        // If footerLayoutId is not found in mView, no listener is attached at all.
        final LinearLayout footerView = (LinearLayout) mView.findViewById(footerLayoutId);
        if (footerView == null) {
            return;
        }
        // The design type comes from ApplicationSettingManager at call time. A value other than
        // TYPE_A or TYPE_B matches no case and leaves the buttons without listeners.
        final Constants.DESIGN_TYPE dType = ApplicationSettingManager.getInstance().getDesingType();
        switch (dType) {
	        case TYPE_A :
	            //　日記ボタン
	            final ImageView imgDiary = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            // The listener is built even when the view is absent; it is attached only after
	            // the null check below.
	            final ImageViewTouchListener imgDiaryTouchListener = new ImageViewTouchListener(R.drawable.common_tab4a_diary, R.drawable.common_tab4a_diary_pressed, new DiaryTouchListener());
	            if (imgDiary != null) {
	                imgDiary.setOnTouchListener(imgDiaryTouchListener);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            final ImageViewTouchListener imgMusicTouchListener = new ImageViewTouchListener(R.drawable.common_tab4a_music, R.drawable.common_tab4a_music_pressed, new MusicTouchListener());
	            if (imgMusic != null) {
	                imgMusic.setOnTouchListener(imgMusicTouchListener);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            final ImageViewTouchListener imgInfoTouchListener = new ImageViewTouchListener(R.drawable.common_tab4a_info, R.drawable.common_tab4a_info_pressed, new InfoTouchListener());
	            if (imgInfo != null) {
	                imgInfo.setOnTouchListener(imgInfoTouchListener);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            final ImageViewTouchListener imgConfigTouchListener = new ImageViewTouchListener(R.drawable.common_tab4a_config, R.drawable.common_tab4a_config_pressed, new ConfigTouchListener());
	            if (imgConfig != null) {
	                imgConfig.setOnTouchListener(imgConfigTouchListener);
	            }
	            break;
	        // Same four buttons as TYPE_A, using the tab4b images instead.
	        case TYPE_B :
	            //　日記ボタン
	            final ImageView imgDiary2 = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            final ImageViewTouchListener imgDiaryTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab4b_diary, R.drawable.common_tab4b_diary_pressed, new DiaryTouchListener());
	            if (imgDiary2 != null) {
	                imgDiary2.setOnTouchListener(imgDiaryTouchListener2);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic2 = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            final ImageViewTouchListener imgMusicTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab4b_music, R.drawable.common_tab4b_music_pressed, new MusicTouchListener());
	            if (imgMusic2 != null) {
	                imgMusic2.setOnTouchListener(imgMusicTouchListener2);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo2 = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            final ImageViewTouchListener imgInfoTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab4b_info, R.drawable.common_tab4b_info_pressed, new InfoTouchListener());
	            if (imgInfo2 != null) {
	                imgInfo2.setOnTouchListener(imgInfoTouchListener2);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig2 = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            final ImageViewTouchListener imgConfigTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab4b_config, R.drawable.common_tab4b_config_pressed, new ConfigTouchListener());
	            if (imgConfig2 != null) {
	                imgConfig2.setOnTouchListener(imgConfigTouchListener2);
	            }
	            break;
        }
	}
}
