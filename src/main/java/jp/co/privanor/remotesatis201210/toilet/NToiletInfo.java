/*
 * Holds one snapshot of a toilet seat's counters, sensor states and settings as public fields with
 * no setters, so any code holding the object can read or assign them directly. A new instance
 * starts with every count and byte at 0 and every flag false, and that cannot be told apart from a
 * real zero or OFF reading. The dump method writes every field to the debug log under the tag
 * "ToiletInfo", one line per field.
 */
package jp.co.privanor.remotesatis201210.toilet;

import jp.co.privanor.remotesatis201210.common.Utility;

//
//	便座情報を保持するクラス
//
public class NToiletInfo
{
// ===============================================================================================
//
//									メンバ変数定義
//
// ===============================================================================================
	public int mLastMonthLargeWashCount = 0;					///< 先月洗浄回数(大)
	/**
	 * Counts and energizing times are plain int, so this class enforces no range on them. Nothing
	 * here resets the this-month fields or moves them into the last-month fields.
	 */
	public int mThisMonthLargeWashCount = 0;					///< 今月洗浄回数(大)
	public int mLastMonthSmallWashCount = 0;					///< 先月洗浄回数(小)
	public int mThisMonthSmallWashCount = 0;					///< 今月洗浄回数(小)
	public int mLastMonthToiletSheetEnergizingTime = 0;			///< 先月便座通電時間(h)
	public int mThisMonthToiletSheetEnergizingTime = 0;			///< 今月便座通電時間(h)
	/**
	 * Unlike the two per-month energizing fields above, which are in hours, this total is in
	 * months by its comment, so the three times cannot be added together as they stand.
	 */
	public int mTotalEnergizingTime = 0;						///< 累積通電時間(月)
	/**
	 * Byte fields are signed in Java, so a raw value above 127 is stored and logged as negative;
	 * for example 200 reads back as -56. Use value & 0xFF where the unsigned number is needed.
	 */
	public byte mModel = 0;										///< 機種情報
	public byte mGrade = 0;										///< グレード情報
	public boolean mWaterUp = false;							///< 水量アップモード(false：通常,true：アップ)
	public boolean mToiletType = false;							///< 便座種類(false：手元リモコン,true：フルオート)
	public boolean mUpperSenser = false;						///< 上センサー検知(false：なし,true：あり)
	public boolean mLowerSenser = false;						///< 下センサー検知(false：なし,true：あり)
	public boolean mSittingSenser = false;						///< 着座センサー検知(false：なし,true：あり)
	public boolean mTimeStamp = false;							///< タイムスタンプ到達(false：未到達,true：到達)
	/**
	 * This mode flag and mFullAutoToiletSeat further down are separate fields with no link kept
	 * between them, so setting one leaves the other unchanged.
	 */
	public boolean mFullAutoToiletSeatMode = false;				///< フルオート便座モード(false：OFF,true：ON)
	public boolean mAutoDeodorizer = false;						///< 自動脱臭(false：OFF,true：ON)
	public boolean mOneTouchPowerSaving = false;				///< ワンタッチ節電(false：OFF,true：ON)
	public boolean mMorePowerSaving = false;					///< スーパー節電(false：OFF,true：ON)
	public byte mAutoWashingStartTime = 0;						///< 自動便器洗浄開始時間
	public boolean mSprayMoreWeakly = false;					///< 水勢弱さらに弱く
	public boolean mIlluminationOff = false;					///< 便鉢内照明OFF
	public boolean mAutoMusicPlay = false;						///< オート音楽再生
	public boolean mAllRepeat = false;							///< 全曲リピート
	public boolean mRandom = false;								///< ランダム再生モード
	public boolean mMorningNightMode = false;					///< 朝夜モード
	public boolean mAutoDrainageMode = false;					///< 自動水抜きモード
	public boolean mFreezeProofing = false;						///< 間欠流動
	public boolean mBuzzer = false;								///< ブザー音(false:無音,true:有音)
	/**
	 * Like mIlluminationOff, this is an OFF flag, so its default false means the heater is on, the
	 * reverse of most neighbouring flags.
	 */
	public boolean mToiletSeatHeaterOff = false;				///< 便座ヒーターOFF(false:ON,true:OFF)
	public byte mDryTemperature = 0;							///< 乾燥温度
	public byte mToiletSeatTemperature = 0;						///< 便座温度
	public boolean mRoomHeating = false;						///< 部屋暖房(false:OFF,true:ON)
	public boolean mToiletAutoWashing = false;					///< 自動便器洗浄(false:OFF,true:ON)
	public boolean mFullAutoToiletSeat = false;					///< フルオート便座(false:OFF,true:ON)
	public boolean mColdPrevention = false;						///< 冷え込み防止(false:OFF,true:ON)
	public boolean mLighting = false;							///< 照明(false:OFF,true:ON)
	public byte mIon = 0;										///< イオン
	public byte mShowerUse = 0;									///< シャワー使用状態
	public byte mAbnormalState = 0;								///< 異常状態
	public byte mCustomSprayStrength = 0;						///< カスタム洗浄強さ
	public byte mCustomWaterTemperature = 0;					///< カスタム温水温度
	public byte mCustomWideSpray = 0;							///< カスタムシャワーワイド
	public byte mMassageSpeed = 0;								///< マッサージ洗浄・リズム速度
	public byte mCustomSprayPosition = 0;						///< カスタムシャワー洗浄位置

