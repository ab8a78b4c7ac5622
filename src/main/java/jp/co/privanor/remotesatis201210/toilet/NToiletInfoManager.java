package jp.co.privanor.remotesatis201210.toilet;

import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * トイレの情報を管理するクラス。<br>
 * Singletonクラス。<br>
 *
 */
public class NToiletInfoManager {

	/**
	 * モデルの種類
	 * エメラルド
	 */
	public static final byte MODEL_EMERALD	= 0;
	/**
	 * モデルの種類
	 * シトリン
	 */
	public static final byte MODEL_CITRINE	= 1;

	/**
	 * グレードの種類
	 * レベル5
	 */
	public static final byte GRADE_5 	= 1;
	/**
	 * グレードの種類
	 * レベル6
	 */
	public static final byte GRADE_6 	= 2;
	/**
	 * グレードの種類
	 * レベル8
	 */
	public static final byte GRADE_8 	= 3;

	/**
	 * 自分のインスタンス
	 */
	private static NToiletInfoManager mInstance = new NToiletInfoManager();
	/**
	 * 受信データ(トイレ情報)の長さ(Byte配列の長さ)
	 */
	private final int TIM_RECV_DATA_LENGTH = 20;
	/**
	 * トイレ情報を保持するインスタンス
	 */
	private NToiletInfo mInfo;

	private boolean    	mToiletInfoReceived;

	private SittingStateChangeListener 			mSittingStateChangeListener;
	private ShowerUseStateChangeListener 		mShowerUseStateChangeListener;
	private DryTemperatureStateChangeListener 	mDryTemperatureStateChangeListener;
	private ToiletInfoChangeListener			mToiletInfoChangeListener;

	/**
	 * コンストラクタ
	 */
	private NToiletInfoManager() {
		mInfo = new NToiletInfo();
		mToiletInfoReceived = false;
		mSittingStateChangeListener			= null;
		mShowerUseStateChangeListener		= null;
		mDryTemperatureStateChangeListener	= null;
		mToiletInfoChangeListener			= null;
	}

	/**
	 * インスタンス取得メソッド。
	 *
	 * @return 自分自身のインスタンス
	 */
	public static NToiletInfoManager getInstance() {
		// The instance is created when the class loads, so every caller shares this one object and
		// its lock.
		return mInstance;
	}

	/**
	 * トイレ情報クリアメソッド。
	 */
	public synchronized void clearToiletInfo() {
		// Only the stored frame is reset; isToiletInfoReceived stays true. The next frame is
		// compared against a fresh NToiletInfo, so change listeners fire relative to its initial
		// values.
		mInfo = new NToiletInfo();
	}

	/**
	 * 着座センサーの状態変化時に通知を受け取るリスナーを登録
	 * @param listener
	 */
	public void setSittingStateChangeListener(SittingStateChangeListener listener){
		// Each listener kind holds one listener: a new call replaces the previous one and null
		// turns callbacks off. These setters are not synchronized.
		mSittingStateChangeListener = listener;
	}

	/**
	 * シャワーの状態変化時に通知を受け取るリスナーを登録
	 * @param listener
	 */
	public void setShowerUseStateChangeListener(ShowerUseStateChangeListener listener){
		mShowerUseStateChangeListener = listener;
	}

	/**
	 * 乾燥の状態変化時に通知を受け取るリスナーを登録
	 * @param listener
	 */
	public void setDryTemperatureStateChangeListener(DryTemperatureStateChangeListener listener){
		mDryTemperatureStateChangeListener = listener;
	}

	/**
	 * トイレ情報の変化を受け取るリスナーをセットする。<br>
	 *
	 * @param listener リスナー
	 */
	public void setToiletInfoChangeListener(ToiletInfoChangeListener listener) {
		mToiletInfoChangeListener = listener;
	}

	public boolean isToiletInfoReceived(){
		boolean received = false;
		// mInstance is this singleton, so this is the same monitor the synchronized methods use.
		// Each getter reads one field of whichever frame is current, so two getter calls may
		// straddle a new frame.
		synchronized(mInstance) {
			received = mToiletInfoReceived;
		}
		return received;
	}

	/**
	 * 先月の大洗浄回数を返す。<br>
	 *
	 * @return int 先月の大洗浄回数
	 */
	public int getLastMonthLargeWashCount() {
		int count = 0;
		synchronized(mInstance) {
			count = mInfo.mLastMonthLargeWashCount;
		}
		return count;
	}

	/**
	 * 今月の大洗浄回数を返す。<br>
	 *
	 * @return int 今月の大洗浄回数
	 */
	public int getThisMonthLargeWashCount() {
		int count = 0;
		synchronized(mInstance) {
			count = mInfo.mThisMonthLargeWashCount;
		}
		return count;
	}

	/**
	 * 先月の小洗浄回数を返す。<br>
	 *
	 * @return int 先月の小洗浄回数
	 */
	public int getLastMonthSmallWashCount() {
		int count = 0;
		synchronized(mInstance) {
			count = mInfo.mLastMonthSmallWashCount;
		}
		return count;
	}

