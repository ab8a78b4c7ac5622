/*
 * Lets the user pick between design A and design B, then commits the choice. Touching an option
 * only updates mDesignType and swaps which button looks pressed and which sub-layout is visible;
 * nothing is saved until the decision button is pressed. On that press, a user who has already
 * agreed has the design saved and the screen closed. A first-time user is instead marked as
 * agreed, has today's date stored as the start date and the design saved, and is sent to
 * A001Activity through changeActivityClearTopSinglTop before this screen finishes.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * 【説明】画面遷移Z003（新規設定画面）
 *
 * 【全権限】
 * ・特に無し
 */
public class NTZ003Activity extends AbstractNTRemoteFooter5TopBlackActivity {

    /**
     * Holds the selection between option touches. onStartImpl overwrites it from the saved
     * setting, so this initial TYPE_A matters only before that runs.
     */
    private Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.TYPE_A;
    
    @Override
    protected void onStartImpl(){
        
        final ApplicationSettingManager manager = ApplicationSettingManager.getInstance();
        // Any saved value other than TYPE_B, including null, falls to the TYPE_A branch.
        final Constants.DESIGN_TYPE type = manager.getDesingType();
        if ( type == Constants.DESIGN_TYPE.TYPE_B ) {
            mDesignType = Constants.DESIGN_TYPE.TYPE_B;
            setLayoutTypeB();
        } else {
            mDesignType = Constants.DESIGN_TYPE.TYPE_A;
            setLayoutTypeA();
        }
        
        // 決定ボタン押下時処理
        ImageView imageview= (ImageView)mView.findViewById(R.id.Z003SelectImageView);
        // The decision button's listener is attached after the layout helpers run; those helpers
        // attach listeners only to the two design buttons.
        imageview.setOnTouchListener(new ImageViewTouchListener(R.drawable.z003_btn_decision, 
                R.drawable.z003_btn_decision_pressed, new ButtonTouchListener()));
        
    }


    /**
     * Marks design A as selected. Its button shows the pressed image and loses its touch listener,
     * so touching it again does nothing, while the B button gets a listener that can switch the
     * selection. A's sub-layout is then shown and B's is hidden.
     */
    private void setLayoutTypeA() {

        ImageView imageView = (ImageView) mView.findViewById(R.id.Z003DesignAImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_a_pressed);
        imageView.setOnTouchListener(null);
        
        imageView = (ImageView) mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b);
        imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.z003_btn_design_b, 
                R.drawable.z003_btn_design_b_pressed, new ButtonTouchListener()));

        // レイアウトの切り替え
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.GONE);
        
    }
    
    /**
     * Mirror of setLayoutTypeA for design B: B's button is shown pressed and made inert, A's
     * button regains a listener, and only B's sub-layout is visible.
     */
    private void setLayoutTypeB() {

        ImageView imageView = (ImageView) mView.findViewById(R.id.Z003DesignAImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_a);
        imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.z003_btn_design_a, 
                R.drawable.z003_btn_design_a_pressed, new ButtonTouchListener()));
        
        imageView = (ImageView) mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b_pressed);
        imageView.setOnTouchListener(null);

        // レイアウトの切り替え
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.GONE);
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.VISIBLE);

    }


    /**
     * ヘッダの設定
     * 
     * @return ヘッダRES ID
     */
    @Override
    public int getHeaderResouceId(){
        return R.id.Z003Header;
    }
    
    /**
     * 各タイプ用のレイアウトIDを設定する
     * 
     * @param inDesignType デザインタイプ
     * @return レイアウトのRESID
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        // Both design types share this layout; the A/B difference comes from the two sub-layouts
        // toggled by the helpers above.
        return R.layout.z003;
    }
    
    /**
     * 各タイプ用のタイトル画像ID
     * 
     * @param inDesignType デザインタイプ
     * @return タイトル画像のRESID
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.drawable.z003_title;
    }

    /**
     * システムヘッダを表示するか
     * 
     * @return <code>true</code> システムヘッダを表示する
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * 画像ボタンが押下された場合の処理を行う
     */
    private class ButtonTouchListener implements ImageTouchListener {

        /**
         * 画像ボタンが押下された場合の処理を行う
         * 
         * @param inView Viewオブジェクト
         * 
         */
        @Override
        public void didTouch( View inView ) {

            // The A and B buttons reach this switch only while unselected, because the selected
            // one has its listener removed.
            switch (inView.getId()) {
            case R.id.Z003DesignAImageView:
                // デザインAをタッチ時
                mDesignType = Constants.DESIGN_TYPE.TYPE_A;
                setLayoutTypeA();
                break;
            case R.id.Z003DesignBImageView:
                // デザインBをタッチ時
                mDesignType = Constants.DESIGN_TYPE.TYPE_B;
                setLayoutTypeB();
                break;
            case R.id.Z003SelectImageView:
                // これにする
                final ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
                // The agreement flag separates later design changes from the first-run path that
                // arrives here from NTZ004Activity.
                if ( settingManager.isAgreement() == true ) {
                    // 約款に同意済みの場合
                    // デザインの選択を保存する
                    settingManager.setDesingType(mDesignType);
                    // 前画面に戻る
                    finish();
                } else {
                    // 約款に同意して居ない場合
                    // 約款に同意する
                    settingManager.setAgreement();
                    // 日付情報を保存する
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, hence the +1: a calendar set in March gives 2,
                    // which is passed on as 3. The format of the resulting string is decided by
                    // RecordingManager.createDateString.
                    String date = RecordingManager.createDateString(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DATE));
                    // The start date is stored only on the first-run path, so later design changes
                    // never move it.
                    settingManager.setStartDate(date);
                    // デザインの選択を保存する
                    settingManager.setDesingType(mDesignType);
                    // A001へ
                    changeActivityClearTopSinglTop("A001Activity");
                    // このActivityを終了する
                    finish();
                    
                    
                }
                
                // Both branches save mDesignType, the selection in memory when the button was
                // pressed.
                break;
            default:
                break;
            }
        }
    }

}
