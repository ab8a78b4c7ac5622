/*
 * Holds one toilet's monthly counts, status flags, settings and custom-wash values as public
 * fields that other code writes and reads directly. Every field starts at zero or false. dump
 * sends each field to the debug log under the tag "ToiletInfo", one line per field, as a Japanese
 * label followed by the value.
 */
package jp.co.privanor.remotesatis201210.toilet;

import jp.co.privanor.remotesatis201210.common.Utility;

/**
 * There is no constructor or validation, and callers assign fields one by one, so an instance can
 * hold a mix of freshly set and default values.
 */
public class ToiletInfo
{
        // スクリーンI
    // 月別情報
    // 洗浄回数（大） 先月
    public int mLastMonthLargeWashCount = 0;
    // 洗浄回数（大） 今月
    public int mThisMonthLargeWashCount = 0;
    // 洗浄回数（小） 先月
    public int mLastMonthSmallWashCount = 0;
    // 洗浄回数（小） 今月
    public int mThisMonthSmallWashCount = 0;
    // 便座通電時間 先月
    public int mLastMonthToiletSheetEnergizingTime = 0;
    // 便座通電時間 今月
    public int mThisMonthToiletSheetEnergizingTime = 0;
    
    // 累計情報
    // 通電時間
    public int mTotalEnergizingTime = 0;
    
    // 機種情報
    public byte mModel = 0;
    // グレード情報
    public byte mGrade = 0;
    
    // スクリーンⅡ
    // トイレ状態
    // 水量アップモード
    public boolean mWaterUp = false;
    // 便座種類
    public boolean mToiletType = false;
    // 上センサー検知
    public boolean mUpperSenser = false;
    // 下センサー検知
    public boolean mLowerSenser = false;
    // 着座センサー検知
    public boolean mSittingSenser = false;
    // タイムスタンプ到達
    public boolean mTimeStamp = false;
    
    // スクリーンⅢ
    // トイレ省エネ
    // フルオート便座モード
    public boolean mFullAutoToiletSeatMode = false;
    // 自動脱臭
    public boolean mAutoDeodorizer = false;
    // ターボ脱臭デフォルト
    public boolean mDeodorizerDefault = false;
    // ワンタッチ節電
    public boolean mOneTouchPowerSaving = false;
    // スーパー節電
    public boolean mMorePowerSaving = false;
    // 自動便器洗浄開始時間
    public byte mAutoWashingStartTime = 0;
    // 水勢弱さらに弱く
    public boolean mSprayMoreWeakly = false;
    // ルミプラ便
    // 便鉢内照明OFF
    public boolean mIlluminationOff = false;

    // スクリーンⅣ
    // オート音楽再生
    public boolean mAutoMusicPlay = false;
    // 全曲リピート
    public boolean mAllRepeat = false;
    // ランダム再生モード
    public boolean mRandom = false;
    
    // トイレ基本設定
    // 朝夜モード
    public boolean mMorningNightMode = false;
    // 自動水抜きモード
    public boolean mAutoDrainageMode = false;
    // 間欠流動
    public boolean mFreezeProofing = false;
    // ブザー音
    public boolean mBuzzer = false;
    // 便座ヒーターOFF
    public boolean mToiletSeatHeaterOff = false;
    
    // スクリーンⅤ
    // 乾燥温度
    public byte mDryTemperature = 0;
    // 便座温度
    public byte mToiletSeatTemperature = 0;
    // 部屋暖房
    public boolean mRoomHeating = false;
    // 自動便器洗浄
    public boolean mToiletAutoWashing = false;
    // フルオート便座
    public boolean mFullAutoToiletSeat = false;
    // 冷え込み防止
    public boolean mColdPrevention = false;
    // 照明
    public boolean mLighting = false;
    // イオン
    public boolean mIon = false;
    // ターボ脱臭
    public boolean mDeodorizer = false;
    
    // トイレステータス 1バイト
    // シャワー使用状態
    public byte mShowerUse = 0;
    // 異常状態
    public byte mAbnormalState = 0;
    
    // カスタム/マッサージ 1バイト
    // カスタム洗浄強さ
    public byte mCustomSprayStrength = 0;
    // カスタム温水温度
    public byte mCustomWaterTemperature = 0;
    // カスタムワイド洗浄
    public byte mCustomWideSpray = 0;
    // マッサージ洗浄・リズム速度
    public byte mMassageSpeed = 0;
    // カスタムシャワー洗浄位置
    public byte mCustomSprayPosition = 0;
    