	/**
	 * 今月の小洗浄回数を返す。<br>
	 *
	 * @return int 今月の小洗浄回数
	 */
	public int getThisMonthSmallWashCount() {
		int count = 0;
		synchronized(mInstance) {
			count = mInfo.mThisMonthSmallWashCount;
		}
		return count;
	}

	/**
	 * 先月便座通電時間を返す。<br>
	 *
	 * @return int 先月便座通電時間
	 */
	public int getLastMonthToiletSheetEnergizingTime() {
		int time = 0;
		synchronized(mInstance) {
			time = mInfo.mLastMonthToiletSheetEnergizingTime;
		}
		return time;
	}

	/**
	 * 今月便座通電時間を返す。<br>
	 *
	 * @return int 今月便座通電時間
	 */
	public int getThisMonthToiletSheetEnergizingTime() {
		int time = 0;
		synchronized(mInstance) {
			time = mInfo.mThisMonthToiletSheetEnergizingTime;
		}
		return time;
	}

	/**
	 * 累計通電時間を返す。<br>
	 *
	 * @return int 累計通電時間
	 */
	public int getTotalEnergizingTime() {
		int time = 0;
		synchronized(mInstance) {
			time = mInfo.mTotalEnergizingTime;
		}
		return time;
	}

	/**
	 * トイレのモデル情報を返す。<br>
	 *
	 * @return byte トイレのモデル情報
	 */
	public byte getModel() {
		byte model = 0;
		synchronized(mInstance) {
			model = mInfo.mModel;
		}
		return model;
	}

	/**
	 * トイレのグレード情報を返す。<br>
	 *
	 * @return byte トイレのグレード情報
	 */
	public byte getGrade() {
		byte grade = 0;
		synchronized(mInstance) {
			grade = mInfo.mGrade;
		}
		return grade;
	}

	/**
	 * トイレの水アップ設定状況を返す。<br>
	 *
	 * @return boolean トイレの水アップ設定状況
	 */
	public boolean isWaterUp() {
		boolean waterUp = false;
		synchronized(mInstance) {
			waterUp = mInfo.mWaterUp;
		}
		return waterUp;
	}

	/**
	 * トイレのタイプ設定状況を返す。<br>
	 *
	 * @return boolean トイレのタイプ設定状況
	 */
	public boolean isToiletType() {
		boolean toiletType = false;
		synchronized(mInstance) {
			toiletType = mInfo.mToiletType;
		}
		return toiletType;
	}

	/**
	 * 上センサー状態を返す。<br>
	 *
	 * @return boolean 上センサー状態
	 */
	public boolean isUpperSenser() {
		boolean senser = false;
		synchronized(mInstance) {
			senser = mInfo.mUpperSenser;
		}
		return senser;
	}

	/**
	 * 下センサー状態を返す。<br>
	 *
	 * @return boolean 下センサー状態
	 */
	public boolean isLowerSenser() {
		boolean senser = false;
		synchronized(mInstance) {
			senser = mInfo.mLowerSenser;
		}
		return senser;
	}

	/**
	 * 着座センサー状態を返す。<br>
	 *
	 * @return boolean 着座センサー状態
	 */
	public boolean isSittingSenser() {
		boolean senser = false;
		synchronized(mInstance) {
			senser = mInfo.mSittingSenser;
		}
		return senser;
	}

	/**
	 * タイムスタンプ状態を返す。<br>
	 *
	 * @return タイムスタンプ状態 true:有効、false:無効
	 */
	public boolean isTimeStamp() {
		boolean timeStamp = false;
		synchronized(mInstance) {
			timeStamp = mInfo.mTimeStamp;
		}
		return timeStamp;
	}

	/**
	 * 全自動便座モードか否かを返す。<br>
	 *
	 * @return boolean 全自動便座モード
	 */
	public boolean isFullAutoToiletSeatMode() {
		boolean mode = false;
		synchronized(mInstance) {
			mode = mInfo.mFullAutoToiletSeatMode;
		}
		return mode;
	}

	/**
	 * 自動脱臭状態を返す。<br>
	 *
	 * @return boolean 自動脱臭状態
	 */
	public boolean isAutoDeodorizer() {
		boolean deodorizer = false;
		synchronized(mInstance) {
			deodorizer = mInfo.mAutoDeodorizer;
		}
		return deodorizer;
	}

	/**
	 * ワンタッチ節電状態を返す。<br>
	 *
	 * @return boolean ワンタッチ節電状態
	 */
	public boolean isOneTouchPowerSaving() {
		boolean saving = false;
		synchronized(mInstance) {
			saving = mInfo.mOneTouchPowerSaving;
		}
		return saving;
	}

	/**
	 * さらに節電状態を返す。<br>
	 *
	 * @return boolean さらに節電状態
	 */
	public boolean isMorePowerSaving() {
		boolean saving = false;
		synchronized(mInstance) {
			saving = mInfo.mMorePowerSaving;
		}
		return saving;
	}

