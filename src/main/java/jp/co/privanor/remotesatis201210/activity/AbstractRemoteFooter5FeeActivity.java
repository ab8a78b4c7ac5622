/*
 * Wires the five footer buttons on screens that use the five-button footer with a fee button.
 * setupFooter finds the footer LinearLayout in mView and reads the design type from
 * ApplicationSettingManager. It then attaches an ImageViewTouchListener (normal image, pressed
 * image, action) to the fee, diary, music, info and config buttons. Each button is null-checked on
 * its own, and a missing footer returns before any lookup. TYPE_A uses the tab5a drawables and
 * TYPE_B the tab5d ones.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/** 5つコストボタンフッダー構成内容の抽象アクティビティ */
public abstract class AbstractRemoteFooter5FeeActivity extends AbstractRemoteFooterActivity
{
    /** {@inheritDoc} */
    protected void setupFooter(int footerLayoutId)
    {
        // Without the footer layout nothing is wired; the buttons are looked up inside it, not in
        // the whole screen.
        final LinearLayout footerView = (LinearLayout) mView.findViewById(footerLayoutId);
        if (footerView == null) {
            return;
        }
        // Only TYPE_A and TYPE_B are handled; any other design type attaches no listeners.
        final Constants.DESIGN_TYPE dType = ApplicationSettingManager.getInstance().getDesingType();
        switch (dType) {
	        case TYPE_A :
	            //　コストボタン
	            final ImageView imgFee = (ImageView) footerView.findViewById(R.id.FooterFeeImageView);
	            // The fee button is wired to CostTouchListener; the other four use the same action
	            // listeners as the four-button footer.
	            final ImageViewTouchListener imgFeeTouchListener = new ImageViewTouchListener(R.drawable.common_tab5a_fee, R.drawable.common_tab5a_fee_pressed, new CostTouchListener());
	            if (imgFee != null) {
	                imgFee.setOnTouchListener(imgFeeTouchListener);
	            }
	            //　日記ボタン
	            final ImageView imgDiary = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            final ImageViewTouchListener imgDiaryTouchListener = new ImageViewTouchListener(R.drawable.common_tab5a_diary, R.drawable.common_tab5a_diary_pressed, new DiaryTouchListener());
	            if (imgDiary != null) {
	                imgDiary.setOnTouchListener(imgDiaryTouchListener);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            final ImageViewTouchListener imgMusicTouchListener = new ImageViewTouchListener(R.drawable.common_tab5a_music, R.drawable.common_tab5a_music_pressed, new MusicTouchListener());
	            if (imgMusic != null) {
	                imgMusic.setOnTouchListener(imgMusicTouchListener);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            final ImageViewTouchListener imgInfoTouchListener = new ImageViewTouchListener(R.drawable.common_tab5a_info, R.drawable.common_tab5a_info_pressed, new InfoTouchListener());
	            if (imgInfo != null) {
	                imgInfo.setOnTouchListener(imgInfoTouchListener);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            final ImageViewTouchListener imgConfigTouchListener = new ImageViewTouchListener(R.drawable.common_tab5a_config, R.drawable.common_tab5a_config_pressed, new ConfigTouchListener());
	            if (imgConfig != null) {
	                imgConfig.setOnTouchListener(imgConfigTouchListener);
	            }
	            break;
	        // The TYPE_B branch takes its images from the tab5d set rather than a tab5b set.
	        case TYPE_B :
	            //　コストボタン
	            final ImageView imgFee2 = (ImageView) footerView.findViewById(R.id.FooterFeeImageView);
	            // Apart from the drawables, this branch wires the same five buttons to the same
	            // action listeners as TYPE_A.
	            final ImageViewTouchListener imgFeeTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5d_fee, R.drawable.common_tab5d_fee_pressed, new CostTouchListener());
	            if (imgFee2 != null) {
	                imgFee2.setOnTouchListener(imgFeeTouchListener2);
	            }
	            //　日記ボタン
	            final ImageView imgDiary2 = (ImageView) footerView.findViewById(R.id.FooterDialyImageView);
	            final ImageViewTouchListener imgDiaryTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5d_diary, R.drawable.common_tab5d_diary_pressed, new DiaryTouchListener());
	            if (imgDiary2 != null) {
	                imgDiary2.setOnTouchListener(imgDiaryTouchListener2);
	            }
	            
	            // 音楽ボタン
	            final ImageView imgMusic2 = (ImageView) footerView.findViewById(R.id.FooterMusicImageView);
	            final ImageViewTouchListener imgMusicTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5d_music, R.drawable.common_tab5d_music_pressed, new MusicTouchListener());
	            if (imgMusic2 != null) {
	                imgMusic2.setOnTouchListener(imgMusicTouchListener2);
	            }
	            
	            // インフォメーションボタン
	            final ImageView imgInfo2 = (ImageView) footerView.findViewById(R.id.FooterInfoImageView);
	            final ImageViewTouchListener imgInfoTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5d_info, R.drawable.common_tab5d_info_pressed, new InfoTouchListener());
	            if (imgInfo2 != null) {
	                imgInfo2.setOnTouchListener(imgInfoTouchListener2);
	            }
	            
	            // 設定ボタン
	            final ImageView imgConfig2 = (ImageView) footerView.findViewById(R.id.FooterConfigImageView);
	            final ImageViewTouchListener imgConfigTouchListener2 = new ImageViewTouchListener(R.drawable.common_tab5d_config, R.drawable.common_tab5d_config_pressed, new ConfigTouchListener());
	            if (imgConfig2 != null) {
	                imgConfig2.setOnTouchListener(imgConfigTouchListener2);
	            }
	            break;
        }
	}
}