    /**
     * Logging follows the order of the field declarations. Nothing is returned or changed, so it
     * can be called at any time to inspect the current values.
     */
    public void dump()
    {
        // int counters print as plain decimal, e.g. a value of 12 gives "先月洗浄回数(大):12".
        Utility.logDebug("ToiletInfo", "先月洗浄回数(大):" + mLastMonthLargeWashCount);
        Utility.logDebug("ToiletInfo", "今月洗浄回数(大):" + mThisMonthLargeWashCount);
        Utility.logDebug("ToiletInfo", "先月洗浄回数(小):" + mLastMonthSmallWashCount);
        Utility.logDebug("ToiletInfo", "今月洗浄回数(小):" + mThisMonthSmallWashCount);
        // The label names the unit as hours (h); the stored value is printed unchanged, with no
        // conversion.
        Utility.logDebug("ToiletInfo", "先月便座通電時間(h):" + mLastMonthToiletSheetEnergizingTime);
        Utility.logDebug("ToiletInfo", "今月便座通電時間(h):" + mThisMonthToiletSheetEnergizingTime);
        Utility.logDebug("ToiletInfo", "累積通電時間(月):" + mTotalEnergizingTime);
        // byte fields concatenate as signed decimal in the range -128 to 127, so a raw 0xFF prints
        // as -1 rather than 255. This holds for every byte field logged below.
        Utility.logDebug("ToiletInfo", "機種情報:" + mModel);
        Utility.logDebug("ToiletInfo", "グレード情報:" + mGrade);
        // boolean fields print as "true" or "false".
        Utility.logDebug("ToiletInfo", "水量アップモード:" + mWaterUp);
        Utility.logDebug("ToiletInfo", "便座種類:" + mToiletType);
        Utility.logDebug("ToiletInfo", "上センサー検知:" + mUpperSenser);
        Utility.logDebug("ToiletInfo", "下センサー検知:" + mLowerSenser);
        Utility.logDebug("ToiletInfo", "着座センサー検知:" + mSittingSenser);
        Utility.logDebug("ToiletInfo", "タイムスタンプ到達:" + mTimeStamp);
        Utility.logDebug("ToiletInfo", "フルオート便座モード:" + mFullAutoToiletSeatMode);
        Utility.logDebug("ToiletInfo", "自動脱臭:" + mAutoDeodorizer);
        Utility.logDebug("ToiletInfo", "ターボ脱臭デフォルト:" + mDeodorizerDefault);
        Utility.logDebug("ToiletInfo", "ワンタッチ節電:" + mOneTouchPowerSaving);
        Utility.logDebug("ToiletInfo", "スーパー節電:" + mMorePowerSaving);
        // The start time is a byte, so it shares the signed printing described above.
        Utility.logDebug("ToiletInfo", "自動便器洗浄開始時間:" + mAutoWashingStartTime);
        Utility.logDebug("ToiletInfo", "水勢弱さらに弱く:" + mSprayMoreWeakly);
        Utility.logDebug("ToiletInfo", "便鉢内照明OFF:" + mIlluminationOff);
        Utility.logDebug("ToiletInfo", "オート音楽再生:" + mAutoMusicPlay);
        Utility.logDebug("ToiletInfo", "全曲リピート:" + mAllRepeat);
        Utility.logDebug("ToiletInfo", "ランダム再生モード:" + mRandom);
        Utility.logDebug("ToiletInfo", "朝夜モード:" + mMorningNightMode);
        Utility.logDebug("ToiletInfo", "自動水抜きモード:" + mAutoDrainageMode);
        Utility.logDebug("ToiletInfo", "間欠流動:" + mFreezeProofing);
        Utility.logDebug("ToiletInfo", "ブザー音:" + mBuzzer);
        Utility.logDebug("ToiletInfo", "便座ヒーターOFF:" + mToiletSeatHeaterOff);
        // Temperatures are logged as the raw stored byte, with no unit or conversion applied.
        Utility.logDebug("ToiletInfo", "乾燥温度:" + mDryTemperature);
        Utility.logDebug("ToiletInfo", "便座温度:" + mToiletSeatTemperature);
        Utility.logDebug("ToiletInfo", "部屋暖房:" + mRoomHeating);
        Utility.logDebug("ToiletInfo", "自動便器洗浄:" + mToiletAutoWashing);
        Utility.logDebug("ToiletInfo", "フルオート便座:" + mFullAutoToiletSeat);
        Utility.logDebug("ToiletInfo", "冷え込み防止:" + mColdPrevention);
        Utility.logDebug("ToiletInfo", "照明:" + mLighting);
        Utility.logDebug("ToiletInfo", "イオン:" + mIon);
        Utility.logDebug("ToiletInfo", "ターボ脱臭:" + mDeodorizer);
        // Shower use and abnormal state are logged as raw byte codes; no meaning is decoded here.
        Utility.logDebug("ToiletInfo", "シャワー使用状態:" + mShowerUse);
        Utility.logDebug("ToiletInfo", "異常状態:" + mAbnormalState);
        // The five custom and massage values each sit in their own byte and are printed raw.
        Utility.logDebug("ToiletInfo", "カスタム洗浄強さ:" + mCustomSprayStrength);
        Utility.logDebug("ToiletInfo", "カスタム温水温度:" + mCustomWaterTemperature);
        Utility.logDebug("ToiletInfo", "カスタムシャワーワイド:" + mCustomWideSpray);
        Utility.logDebug("ToiletInfo", "マッサージ洗浄・リズム速度:" + mMassageSpeed);
        // This is the last line of the dump; a field added to the class is not logged unless a
        // matching line is added here.
        Utility.logDebug("ToiletInfo", "カスタムシャワー洗浄位置:" + mCustomSprayPosition);
    }
}