	/**
	 * オート洗浄開始時間設定状態を返す。<br>
	 *
	 * @return byte オート洗浄開始時間設定状態
	 */
	public byte getAutoWashingStartTime() {
		byte time = 0;
		synchronized(mInstance) {
			time = mInfo.mAutoWashingStartTime;
		}
		return time;
	}

	/**
	 * ソフトやさしまろやかに設定状態を返す。<br>
	 *
	 * @return boolean ソフトやさしまろやかに設定状態
	 */
	public boolean isSprayMoreWeakly() {
		boolean weakly = false;
		synchronized(mInstance) {
			weakly = mInfo.mSprayMoreWeakly;
		}
		return weakly;
	}

	/**
	 * ライト消灯設定状態を返す。<br>
	 *
	 * @return boolean ライト消灯設定状態
	 */
	public boolean isIlluminationOff() {
		boolean off = false;
		synchronized(mInstance) {
			off = mInfo.mIlluminationOff;
		}
		return off;
	}

	/**
	 * オート音楽再生設定状態を返す。<br>
	 *
	 * @return boolean オート音楽再生設定状態
	 */
	public boolean isAutoMusicPlay() {
		boolean auto = false;
		synchronized(mInstance) {
			auto = mInfo.mAutoMusicPlay;
		}
		return auto;
	}

	/**
	 * 全曲リピート状態を返す。<br>
	 *
	 * @return boolean 全曲リピート状態
	 */
	public boolean isAllRepeat() {
		boolean repeat = false;
		synchronized(mInstance) {
			repeat = mInfo.mAllRepeat;
		}
		return repeat;
	}

	/**
	 * ランダム再生状態を返す。<br>
	 *
	 * @return boolean ランダム再生状態
	 */
	public boolean isRandom() {
		boolean random = false;
		synchronized(mInstance) {
			random = mInfo.mRandom;
		}
		return random;
	}

	/**
	 * 朝夜モードの設定状態を返す。<br>
	 *
	 * @return boolean 朝夜モードの設定状態
	 */
	public boolean isMorningNightMode() {
		boolean mode = false;
		synchronized(mInstance) {
			mode = mInfo.mMorningNightMode;
		}
		return mode;
	}

	/**
	 * 自動水抜きモードの設定状態を返す。<br>
	 *
	 * @return boolean 自動水抜きモードの設定状態
	 */
	public boolean isAutoDrainageMode() {
		boolean mode = false;
		synchronized(mInstance) {
			mode = mInfo.mAutoDrainageMode;
		}
		return mode;
	}

	/**
	 * 凍結予防状態を返す。<br>
	 *
	 * @return boolean 凍結予防状態
	 */
	public boolean isFreezeProofing() {
		boolean proofing = false;
		synchronized(mInstance) {
			proofing = mInfo.mFreezeProofing;
		}
		return proofing;
	}

	/**
	 * ブザー設定状態を返す。<br>
	 *
	 * @return boolean ブザー設定状態
	 */
	public boolean isBuzzer() {
		boolean buzzer = false;
		synchronized(mInstance) {
			buzzer = mInfo.mBuzzer;
		}
		return buzzer;
	}

	/**
	 * 便座ヒータOFF状態を返す。<br>
	 *
	 * @return boolean 便座ヒータOFF状態
	 */
	public boolean isToiletSeatHeaterOff() {
		boolean off = false;
		synchronized(mInstance) {
			off = mInfo.mToiletSeatHeaterOff;
		}
		return off;
	}

	/**
	 * ドライ温度を返す。<br>
	 *
	 * @return byte ドライ温度
	 */
	public byte getDryTemperature() {
		byte temperature = (byte)0x00;
		synchronized(mInstance) {
			temperature = mInfo.mDryTemperature;
		}
		return temperature;
	}

	/**
	 * 便座温度を返す。<br>
	 *
	 * @return byte 便座温度
	 */
	public byte getToiletSeatTemperature() {
		byte temperature = (byte)0x00;
		synchronized(mInstance) {
			temperature = mInfo.mToiletSeatTemperature;
		}
		return temperature;
	}

	/**
	 * 室内暖房状態を返す。<br>
	 *
	 * @return boolean 室内暖房状態　true:ON false:OFF
	 */
	public boolean isRoomHeating() {
		boolean heating = false;
		synchronized(mInstance) {
			heating = mInfo.mRoomHeating;
		}
		return heating;
	}

	/**
	 * おそうじ後/暖房停止後自動洗浄の設定状態を返す。<br>
	 *
	 * @return boolean おそうじ後/暖房停止後自動洗浄の設定状態
	 */
	public boolean isToiletAutoWashing() {
		boolean washing = false;
		synchronized(mInstance) {
			washing = mInfo.mToiletAutoWashing;
		}
		return washing;
	}

	/**
	 * 全自動便座開閉のON/OFF設定状態を返す。<br>
	 *
	 * @return boolean 全自動便座開閉設定状態
	 */
	public boolean isFullAutoToiletSeat() {
		boolean seat = false;
		synchronized(mInstance) {
			seat = mInfo.mFullAutoToiletSeat;
		}
		return seat;
	}

