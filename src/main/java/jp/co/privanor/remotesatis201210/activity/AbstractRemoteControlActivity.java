/*
 * Shared behaviour for the remote-control screens. Touching a stop button sends an emergency-stop
 * command through ClassicBluetoothManager. A shower stop leads to one of three outcomes, chosen
 * from ApplicationSettingManager: open the diary screen, finish back to the previous screen, or
 * first ask the user with a yes/no dialog. The mChangeActivity flag, flipped only through the
 * synchronized setChangeActivity, stops one shower stop from posting two transitions.
 * mAutoTransitionConfirming is true from the moment the dialog is posted until
 * ConfirmDiaryAutoTransitionDialogClickListener handles a button. The class also returns
 * per-density seek bar paddings for each design type.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * リモコン画面用の抽象アクティビティ。
 * <p>
 * 緊急停止ボタン、シークバーのパディング取得と、シャワー排水時の<br />
 * 画面遷移という共通処理を行う。
 */
public abstract class AbstractRemoteControlActivity extends AbstractActivity
{
    /** 日記画面への自動遷移が未選択であり、選択待機中かを表すフラグ */
    protected boolean mAutoTransitionConfirming        = false;
    /** アクティビティ変更を行ったかを表すフラグ */
    protected boolean mChangeActivity = false;
    
    /**
     * アクティビティ変更のチェックを行う<br/>
     * @param isChange
     * @return
     */
    protected boolean setChangeActivity(boolean isChange) {
    	// Compare-and-set under the instance lock: returns true only when this call actually
    	// changed the flag. Example: with the flag false, two calls passing true each; the first
    	// flips it and gets true, the second sees true and gets false.
    	boolean isSet = false;
    	synchronized(this) {
	    	if(mChangeActivity != isChange){
	    		mChangeActivity = isChange;
	    		isSet = true;
	    	}
    	}
    	return isSet;
    }
    