	/**
	 * ダンプ.
	 */
	public void dump()
	{
		// Each line appends the field to a Japanese label, so booleans print as true or false and
		// bytes and ints as signed decimal. The lines follow the order of the field declarations.
		Utility.logDebug("ToiletInfo","先月洗浄回数(大):" + mLastMonthLargeWashCount);							
		Utility.logDebug("ToiletInfo","今月洗浄回数(大):" + mThisMonthLargeWashCount);							
		Utility.logDebug("ToiletInfo","先月洗浄回数(小):" + mLastMonthSmallWashCount);							
		Utility.logDebug("ToiletInfo","今月洗浄回数(小):" + mThisMonthSmallWashCount);							
		Utility.logDebug("ToiletInfo","先月便座通電時間(h):" + mLastMonthToiletSheetEnergizingTime);
		Utility.logDebug("ToiletInfo","今月便座通電時間(h):" + mThisMonthToiletSheetEnergizingTime);
		Utility.logDebug("ToiletInfo","累積通電時間(月):" + mTotalEnergizingTime);
		Utility.logDebug("ToiletInfo","機種情報:" + mModel);
		Utility.logDebug("ToiletInfo","グレード情報:" + mGrade);
		Utility.logDebug("ToiletInfo","水量アップモード:" + mWaterUp);
		Utility.logDebug("ToiletInfo","便座種類:" + mToiletType);
		Utility.logDebug("ToiletInfo","上センサー検知:" + mUpperSenser);
		Utility.logDebug("ToiletInfo","下センサー検知:" + mLowerSenser);
		Utility.logDebug("ToiletInfo","着座センサー検知:" + mSittingSenser);
		Utility.logDebug("ToiletInfo","タイムスタンプ到達:" + mTimeStamp);
		Utility.logDebug("ToiletInfo","フルオート便座モード:" + mFullAutoToiletSeatMode);
		Utility.logDebug("ToiletInfo","自動脱臭:" + mAutoDeodorizer);
		Utility.logDebug("ToiletInfo","ワンタッチ節電:" + mOneTouchPowerSaving);
		Utility.logDebug("ToiletInfo","スーパー節電:" + mMorePowerSaving);
		// The start time is logged as its raw byte value, with no conversion to a clock time.
		Utility.logDebug("ToiletInfo","自動便器洗浄開始時間:" + mAutoWashingStartTime);
		Utility.logDebug("ToiletInfo","水勢弱さらに弱く:" + mSprayMoreWeakly);
		Utility.logDebug("ToiletInfo","便鉢内照明OFF:" + mIlluminationOff);
		Utility.logDebug("ToiletInfo","オート音楽再生:" + mAutoMusicPlay);
		Utility.logDebug("ToiletInfo","全曲リピート:" + mAllRepeat);
		Utility.logDebug("ToiletInfo","ランダム再生モード:" + mRandom);
		Utility.logDebug("ToiletInfo","朝夜モード:" + mMorningNightMode);
		Utility.logDebug("ToiletInfo","自動水抜きモード:" + mAutoDrainageMode);
		Utility.logDebug("ToiletInfo","間欠流動:" + mFreezeProofing);
		Utility.logDebug("ToiletInfo","ブザー音:" + mBuzzer);
		Utility.logDebug("ToiletInfo","便座ヒーターOFF:" + mToiletSeatHeaterOff);
		Utility.logDebug("ToiletInfo","乾燥温度:" + mDryTemperature);
		Utility.logDebug("ToiletInfo","便座温度:" + mToiletSeatTemperature);
		Utility.logDebug("ToiletInfo","部屋暖房:" + mRoomHeating);
		Utility.logDebug("ToiletInfo","自動便器洗浄:" + mToiletAutoWashing);
		Utility.logDebug("ToiletInfo","フルオート便座:" + mFullAutoToiletSeat);
		Utility.logDebug("ToiletInfo","冷え込み防止:" + mColdPrevention);
		Utility.logDebug("ToiletInfo","照明:" + mLighting);
		Utility.logDebug("ToiletInfo","イオン:" + mIon);
		Utility.logDebug("ToiletInfo","シャワー使用状態:" + mShowerUse);
		Utility.logDebug("ToiletInfo","異常状態:" + mAbnormalState);
		Utility.logDebug("ToiletInfo","カスタム洗浄強さ:" + mCustomSprayStrength);
		Utility.logDebug("ToiletInfo","カスタム温水温度:" + mCustomWaterTemperature);
		Utility.logDebug("ToiletInfo","カスタムシャワーワイド:" + mCustomWideSpray);
		Utility.logDebug("ToiletInfo","マッサージ洗浄・リズム速度:" + mMassageSpeed);
		// The fields are listed by hand, not found by reflection, so a field added to the class
		// shows up in the log only if a matching line is added here.
		Utility.logDebug("ToiletInfo","カスタムシャワー洗浄位置:" + mCustomSprayPosition);
	}
}