	/**
	 * 寒冷予防レベル設定状態を返す。<br>
	 *
	 * @return boolean 寒冷予防レベル設定状態
	 */
	public boolean isColdPrevention() {
		boolean prevention = false;
		synchronized(mInstance) {
			prevention = mInfo.mColdPrevention;
		}
		return prevention;
	}

	/**
	 * 照明設定状態を返す。<br>
	 *
	 * @return boolean 照明設定状態
	 */
	public boolean isLighting() {
		boolean lighting = false;
		synchronized(mInstance) {
			lighting = mInfo.mLighting;
		}
		return lighting;
	}

	/**
	 * イオンの設定状態を返す。<br>
	 *
	 * @return byte イオンの設定状態
	 */
	public byte getIon(){
		byte Ion = 0;
		synchronized (mInstance) {
			Ion = mInfo.mIon;
		}
		return Ion;
	}

	/**
	 * おしりシャワー種別を返す。<br>
	 *
	 * @return byte おしりシャワー種別
	 */
	public byte getShowerUse() {
		byte use = 0x00;
		synchronized(mInstance) {
			use = mInfo.mShowerUse;
		}
		return use;
	}

	/**
	 * 異常状態を返す。<br>
	 *
	 * @return byte 異常状態
	 */
	public byte getAbnormalState() {
		byte state = 0x00;
		synchronized(mInstance) {
			state = mInfo.mAbnormalState;
		}
		return state;
	}

	/**
	 * カスタムセット洗浄の水勢を返す。<br>
	 *
	 * @return byte カスタムセット洗浄の水勢
	 */
	public byte getCustomSprayStrength() {
		byte value = 0;
		synchronized(mInstance) {
			value = mInfo.mCustomSprayStrength;
		}
		return value;
	}

	/**
	 * カスタムセット洗浄の水温を返す。<br>
	 *
	 * @return byte カスタムセット洗浄の水温レベル
	 */
	public byte getCustomWaterTemperature() {
		byte value = 0;
		synchronized(mInstance) {
			value = mInfo.mCustomWaterTemperature;
		}
		return value;
	}

	/**
	 * カスタムセット洗浄のワイドスプレーを返す。<br>
	 *
	 * @return byte カスタムセット洗浄のワイドスプレー設定状態
	 */
	public byte getCustomWideSpray() {
		byte wide = 0;
		synchronized(mInstance) {
			wide = mInfo.mCustomWideSpray;
		}
		return wide;
	}

	/**
	 * 現在のマッサージスピードを返す。<br>
	 *
	 * @return byte 現在のマッサージスピード
	 */
	public byte getMassageSpeed() {
		byte speed = 0;
		synchronized(mInstance) {
			speed = mInfo.mMassageSpeed;
		}
		return speed;
	}

	/**
	 * 設定中のスプレー位置を返す。<br>
	 *
	 * @return byte 設定中のスプレー位置
	 */
	public byte getCustomSprayPosition() {
		byte position =0;
		synchronized(mInstance) {
			position = mInfo.mCustomSprayPosition;
		}
		return position;
	}