    /**
     * シャワー排水時の画面遷移処理
     */
    protected void changeActivityAtShowerStop()
    {
        // The stored settings decide the branch: confirmed with ON goes to the diary, confirmed
        // with OFF finishes, and unconfirmed asks the user.
        final ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();
        if (appSettingManager.isAutoTransitionConfirmed()) {
            // 日記自動遷移設定済みの場合
        	if(mChangeActivity) return;
        	if(!setChangeActivity(true)) return;
        	
            // Work is deferred through mHandler rather than run inline. In the ON branch the flag
            // is left true after finish, so later calls return early.
            if (appSettingManager.isAutoTransition()) {
                // 日記自動遷移ONの場合
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 日記画面へ遷移
                        changeActivity("H1001Activity");
                        // リモコンActivityを削除
                        finish();
                    }
                });
            }
            else {
                // 日記自動遷移OFFの場合
            	mHandler.post(new Runnable()
            	{
            		@Override
            		public void run()
            		{
                        // トップ画面へ戻る
                        finish();
                        // Resets the flag after finishing, so a later shower stop on this instance
                        // can transition again.
                        setChangeActivity(false);
                    }
            	});
            }
        }
        else {
            // 日記自動遷移未設定の場合
            mAutoTransitionConfirming = true;
            // This branch neither reads nor sets mChangeActivity; the dialog's click listener
            // makes the choice and clears mAutoTransitionConfirming.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // 選択ダイアログを表示
                    Utility.showYesNoDialog(
                            AbstractRemoteControlActivity.this,
                            R.string.strDiaryAutoTransitionTitle,
                            R.string.strDiaryAutoTransitionMessage,
                            new ConfirmDiaryAutoTransitionDialogClickListener());
                }
            });
        }
    }
    
    /**
     * Android端末の機種別シークバーの最小値から進捗までの左側パディングを取得する<br/>
     * @return
     */
    protected int getSeekBarPaddingLeft() {
    	// Reads the display density and returns a pixel padding from a per-design-type table.
    	// MEDIUM, HIGH and XHIGH must match exactly, while XXHIGH and above all share one value.
    	// Any other density, or a design type other than TYPE_A and TYPE_B, returns 0. Example:
    	// TYPE_B at DENSITY_HIGH gives 17, and a 400 dpi screen (between XHIGH and XXHIGH) gives
    	// 0.
    	int result = 0;
        
        final DisplayMetrics dm = new DisplayMetrics();
        (getWindowManager().getDefaultDisplay()).getMetrics(dm);
        switch(mDesignType) {
	        case TYPE_A : 
	        	if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
	        		result = 12;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH){
	        		result = 11;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH){
	        		result = 15;
	        	} else if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
	        		result = 23;
	        	}
	        	break;
	        case TYPE_B :
	        	if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
	        		result = 8;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH){
	        		result = 17;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH){
	        		result = 15;
	        	} else if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
	        		result = 23;
	        	}
	        	break;
        }
    	return result;
    }
    /**
     * Android端末の機種別シークバーの最大値から進捗までの右側パディングを取得する<br/>
     * @return
     */
    protected int getSeekBarPaddingRight() {
        // Uses the same lookup as getSeekBarPaddingLeft, and the table matches it except for
        // TYPE_B at XHIGH, which gives 16 here against 15 on the left.
        final DisplayMetrics dm = new DisplayMetrics();
        (getWindowManager().getDefaultDisplay()).getMetrics(dm);
    	int result = 0;
    	switch(mDesignType) {
    	case TYPE_A : 
	        	if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
	        		result = 12;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH){
	        		result = 11;
	        	} else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH){
	        		result = 15;
	        	} else if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
	        		result = 23;
	        	}
	        	break;
    	case TYPE_B :
    		if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
    			result = 8;
    		} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH){
    			result = 17;
    		} else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH){
    			// The only value that differs from the left-padding table.
    			result = 16;
    		} else if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
    			result = 23;
    		}
    		break;
    	}
    	return result;
    }
    
    // ==============================================
    // イベントリスナ定義
    // ==============================================
    /** 「緊急停止」ボタン用のリスナ */
    protected class StopTouchListener implements ImageTouchListener
    {
        /**
         * {@inheritDoc}
         * <p>
         * 緊急停止コマンドを送信する。
         */
        @Override
        public void didTouch(View touchView)
        {
            // 緊急停止コマンド送信
            ClassicBluetoothManager.getInstance().sendStopMessage();
        }
    }
    
    /** 「緊急停止」ボタン用のリスナ */
    protected class ShowerStopTouchListener implements ImageTouchListener
    {
        /**
         * {@inheritDoc}
         * <p>
         * 緊急停止コマンドを送信する。<br/>
         * ただしシャワー使用回数が0の場合は何もせずに<br/>
         * 画面遷移処理を実施する。
         */
        @Override
        public void didTouch(View touchView)
        {
            // With a shower use count of 0, no stop command is sent and the shower-stop transition
            // runs immediately. Any other count only sends the stop command, and no transition
            // happens here.
            final ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
            
            if (toiletInfoManager.getShowerUse() == 0) {
                // シャワー使用回数0
                changeActivityAtShowerStop();
            }
            else {
                // 緊急停止コマンド送信
                ClassicBluetoothManager.getInstance().sendStopMessage();
            }
        }
    }
    /** 日記画面への遷移選択ダイアログ用リスナ */
    private class ConfirmDiaryAutoTransitionDialogClickListener implements DialogInterface.OnClickListener
    {
        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Either answer marks the choice as confirmed, so later shower stops take the
            // confirmed branch and the dialog is not shown again.
            final ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();
            
            // Only BUTTON_POSITIVE turns the transition ON; every other which value is treated as
            // OFF.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 自動遷移ONの場合
                appSettingManager.setAutoTransitionConfirmed();
                appSettingManager.setAutoTransition(true);
                
                // 日記画面へ遷移
                changeActivity("H1001Activity");
                // リモコンActivityを削除
                finish();
                
            }
            else {
                // 自動遷移OFFの場合
                appSettingManager.setAutoTransitionConfirmed();
                appSettingManager.setAutoTransition(false);
                
                // トップ画面へ戻る
                finish();
            }
            // Clears the waiting state after either answer.
            mAutoTransitionConfirming = false;
        }
    }
}