	/**
	 * 受信データ(トイレ情報)を解析して情報としてセットする。<br>
	 *
	 * @param data   Byte配列データ
	 * @param length Byte配列データの長さ
	 */
	public synchronized void setRecvToiletInfo(byte[] data, int length) {
	// Only the length argument is checked against 20, so data itself must hold at least 20 bytes,
	// because byte 19 is read further down. A frame of any other length is dropped and leaves both
	// the stored info and the received flag as they were.
	if (length != TIM_RECV_DATA_LENGTH) {
		return;
	}
	// This method already holds the monitor of this object, which is mInstance itself, so this
	// block re-enters the same lock.
	synchronized (mInstance) {
		  // The flag is set before parsing, so it stays true even if reading data throws midway,
		  // and mInfo is then left unchanged.
		  mToiletInfoReceived = true;
		}
	// Every field is decoded into a fresh object that is swapped in at once, so getters never see
	// a half-filled frame.
	NToiletInfo info = new NToiletInfo();
	info.mLastMonthLargeWashCount = getLastMonthLargeWashCountAtRecvData(data);
	info.mThisMonthLargeWashCount = getThisMonthLargeWashCountAtRecvData(data);
	info.mLastMonthSmallWashCount = getLastMonthSmallWashCountAtRecvData(data);
	info.mThisMonthSmallWashCount = getThisMonthSmallWashCountAtRecvData(data);
	info.mLastMonthToiletSheetEnergizingTime = getLastMonthToiletSheetEnergizingTimeAtRecvData(data);
	info.mThisMonthToiletSheetEnergizingTime = getThisMonthToiletSheetEnergizingTimeAtRecvData(data);
	info.mTotalEnergizingTime = getTotalEnergizingTimeAtRecvData(data);
	info.mModel = getModelAtRecvData(data);
	info.mGrade = getGradeAtRecvData(data);
	info.mWaterUp = getWaterUpAtRecvData(data);
	info.mToiletType = getToiletTypeAtRecvData(data);
	info.mUpperSenser = getUpperSenserAtRecvData(data);
	info.mLowerSenser = getLowerSenserAtRecvData(data);
	info.mSittingSenser = getSittingSenserAtRecvData(data);
	info.mTimeStamp = getTimeStampAtRecvData(data);
	info.mFullAutoToiletSeatMode = getFullAutoToiletSeatModeAtRecvData(data);
	info.mAutoDeodorizer = getAutoDeodorizerAtRecvData(data);
	info.mOneTouchPowerSaving = getOneTouchPowerSavingAtRecvData(data);
	info.mMorePowerSaving = getMorePowerSavingAtRecvData(data);
	info.mAutoWashingStartTime = getAutoWashingStartTimeAtRecvData(data);
	info.mSprayMoreWeakly = getSprayMoreWeaklyAtRecvData(data);
	info.mIlluminationOff = getIlluminationOffAtRecvData(data);
	info.mAutoMusicPlay = getAutoMusicPlayAtRecvData(data);
	info.mAllRepeat = getAllRepeatAtRecvData(data);
	info.mRandom = getRandomAtRecvData(data);
	info.mMorningNightMode = getMorningNightModeAtRecvData(data);
	info.mAutoDrainageMode = getAutoDrainageModeAtRecvData(data);
	info.mFreezeProofing = getFreezeProofingAtRecvData(data);
	info.mBuzzer = getBuzzerAtRecvData(data);
	info.mToiletSeatHeaterOff = getToiletSeatHeaterOffAtRecvData(data);
	info.mDryTemperature = getDryTemperatureAtRecvData(data);
	info.mToiletSeatTemperature = getToiletSeatTemperatureAtRecvData(data);
	info.mRoomHeating = getRoomHeatingAtRecvData(data);
	info.mToiletAutoWashing = getToiletAutoWashingAtRecvData(data);
	info.mFullAutoToiletSeat = getFullAutoToiletSeatAtRecvData(data);
	info.mColdPrevention = getColdPreventionAtRecvData(data);
	info.mLighting = getLightingAtRecvData(data);
	info.mIon = getIonAtRecvData(data);
	info.mShowerUse = getShowerUseAtRecvData(data);
	info.mAbnormalState = getAbnormalStateAtRecvData(data);
	info.mCustomSprayStrength = getCustomSprayStrengthAtRecvData(data);
	info.mCustomWaterTemperature = getCustomWaterTemperatureAtRecvData(data);
	info.mCustomWideSpray = getCustomWideSprayAtRecvData(data);
	info.mMassageSpeed = getMassageSpeedAtRecvData(data);
	info.mCustomSprayPosition = getCustomSprayPositionAtRecvData(data);
	// 着座センサー
	if(info.mSittingSenser != mInfo.mSittingSenser){
		if(mSittingStateChangeListener != null){
			mSittingStateChangeListener.sittingStateChange(info.mSittingSenser);
		}
	}

	// Only a change to 0x00 is reported; a change from one nonzero shower kind to another raises
	// no callback.
	if (info.mShowerUse != mInfo.mShowerUse) {
		if(mShowerUseStateChangeListener != null){
			// 受信した情報がやめ($00)の場合stopを通知
			if(info.mShowerUse == (byte)0x00){
				mShowerUseStateChangeListener.showerStop();
			}
		}
	}

	// 乾燥
	if (info.mDryTemperature != mInfo.mDryTemperature) {
		if(mDryTemperatureStateChangeListener != null){
			if(info.mDryTemperature == (byte)0x00){
				mDryTemperatureStateChangeListener.dryStop();
			}
		}
	}
	// 節電イオンのビットが立っている場合は時刻設定送信中フラグを解除
	if(getPowerSavingIonAtRecvData(data) != 0x00 ){
		ApplicationSettingManager.getInstance().setTimeSettingSendding(false);
	}
	// 受信データ（トイレ情報）をメンバにセット
	synchronized (mInstance) {
		mInfo = info;
	}
	// This is called after the swap, so getters inside toiletInfoChange return the new frame.
	if (mToiletInfoChangeListener != null) {
		mToiletInfoChangeListener.toiletInfoChange();
	}
	}

	/**
	 * 受信データ(トイレ情報)から先月の大洗浄回数を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 先月の大洗浄回数
	 */
	private int getLastMonthLargeWashCountAtRecvData(byte[] data) {
		// This is an 11-bit count: all of byte 0 sits above the top 3 bits of byte 1, giving 0 to
		// 2047. The & 0xFF keeps a byte of 0x80 or more from sign-extending to a negative int.
		// Example: data[0]=0x01 and data[1]=0x20 give (1 << 3) + 1 = 9.
		return ((data[0] & 0xFF) << 3) + ((data[1] & 0xE0) >>> 5);
	}

	/**
	 * 受信データ(トイレ情報)から今月の大洗浄回数を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 今月の大洗浄回数
	 */
	private int getThisMonthLargeWashCountAtRecvData(byte[] data) {
		// This takes 11 bits: the low 5 of byte 1 above the top 6 of byte 2, giving 0 to 2047.
		// Example: data[1]=0x01 and data[2]=0x04 give 64 + 1 = 65.
		return ((data[1] & 0x1F) << 6) + ((data[2] & 0xFC) >>> 2);
	}

	/**
	 * 受信データ(トイレ情報)から先月の小洗浄回数を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 先月の小洗浄回数
	 */
	private int getLastMonthSmallWashCountAtRecvData(byte[] data) {
		// These 11 bits span three bytes: the low 2 of byte 2, all of byte 3, and the top bit of
		// byte 4. Example: data[2]=0x01, data[3]=0x02 and data[4]=0x80 give 512 + 4 + 1 = 517.
		return ((data[2] & 0x03) << 9) + ((data[3] & 0xFF) << 1) + ((data[4] & 0x80) >>> 7);
	}

	/**
	 * 受信データ(トイレ情報)から今月の小洗浄回数を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 今月の小洗浄回数
	 */
	private int getThisMonthSmallWashCountAtRecvData(byte[] data) {
		// This takes 11 bits: the low 7 of byte 4 above the top 4 of byte 5. Example: data[4]=0x01
		// and data[5]=0x10 give 16 + 1 = 17.
		return ((data[4] & 0x7F) << 4) + ((data[5] & 0xF0) >>> 4);
	}

	/**
	 * 受信データ(トイレ情報)から先月便座通電時間を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 先月便座通電時間
	 */
	private int getLastMonthToiletSheetEnergizingTimeAtRecvData(byte[] data) {
		// This takes 10 bits: the low 4 of byte 5 above the top 6 of byte 6, giving 0 to 1023.
		return ((data[5] & 0x0F) << 6) + ((data[6] & 0xFC) >>> 2);
	}

	/**
	 * 受信データ(トイレ情報)から今月便座通電時間を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 今月便座通電時間
	 */
	private int getThisMonthToiletSheetEnergizingTimeAtRecvData(byte[] data) {
		// This takes 10 bits: the low 2 of byte 6 above all of byte 7, giving 0 to 1023. Example:
		// data[6]=0x01 and data[7]=0x2C give 256 + 44 = 300.
		return ((data[6] & 0x03) << 8) + (data[7] & 0xFF);
	}

	/**
	 * 受信データ(トイレ情報)から累計通電時間を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return int 累計通電時間
	 */
	private int getTotalEnergizingTimeAtRecvData(byte[] data) {
		// This is one unsigned byte, 0 to 255.
		return data[8] & 0xFF;
	}

	/**
	 * 受信データ(トイレ情報)からトイレのモデル情報を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte トイレのモデル情報
	 */
	private byte getModelAtRecvData(byte[] data) {
		// These are the top 2 bits of byte 9, giving 0 to 3; only 0 and 1 have constants.
		return (byte) ((data[9] & 0xC0)>>>6);
	}

	/**
	 * 受信データ(トイレ情報)からトイレのグレード情報を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte トイレのグレード情報
	 */
	private byte getGradeAtRecvData(byte[] data) {
		// These are bits 5 to 3 of byte 9, giving 0 to 7; the GRADE constants use only 1 to 3.
		return (byte) ((data[9] & 0x38)>>>3);
	}

	/**
	 * 受信データ(トイレ情報)から水アップ設定状況を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 水アップ設定状況
	 */
	private boolean getWaterUpAtRecvData(byte[] data) {
		return (data[9] & 0x04) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からトイレのタイプ設定状況を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean トイレのタイプ設定状況
	 */
	private boolean getToiletTypeAtRecvData(byte[] data) {
		return (data[9] & 0x02) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から上センサー状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 上センサー状態　true:ON、false:OFF
	 */
	private boolean getUpperSenserAtRecvData(byte[] data) {
		return (data[10] & 0x80) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から下センサー状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 下センサー状態　true:ON、false:OFF
	 */
	private boolean getLowerSenserAtRecvData(byte[] data) {
		return (data[10] & 0x40) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から着座センサー状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 着座センサー状態　true:ON、false:OFF
	 */
	private boolean getSittingSenserAtRecvData(byte[] data) {
		return (data[10] & 0x20) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からタイムスタンプ状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean タイムスタンプ状態　true:有効、false:無効
	 */
	private boolean getTimeStampAtRecvData(byte[] data) {
		return (data[10] & 0x10) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から全自動便座モードか否かを求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 全自動便座モード
	 */
	private boolean getFullAutoToiletSeatModeAtRecvData(byte[] data) {
		return (data[10] & 0x08) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から自動脱臭状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 自動脱臭状態　true:ON、false:OFF
	 */
	private boolean getAutoDeodorizerAtRecvData(byte[] data) {
		return (data[10] & 0x04) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からワンタッチ節電状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean ワンタッチ節電状態　true:ON、false:OFF
	 */
	private boolean getOneTouchPowerSavingAtRecvData(byte[] data) {
		return (data[10] & 0x01) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からさらに節電状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean さらに節電状態　true:ON、false:OFF
	 */
	private boolean getMorePowerSavingAtRecvData(byte[] data) {
		return (data[11] & 0x80) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からオート洗浄開始時間設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte オート洗浄開始時間設定状態
	 */
	private byte getAutoWashingStartTimeAtRecvData(byte[] data) {
		// These two bits give 0 to 3.
		return (byte) ((data[11] & 0x60) >>> 5);
	}

	/**
	 * 受信データ(トイレ情報)からソフトやさしまろやかに設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean ソフトやさしまろやかに設定状態
	 */
	private boolean getSprayMoreWeaklyAtRecvData(byte[] data) {
		return (data[11] & 0x10) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からライト消灯設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean ライト消灯設定状態
	 */
	private boolean getIlluminationOffAtRecvData(byte[] data) {
		return (data[11] & 0x08) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からオート音楽再生設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean オート音楽再生設定状態
	 */
	private boolean getAutoMusicPlayAtRecvData(byte[] data) {
		return (data[11] & 0x04) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から全曲リピート状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 全曲リピート状態
	 */
	private boolean getAllRepeatAtRecvData(byte[] data) {
		return (data[11] & 0x02) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からランダム再生状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean ランダム再生状態
	 */
	private boolean getRandomAtRecvData(byte[] data) {
		return (data[11] & 0x01) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から朝夜モードの設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 朝夜モードの設定状態
	 */
	private boolean getMorningNightModeAtRecvData(byte[] data) {
		return (data[12] & 0x80) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から自動水抜きモードの設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 自動水抜きモードの設定状態
	 */
	private boolean getAutoDrainageModeAtRecvData(byte[] data) {
		return (data[12] & 0x20) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から凍結予防状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 凍結予防状態
	 */
	private boolean getFreezeProofingAtRecvData(byte[] data) {
		return (data[12] & 0x10) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からブザー設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean ブザー設定状態
	 */
	private boolean getBuzzerAtRecvData(byte[] data) {
		return (data[12] & 0x08) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から便座ヒータOFF状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 便座ヒータOFF状態
	 */
	private boolean getToiletSeatHeaterOffAtRecvData(byte[] data) {
		return (data[12] & 0x04) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からドライ温度を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte ドライ温度
	 */
	private byte getDryTemperatureAtRecvData(byte[] data) {
		// These are the two low bits of byte 12, giving 0 to 3; a change to 0 is what calls
		// dryStop.
		return (byte) (data[12] & 0x03);
	}

	/**
	 * 受信データ(トイレ情報)から便座温度を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte 便座温度
	 */
	private byte getToiletSeatTemperatureAtRecvData(byte[] data) {
		return (byte) ((data[13] & 0xE0) >>> 5);
	}

	/**
	 * 受信データ(トイレ情報)から室内暖房状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 室内暖房状態　true:ON false:OFF
	 */
	private boolean getRoomHeatingAtRecvData(byte[] data) {
		return (data[13] & 0x10) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からおそうじ後/暖房停止後自動洗浄の設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean おそうじ後/暖房停止後自動洗浄の設定状態
	 */
	private boolean getToiletAutoWashingAtRecvData(byte[] data) {
		return (data[13] & 0x08) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から全自動便座開閉設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 全自動便座開閉設定状態
	 */
	private boolean getFullAutoToiletSeatAtRecvData(byte[] data) {
		return (data[13] & 0x04) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から寒冷予防レベル設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 寒冷予防レベル設定状態
	 */
	private boolean getColdPreventionAtRecvData(byte[] data) {
		return (data[13] & 0x02) != 0;
	}

	/**
	 * 受信データ(トイレ情報)から照明設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return boolean 照明設定状態
	 */
	private boolean getLightingAtRecvData(byte[] data) {
		return (data[13] & 0x01) != 0;
	}

	/**
	 * 受信データ(トイレ情報)からイオンの設定状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte イオンの設定状態
	 */
	private byte getIonAtRecvData(byte[] data) {
		// The ion setting comes from byte 17, not from the byte 13 block decoded before it.
		return (byte) ((data[17] & 0x30)>>>4);
	}
	/**
	 * 受信データ(トイレ情報)からおしりシャワー種別を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte おしりシャワー種別
	 */
	private byte getShowerUseAtRecvData(byte[] data) {
		// These are two bits of byte 14, giving 0 to 3; the abnormal state uses the low 4 bits of
		// the same byte.
		return (byte) ((data[14] & 0x30)>>>4);
	}

	/**
	 * 受信データ(トイレ情報)から異常状態を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte 異常状態
	 */
	private byte getAbnormalStateAtRecvData(byte[] data) {
		return (byte) (data[14] & 0x0F);
	}

	/**
	 * 受信データ(トイレ情報)からカスタムセット洗浄の水勢を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte カスタムセット洗浄の水勢
	 */
	private byte getCustomSprayStrengthAtRecvData(byte[] data) {
		return (byte) ((data[15] & 0xE0) >>> 5);
	}

	/**
	 * 受信データ(トイレ情報)からカスタムセット洗浄の水温を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte カスタムセット洗浄の水温
	 */
	private byte getCustomWaterTemperatureAtRecvData(byte[] data) {
		return (byte) ((data[15] & 0x1C) >>> 2);
	}

	/**
	 * 受信データ(トイレ情報)からカスタムセット洗浄のワイドスプレーを求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte カスタムセット洗浄のワイドスプレー設定状態
	 */
	private byte getCustomWideSprayAtRecvData(byte[] data) {
		return (byte) (data[15] & 0x03);
	}

	/**
	 * 受信データ(トイレ情報)からマッサージスピードを求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte マッサージスピード設定状態
	 */
	private byte getMassageSpeedAtRecvData(byte[] data) {
		// These three bits give 0 to 7.
		return (byte) ((data[16] & 0x70 )>>> 4);
	}
	/**
	 * 受信データ(トイレ情報)からスプレー位置を求める。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte スプレー位置設定状態
	 */
	private byte getCustomSprayPositionAtRecvData(byte[] data) {
		return (byte) (data[16] & 0x0F);
	}


	/**
	 * 受信データ(トイレ情報)から節電イオン状態を読み出す。<br>
	 *
	 * @param data 受信データ(トイレ情報)のByte配列
	 * @return byte 節電イオン状態
	 */
	public byte getPowerSavingIonAtRecvData(byte[] data) {
		// This is public so other code can test the bit on a raw frame. It reads byte 19, so the
		// array needs at least 20 bytes.
		return (byte) ( data[19] &0x01);
	}
	/**
	 * 情報の更新を受け取るインターフェイス。<br>
	 * トイレ情報の更新が完了したことを通知する。
	 *
	 */
	public static interface ToiletInfoChangeListener{
		public void toiletInfoChange();
	}
	/**
	 * 着座センサーの変化時に通知を受け取る<br>
	 */
	public static interface SittingStateChangeListener {
		public void sittingStateChange(boolean sitting);
	}
	/**
	 * シャワーの状態変化時に通知を受け取る<br>
	 */
	public static interface ShowerUseStateChangeListener {
		public void showerStop();
	}
	/**
	 * 乾燥の状態変化時に通知を受け取る<br>
	 */
	public static interface DryTemperatureStateChangeListener {
		public void dryStop();
	}
	/**
	 * 今月・先月の電気代と水道代を算出する。
	 * @return int[] {今月電気代, 先月電気代, 今月水道代, 先月水道代}
	 */
	public synchronized int[] getRateInfo(){
		int[] data = new int[4];
		// These defaults stay whenever a branch below sets only one of the two volumes. For
		// example, a non-EMERALD toilet with mToiletType true and mWaterUp false keeps small at
		// 3.3.
		float large = 8.0f;
		float small = 3.3f;
		// Any model value other than MODEL_EMERALD takes the second branch, including 2 and 3,
		// which have no constant.
		if(mInfo.mModel == MODEL_EMERALD){
			if(mInfo.mToiletType) {
				if(!mInfo.mWaterUp){
					large = (float) 5;
					small = (float) 4;
				} else {
					large = (float) 6;
					small = (float) 5;
				}
			} else {
				if(!mInfo.mWaterUp){
					large = (float) 4;
				} else {
					large = (float) 6;
					small = (float) 5;
				}
			}
		} else {
			if(mInfo.mToiletType) {
				if(!mInfo.mWaterUp){
					large = 4;
				} else {
					small = (float) 6;
				}
			} else {
				if(!mInfo.mWaterUp){
					large = (float) 5;
					small = (float) 3.8;
				} else {
					small = (float) 6;
				}
			}
		}
		ApplicationSettingManager manager = ApplicationSettingManager.getInstance();
		int energyPrice = manager.getFeeUnitPriceElectric();
		float waterPrice = manager.getFeeUnitPriceWater();

		// 電気代: 便座通電時間 * 48W * 電気単価 / 1000
		data[0]  = (mInfo.mThisMonthToiletSheetEnergizingTime  * 48)* energyPrice / 1000;
		data[1]  = (mInfo.mLastMonthToiletSheetEnergizingTime  * 48)* energyPrice / 1000;

		// 水道代: (大洗浄回数 * 大洗浄水量 + 小洗浄回数 * 小洗浄水量) * 水道単価 / 1000
		data[2] = (int) (((mInfo.mThisMonthLargeWashCount * large)+(mInfo.mThisMonthSmallWashCount* small))* waterPrice / 1000.0f);
		data[3] = (int) (((mInfo.mLastMonthLargeWashCount * large)+(mInfo.mLastMonthSmallWashCount* small))* waterPrice / 1000.0f);
		return data;
	}
	/**
	 * 保持している着座センサー状態をOFFに戻す。
	 */
	public void resetSittingSenser(){
		// This changes the current frame in place, so the next frame with the sitting bit set
		// differs from false and fires sittingStateChange(true) again. This method is not
		// synchronized.
		if(mInfo != null){
			mInfo.mSittingSenser = false;
		}
	}
}
