/*
 * Decodes a fixed-length status packet from a toilet unit into a ToiletInfo snapshot, holds that
 * snapshot in one shared instance, and serves each field through getters. setRecvToiletInfo drops
 * packets whose length is not 22, unpacks bit fields from bytes 0 to 16 into a new ToiletInfo, and
 * compares four fields with the previous snapshot to call the matching state listeners. It then
 * swaps the snapshot in and calls the general change listener. getRateInfo combines the stored
 * counts and times with unit prices from ApplicationSettingManager to estimate this month's and
 * last month's electricity and water charges. Synchronized methods and the synchronized(mInstance)
 * blocks share one monitor, because mInstance is the only instance.
 */
package jp.co.privanor.remotesatis201210.toilet;

import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/*
 *  便器情報管理クラス
 */
public class ToiletInfoManager {

	/**
	 * Created eagerly at class load and the constructor is private, so this is the only instance.
	 * That is why synchronized(mInstance) in the getters and the synchronized methods lock the
	 * same monitor.
	 */
	private static ToiletInfoManager mInstance = new ToiletInfoManager();
	
	// 受信データ長
	private final int TIM_RECV_DATA_LENGTH = 22;
	
	// 格納便器情報
	private ToiletInfo mInfo = new ToiletInfo();
	
	// 一度でも受信したかを示すフラグ
	private boolean mToiletInfoReceved = false;
	
	// 着座状態変換リスナー
	private SittingStateChangeListener mSittingStateChangeListener = null;
	// 脱臭状態変換リスナー
	private DeodorizerStateChangeListener mDeodorizerStateChangeListener = null;
	// シャワー使用状態変換リスナー
	private ShowerUseStateChangeListener mShowerUseStateChangeListener = null;
	// 乾燥温度変換リスナー
	private DryTemperatureStateChangeListener mDryTemperatureStateChangeListener = null;
	// 便器変更リスナー
	private ToiletInfoChangeListener mToiletInfoChangeListener = null;
	
	// 型の定義
	public static final byte MODEL_EMERALD = 0;
	/**
	 * The model field is decoded from two bits, so it can hold 0 to 3. getRateInfo gives 0 its own
	 * branch and sends every other value, including 2 and 3, to the branch commented as this
	 * model.
	 */
	public static final byte MODEL_CITRINE = 1;
	
	// 便器グレードの定義
	public static final byte GRADE_5 = 1;
	/**
	 * The grade field is decoded from three bits (0 to 7). These constants name only the values 1
	 * to 3.
	 */
	public static final byte GRADE_6 = 2;
	public static final byte GRADE_8 = 3;
	
	//-------------------------------------------------------------------------
	// インスタンス取得処理
	//-------------------------------------------------------------------------
	public static ToiletInfoManager getInstance() {
		// No lazy creation happens here, so concurrent first calls cannot produce two managers.
		return mInstance;
	}

	//-------------------------------------------------------------------------
	// コンストラクタ
	//-------------------------------------------------------------------------
	private ToiletInfoManager() {
	}
	
	//-------------------------------------------------------------------------
	// 便器情報クリア処理
	//-------------------------------------------------------------------------
	public synchronized void clearToiletInfo() {
		// Replaces the snapshot with a default ToiletInfo but leaves mToiletInfoReceved as it was,
		// so isToiletInfoReceved stays true after a clear. No listener is called here. The next
		// accepted packet is compared against the default field values, so it may fire state
		// listeners even if the device state is unchanged.
		mInfo = new ToiletInfo();
	}

	//-------------------------------------------------------------------------
	// 着座状態変換リスナー設定
	//-------------------------------------------------------------------------
	public void setSittingStateChangeListener(SittingStateChangeListener listener) {
		// Each listener kind has a single slot, so a later call replaces the earlier listener and
		// null turns notification off. These setters take no lock, while setRecvToiletInfo reads
		// the slots under the lock.
		mSittingStateChangeListener = listener;
	}

	//-------------------------------------------------------------------------
	// 脱臭状態変換リスナー設定
	//-------------------------------------------------------------------------
	public void setDeodorizerStateChangeListener(DeodorizerStateChangeListener listener) {
		// Single slot, read by setRecvToiletInfo when the decoded deodorizer flag differs from the
		// stored one.
		mDeodorizerStateChangeListener = listener;
	}

	//-------------------------------------------------------------------------
	// シャワー使用状態変換リスナー設定
	//-------------------------------------------------------------------------
	public void setShowerUseStateChangeListener(ShowerUseStateChangeListener listener) {
		// Single slot. It is called only when the shower use value changes to 0.
		mShowerUseStateChangeListener = listener;
	}

	//-------------------------------------------------------------------------
	// 乾燥温度状態変換リスナー設定
	//-------------------------------------------------------------------------
	public void setDryTemperatureStateChangeListener(DryTemperatureStateChangeListener listener) {
		// Single slot. It is called only when the dry temperature value changes to 0.
		mDryTemperatureStateChangeListener = listener;
	}

	//-------------------------------------------------------------------------
	// 便器情報変換リスナー設定
	//-------------------------------------------------------------------------
	public void setToiletInfoChangeListener(ToiletInfoChangeListener listener) {
		// Single slot. It is called after every accepted packet, once the new snapshot is in
		// place.
		mToiletInfoChangeListener = listener;
	}

	//-------------------------------------------------------------------------
    // 一度でも受信したか取得
    //-------------------------------------------------------------------------
    public boolean isToiletInfoReceved() {
    	// Set to true by the first packet of the right length and never reset, not even by
    	// clearToiletInfo.
    	synchronized(mInstance) {
    		return mToiletInfoReceved;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 前月の大洗浄回数取得
    //-------------------------------------------------------------------------
    public int getLastMonthLargeWashCount() {
    	// Every getter locks the same monitor as setRecvToiletInfo, so it waits while a packet is
    	// decoded and listeners run. It therefore never reads from a half-built snapshot.
    	synchronized(mInstance) {
    		// Eleven-bit field from bytes 0 and 1, range 0 to 2047.
    		return mInfo.mLastMonthLargeWashCount;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 今月の大洗浄回数取得
    //-------------------------------------------------------------------------
    public int getThisMonthLargeWashCount() {
    	synchronized(mInstance) {
    		// Eleven-bit field from bytes 1 and 2, range 0 to 2047.
    		return mInfo.mThisMonthLargeWashCount;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 前月の小洗浄回数取得
    //-------------------------------------------------------------------------
    public int getLastMonthSmallWashCount() {
    	synchronized(mInstance) {
    		// Eleven-bit field spread over bytes 2, 3 and 4, range 0 to 2047.
    		return mInfo.mLastMonthSmallWashCount;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 今月の小洗浄回数取得
    //-------------------------------------------------------------------------
    public int getThisMonthSmallWashCount() {
    	synchronized(mInstance) {
    		// Eleven-bit field from bytes 4 and 5, range 0 to 2047.
    		return mInfo.mThisMonthSmallWashCount;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 前月のトイレシート通電時間取得
    //-------------------------------------------------------------------------
    public int getLastMonthToiletSheetEnergizingTime() {
    	synchronized(mInstance) {
    		// Ten-bit field, range 0 to 1023. getRateInfo multiplies it by 48 W for last month's
    		// electricity charge.
    		return mInfo.mLastMonthToiletSheetEnergizingTime;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 今月のトイレシート通電時間取得
    //-------------------------------------------------------------------------
    public int getThisMonthToiletSheetEnergizingTime() {
    	synchronized(mInstance) {
    		// Ten-bit field, range 0 to 1023, used for this month's electricity charge.
    		return mInfo.mThisMonthToiletSheetEnergizingTime;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 総通電時間取得
    //-------------------------------------------------------------------------
    public int getTotalEnergizingTime() {
    	synchronized(mInstance) {
    		// Taken whole from byte 8, so the range is 0 to 255.
    		return mInfo.mTotalEnergizingTime;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 型取得
    //-------------------------------------------------------------------------
    public byte getModel() {
    	synchronized(mInstance) {
    		// Two-bit value, 0 to 3. Compare it with MODEL_EMERALD and MODEL_CITRINE.
    		return mInfo.mModel;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 便器グレード取得
    //-------------------------------------------------------------------------
    public byte getGrade() {
    	synchronized(mInstance) {
    		// Three-bit value, 0 to 7. Compare it with the GRADE_ constants.
    		return mInfo.mGrade;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 給水アップのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isWaterUp() {
    	synchronized(mInstance) {
    		// Together with the model and isToiletType, this flag selects the litres per flush
    		// used by getRateInfo.
    		return mInfo.mWaterUp;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 便器機種のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isToiletType() {
    	synchronized(mInstance) {
    		// Flag from bit 1 of byte 9. getRateInfo uses it to pick the flush volumes when the
    		// water-up flag is off.
    		return mInfo.mToiletType;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 上採用のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isUpperSenser() {
    	synchronized(mInstance) {
    		return mInfo.mUpperSenser;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 下採用のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isLowerSenser() {
    	synchronized(mInstance) {
    		return mInfo.mLowerSenser;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 着座センサー有効のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isSittingSenser() {
    	synchronized(mInstance) {
    		// Changes in this flag trigger SittingStateChangeListener during packet decoding.
    		return mInfo.mSittingSenser;
    	}
    }
    
	//-------------------------------------------------------------------------
    // タイムスタンプ取得
    //-------------------------------------------------------------------------
    public boolean isTimeStamp() {
    	synchronized(mInstance) {
    		return mInfo.mTimeStamp;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 全自動トイレシートモードのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isFullAutoToiletSeatMode() {
    	synchronized(mInstance) {
    		return mInfo.mFullAutoToiletSeatMode;
    	}
    }
    
	//-------------------------------------------------------------------------
    // おまかせ脱臭のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isAutoDeodorizer() {
    	synchronized(mInstance) {
    		return mInfo.mAutoDeodorizer;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 脱臭強度設定のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isDeodorizerDefault() {
    	synchronized(mInstance) {
    		return mInfo.mDeodorizerDefault;
    	}
    }
    
	//-------------------------------------------------------------------------
    // ワンタッチ省エネのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isOneTouchPowerSaving() {
    	synchronized(mInstance) {
    		return mInfo.mOneTouchPowerSaving;
    	}
    }
    
	//-------------------------------------------------------------------------
    // おもいやりCM設定取得
    //-------------------------------------------------------------------------
    public boolean isMorePowerSaving() {
    	synchronized(mInstance) {
    		return mInfo.mMorePowerSaving;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 自動洗浄開始時間取得
    //-------------------------------------------------------------------------
    public byte getAutoWashingStartTime() {
    	synchronized(mInstance) {
    		// Two-bit value from byte 11, range 0 to 3.
    		return mInfo.mAutoWashingStartTime;
    	}
    }
    
	//-------------------------------------------------------------------------
    // ソフトジェット設定のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isSprayMoreWeakly() {
    	synchronized(mInstance) {
    		return mInfo.mSprayMoreWeakly;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 便座照明オフのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isIlluminationOff() {
    	synchronized(mInstance) {
    		return mInfo.mIlluminationOff;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 自動音楽再生のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isAutoMusicPlay() {
    	synchronized(mInstance) {
    		return mInfo.mAutoMusicPlay;
    	}
    }
    
	//-------------------------------------------------------------------------
    // リピートALLのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isAllRepeat() {
    	synchronized(mInstance) {
    		return mInfo.mAllRepeat;
    	}
    }
    
	//-------------------------------------------------------------------------
    // ランダムのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isRandom() {
    	synchronized(mInstance) {
    		return mInfo.mRandom;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 朝夜モードのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isMorningNightMode() {
    	synchronized(mInstance) {
    		return mInfo.mMorningNightMode;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 自動排水のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isAutoDrainageMode() {
    	synchronized(mInstance) {
    		return mInfo.mAutoDrainageMode;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 凍結防止のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isFreezeProofing() {
    	synchronized(mInstance) {
    		return mInfo.mFreezeProofing;
    	}
    }
    
	//-------------------------------------------------------------------------
    // ブザーのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isBuzzer() {
    	synchronized(mInstance) {
    		return mInfo.mBuzzer;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 便座ヒーターオフのフラグ取得
    //-------------------------------------------------------------------------
    public boolean isToiletSeatHeaterOff() {
    	synchronized(mInstance) {
    		return mInfo.mToiletSeatHeaterOff;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 乾燥温度状態取得
    //-------------------------------------------------------------------------
    public byte getDryTemperature() {
    	synchronized(mInstance) {
    		// Two-bit value, 0 to 3. A change to 0 triggers dryStop.
    		return mInfo.mDryTemperature;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 便座温度状態取得
    //-------------------------------------------------------------------------
    public byte getToiletSeatTemperature() {
    	synchronized(mInstance) {
    		// Three-bit value from byte 13, range 0 to 7.
    		return mInfo.mToiletSeatTemperature;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 室内暖房状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isRoomHeating() {
    	synchronized(mInstance) {
    		return mInfo.mRoomHeating;
    	}
    }
    
	//-------------------------------------------------------------------------
    // おしり洗浄自動動作状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isToiletAutoWashing() {
    	synchronized(mInstance) {
    		return mInfo.mToiletAutoWashing;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 全自動便座動作状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isFullAutoToiletSeat() {
    	synchronized(mInstance) {
    		return mInfo.mFullAutoToiletSeat;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 予防低温状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isColdPrevention() {
    	synchronized(mInstance) {
    		return mInfo.mColdPrevention;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 全点灯状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isLighting() {
    	synchronized(mInstance) {
    		return mInfo.mLighting;
    	}
    }
    
	//-------------------------------------------------------------------------
    // プラズマクラスター動作状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isIon() {
    	synchronized(mInstance) {
    		return mInfo.mIon;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 脱臭動作状態のフラグ取得
    //-------------------------------------------------------------------------
    public boolean isDeodorizer() {
    	synchronized(mInstance) {
    		// Changes in this flag trigger DeodorizerStateChangeListener.
    		return mInfo.mDeodorizer;
    	}
    }
    
	//-------------------------------------------------------------------------
    // シャワー使用状態取得
    //-------------------------------------------------------------------------
    public byte getShowerUse() {
    	synchronized(mInstance) {
    		// Two-bit value, 0 to 3. A change to 0 triggers showerStop.
    		return mInfo.mShowerUse;
    	}
    }
    
	//-------------------------------------------------------------------------
    // 異常状態状態取得
    //-------------------------------------------------------------------------
    public byte getAbnormalState() {
    	synchronized(mInstance) {
    		// Low four bits of byte 14, range 0 to 15.
    		return mInfo.mAbnormalState;
    	}
    }
    
	//-------------------------------------------------------------------------
    // カスタムシャワー強さ状態取得
    //-------------------------------------------------------------------------
    public byte getCustomSprayStrength() {
    	synchronized(mInstance) {
    		// Three-bit value, 0 to 7. The custom water temperature is also three bits; the wide
    		// spray is two bits, 0 to 3.
    		return mInfo.mCustomSprayStrength;
    	}
    }
    
	//-------------------------------------------------------------------------
    // カスタムシャワー温度状態取得
    //-------------------------------------------------------------------------
    public byte getCustomWaterTemperature() {
    	synchronized(mInstance) {
    		return mInfo.mCustomWaterTemperature;
    	}
    }
    
	//-------------------------------------------------------------------------
    // カスタムシャワー広がり状態取得
    //-------------------------------------------------------------------------
    public byte getCustomWideSpray() {
    	synchronized(mInstance) {
    		return mInfo.mCustomWideSpray;
    	}
    }
    
	//-------------------------------------------------------------------------
    // マッサージ速度状態取得
    //-------------------------------------------------------------------------
    public byte getMassageSpeed() {
    	synchronized(mInstance) {
    		// Three-bit value from byte 16, range 0 to 7. The spray position is the low nibble, 0
    		// to 15.
    		return mInfo.mMassageSpeed;
    	}
    }
    
	//-------------------------------------------------------------------------
    // カスタムシャワー吐出し位置状態取得
    //-------------------------------------------------------------------------
    public byte getCustomSprayPosition() {
    	synchronized(mInstance) {
    		return mInfo.mCustomSprayPosition;
    	}
    }
    
	//-------------------------------------------------------------------------
	// recvDataを元に便器情報を取得する
	//-------------------------------------------------------------------------
	public synchronized void setRecvToiletInfo(byte[] recvData ,int recvLen) {
		// Only the given length is checked, and any other length drops the packet with no flag
		// change and no listener call. The decoders read indices 0 to 16, so recvData must hold at
		// least 17 bytes; bytes 17 to 21 are never read.
		if (recvLen != TIM_RECV_DATA_LENGTH) {
			return;
		}
		
		// 一度でも受信フラグON
		synchronized(mInstance) {
			// Set before decoding, so the flag is true even though the snapshot swap happens
			// later. The method already holds this monitor, and the nested lock is reentrant, so
			// it cannot deadlock.
			mToiletInfoReceved = true;
		}
    	
    	// 受信データから新しい便器情報を生成する（比較用に現在の情報はそのまま保持）
    	ToiletInfo beforeInfo = new ToiletInfo();
    	
		// 取得情報設定
		beforeInfo.mLastMonthLargeWashCount = getLastMonthLargeWashCountAtRecvData(recvData);
		// Each decoder reads only recvData and none touches mInfo, so the order of these
		// assignments makes no difference. mInfo keeps the previous snapshot until the swap below,
		// which the comparisons rely on.
		beforeInfo.mThisMonthLargeWashCount = getThisMonthLargeWashCountAtRecvData(recvData);
		beforeInfo.mLastMonthSmallWashCount = getLastMonthSmallWashCountAtRecvData(recvData);
		beforeInfo.mThisMonthSmallWashCount = getThisMonthSmallWashCountAtRecvData(recvData);
		beforeInfo.mLastMonthToiletSheetEnergizingTime = getLastMonthToiletSheetEnergizingTimeAtRecvData(recvData);
		beforeInfo.mThisMonthToiletSheetEnergizingTime = getThisMonthToiletSheetEnergizingTimeAtRecvData( recvData);
		beforeInfo.mTotalEnergizingTime = getTotalEnergizingTimeAtRecvData(recvData);
		beforeInfo.mModel = getModelAtRecvData(recvData);
		beforeInfo.mGrade = getGradeAtRecvData(recvData);
		beforeInfo.mWaterUp = getWaterUpAtRecvData(recvData);
		beforeInfo.mToiletType = getToiletTypeAtRecvData(recvData);
		beforeInfo.mUpperSenser = getUpperSenserAtRecvData(recvData);
		beforeInfo.mLowerSenser = getLowerSenserAtRecvData(recvData);
		beforeInfo.mSittingSenser = getSittingSenserAtRecvData(recvData);
		beforeInfo.mTimeStamp = getTimeStampAtRecvData(recvData);
		beforeInfo.mFullAutoToiletSeatMode = getFullAutoToiletSeatModeAtRecvData(recvData);
		beforeInfo.mAutoDeodorizer = getAutoDeodorizerAtRecvData(recvData);
		beforeInfo.mDeodorizerDefault = getDeodorizerDefaultAtRecvData(recvData);
		beforeInfo.mOneTouchPowerSaving = getOneTouchPowerSavingAtRecvData(recvData);
		beforeInfo.mMorePowerSaving = getMorePowerSavingAtRecvData(recvData);
		beforeInfo.mAutoWashingStartTime = getAutoWashingStartTimeAtRecvData(recvData);
		beforeInfo.mSprayMoreWeakly = getSprayMoreWeaklyAtRecvData(recvData);
		beforeInfo.mIlluminationOff = getIlluminationOffAtRecvData(recvData);
		beforeInfo.mAutoMusicPlay = getAutoMusicPlayAtRecvData(recvData);
		beforeInfo.mAllRepeat = getAllRepeatAtRecvData(recvData);
		beforeInfo.mRandom = getRandomAtRecvData(recvData);
		beforeInfo.mMorningNightMode = getMorningNightModeAtRecvData(recvData);
		beforeInfo.mAutoDrainageMode = getAutoDrainageModeAtRecvData(recvData);
		beforeInfo.mFreezeProofing = getFreezeProofingAtRecvData(recvData);
		beforeInfo.mBuzzer = getBuzzerAtRecvData(recvData);
		beforeInfo.mToiletSeatHeaterOff = getToiletSeatHeaterOffAtRecvData(recvData);
		beforeInfo.mDryTemperature = getDryTemperatureAtRecvData(recvData);
		beforeInfo.mToiletSeatTemperature = getToiletSeatTemperatureAtRecvData(recvData);
		beforeInfo.mRoomHeating = getRoomHeatingAtRecvData(recvData);
		beforeInfo.mToiletAutoWashing = getToiletAutoWashingAtRecvData(recvData);
		beforeInfo.mFullAutoToiletSeat = getFullAutoToiletSeatAtRecvData(recvData);
		beforeInfo.mColdPrevention = getColdPreventionAtRecvData(recvData);
		beforeInfo.mLighting = getLightingAtRecvData(recvData);
		beforeInfo.mIon = getIonAtRecvData(recvData);
		beforeInfo.mDeodorizer = getDeodorizerAtRecvData(recvData);
		beforeInfo.mShowerUse = getShowerUseAtRecvData(recvData);
		beforeInfo.mAbnormalState = getAbnormalStateAtRecvData(recvData);
		beforeInfo.mCustomSprayStrength = getCustomSprayStrengthAtRecvData(recvData);
		beforeInfo.mCustomWaterTemperature = getCustomWaterTemperatureAtRecvData(recvData);
		beforeInfo.mCustomWideSpray = getCustomWideSprayAtRecvData(recvData);
		beforeInfo.mMassageSpeed = getMassageSpeedAtRecvData(recvData);
		beforeInfo.mCustomSprayPosition = getCustomSprayPositionAtRecvData(recvData);
		
		// リスナー実行
		if (beforeInfo.mSittingSenser != mInfo.mSittingSenser) {
			// Fires on a change in either direction and passes the new value.
			if (mSittingStateChangeListener != null) {
				mSittingStateChangeListener.sittingStateChange(beforeInfo.mSittingSenser);
			}
		}
		if (beforeInfo.mDeodorizer != mInfo.mDeodorizer) {
			// Same rule as the sitting listener: any change, new value passed.
			if (mDeodorizerStateChangeListener != null) {
				mDeodorizerStateChangeListener.deodorizerStateChange(beforeInfo.mDeodorizer);
			}
		}
		if (beforeInfo.mShowerUse != mInfo.mShowerUse) {
			// Only a transition to 0 notifies. For example, 2 to 0 calls showerStop, while 0 to 1
			// or 1 to 2 calls nothing.
			if (mShowerUseStateChangeListener != null
				&& beforeInfo.mShowerUse == 0) {
				mShowerUseStateChangeListener.showerStop();
			}
		}
		if (beforeInfo.mDryTemperature != mInfo.mDryTemperature) {
			// Only a transition to 0 calls dryStop. For example, 3 to 0 fires and 0 to 2 does not.
			if (mDryTemperatureStateChangeListener != null
				&& beforeInfo.mDryTemperature == 0) {
				mDryTemperatureStateChangeListener.dryStop();
			}
		}
		
		// The swap comes after the state listeners, so any getter those listeners call still
		// returns the previous snapshot. Only the general listener below sees the new values.
		synchronized(mInstance) {
			mInfo = beforeInfo;
		}
		// Called for every accepted packet, even when no field changed. The call is made while the
		// manager's lock is still held.
		if (mToiletInfoChangeListener != null) {
			mToiletInfoChangeListener.toiletInfoChange();
		}
	}

	/**
	 * Byte 0 gives the high eight bits and the top three bits of byte 1 give the low three.
	 * Example: byte 0 = 0x01 and byte 1 = 0x40 give (1<<3) + (0x40>>>5) = 8 + 2 = 10. The & 0xFF
	 * keeps a byte such as 0x80 from sign-extending to -128.
	 */
	private int getLastMonthLargeWashCountAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 0] & 0xFF) << 3) + ((recvData[ 1] & 0xE0) >>> 5);
		return result;
	}

	/**
	 * The low five bits of byte 1 are followed by the top six bits of byte 2. Example: byte 1 =
	 * 0x01 and byte 2 = 0x08 give 64 + 2 = 66.
	 */
	private int getThisMonthLargeWashCountAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 1] & 0x1F) << 6) + ((recvData[ 2] & 0xFC) >>> 2);
		return result;
	}

	/**
	 * This field spans three bytes: two bits of byte 2, all of byte 3, and the top bit of byte 4.
	 * Example: 0x01, 0x00, 0x80 give 512 + 0 + 1 = 513.
	 */
	private int getLastMonthSmallWashCountAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 2] & 0x03) << 9) + ((recvData[ 3] & 0xFF) << 1) + ((recvData[ 4] & 0x80) >>> 7);
		return result;
	}

	/**
	 * The low seven bits of byte 4 shift left by four and take the high nibble of byte 5. Example:
	 * 0x01 and 0x20 give 16 + 2 = 18.
	 */
	private int getThisMonthSmallWashCountAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 4] & 0x7F) << 4) + ((recvData[ 5] & 0xF0) >>> 4);
		return result;
	}

	/**
	 * The low nibble of byte 5 shifts left by six and takes the top six bits of byte 6. Example:
	 * 0x01 and 0x04 give 64 + 1 = 65.
	 */
	private int getLastMonthToiletSheetEnergizingTimeAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 5] & 0x0F) << 6) + ((recvData[ 6] & 0xFC) >>> 2);
		return result;
	}

	/**
	 * The low two bits of byte 6 form bits 9 and 8, and byte 7 fills the rest. Example: 0x03 and
	 * 0xFF give the maximum, 1023.
	 */
	private int getThisMonthToiletSheetEnergizingTimeAtRecvData(byte[] recvData) {
		int result;
		result = ((recvData[ 6] & 0x03) << 8) + (recvData[ 7] & 0xFF);
		return result;
	}

	/**
	 * A whole byte, masked so that 0xFF reads as 255 rather than -1.
	 */
	private int getTotalEnergizingTimeAtRecvData(byte[] recvData) {
		int result;
		result = recvData[ 8] & 0xFF;
		return result;
	}

	/**
	 * Top two bits of byte 9. For example, 0x40 gives 1 (MODEL_CITRINE) and 0x00 gives 0
	 * (MODEL_EMERALD).
	 */
	private byte getModelAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 9] & 0xC0) >>> 6);
		return result;
	}

	/**
	 * Bits 5 to 3 of byte 9. For example, 0x18 gives 3, which is GRADE_8.
	 */
	private byte getGradeAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 9] & 0x38) >>> 3);
		return result;
	}

	/**
	 * Each flag decoder returns true when its single masked bit is set. In byte 9 these are bits 2
	 * and 1; bit 0 is not read.
	 */
	private boolean getWaterUpAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 9] & 0x04) == 0 ? false : true;
		return result;
	}

	private boolean getToiletTypeAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 9] & 0x02) == 0 ? false : true;
		return result;
	}

	/**
	 * Byte 10 carries eight flags, from upper sensor at the top bit down to one-touch power saving
	 * at the lowest.
	 */
	private boolean getUpperSenserAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x80) == 0 ? false : true;
		return result;
	}

	private boolean getLowerSenserAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x40) == 0 ? false : true;
		return result;
	}

	/**
	 * This bit feeds the sitting comparison that drives SittingStateChangeListener.
	 */
	private boolean getSittingSenserAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x20) == 0 ? false : true;
		return result;
	}

	private boolean getTimeStampAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x10) == 0 ? false : true;
		return result;
	}

	private boolean getFullAutoToiletSeatModeAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x08) == 0 ? false : true;
		return result;
	}

	private boolean getAutoDeodorizerAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x04) == 0 ? false : true;
		return result;
	}

	private boolean getDeodorizerDefaultAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x02) == 0 ? false : true;
		return result;
	}

	private boolean getOneTouchPowerSavingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 10] & 0x01) == 0 ? false : true;
		return result;
	}

	/**
	 * The top bit of byte 11 is a flag. The next two bits are the auto washing start time and the
	 * low five bits are further flags.
	 */
	private boolean getMorePowerSavingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x80) == 0 ? false : true;
		return result;
	}

	/**
	 * Bits 6 and 5 of byte 11. For example, 0x40 gives 2 and 0x60 gives 3.
	 */
	private byte getAutoWashingStartTimeAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 11] & 0x60) >>> 5);
		return result;
	}

	private boolean getSprayMoreWeaklyAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x10) == 0 ? false : true;
		return result;
	}

	private boolean getIlluminationOffAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x08) == 0 ? false : true;
		return result;
	}

	private boolean getAutoMusicPlayAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x04) == 0 ? false : true;
		return result;
	}

	private boolean getAllRepeatAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x02) == 0 ? false : true;
		return result;
	}

	private boolean getRandomAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 11] & 0x01) == 0 ? false : true;
		return result;
	}

	/**
	 * In byte 12, bit 7 is read here, bit 6 (0x40) is not read, bits 5 to 2 are flags and bits 1
	 * to 0 are the dry temperature.
	 */
	private boolean getMorningNightModeAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 12] & 0x80) == 0 ? false : true;
		return result;
	}

	private boolean getAutoDrainageModeAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 12] & 0x20) == 0 ? false : true;
		return result;
	}

	private boolean getFreezeProofingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 12] & 0x10) == 0 ? false : true;
		return result;
	}

	private boolean getBuzzerAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 12] & 0x08) == 0 ? false : true;
		return result;
	}

	private boolean getToiletSeatHeaterOffAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 12] & 0x04) == 0 ? false : true;
		return result;
	}

	/**
	 * Unlike the other multi-bit fields, this one needs no shift because it occupies the lowest
	 * two bits.
	 */
	private byte getDryTemperatureAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)(recvData[ 12] & 0x03);
		return result;
	}

	/**
	 * Top three bits of byte 13. For example, 0xA0 gives 5. The remaining five bits are flags.
	 */
	private byte getToiletSeatTemperatureAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 13] & 0xE0) >>> 5);
		return result;
	}

	private boolean getRoomHeatingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 13] & 0x10) == 0 ? false : true;
		return result;
	}

	private boolean getToiletAutoWashingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 13] & 0x08) == 0 ? false : true;
		return result;
	}

	private boolean getFullAutoToiletSeatAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 13] & 0x04) == 0 ? false : true;
		return result;
	}

	private boolean getColdPreventionAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 13] & 0x02) == 0 ? false : true;
		return result;
	}

	private boolean getLightingAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 13] & 0x01) == 0 ? false : true;
		return result;
	}

	/**
	 * Byte 14 holds the ion flag at bit 7 and the deodorizer flag at bit 6, then the shower use
	 * and abnormal state fields.
	 */
	private boolean getIonAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 14] & 0x80) == 0 ? false : true;
		return result;
	}

	private boolean getDeodorizerAtRecvData(byte[] recvData) {
		boolean result;
		result = (recvData[ 14] & 0x40) == 0 ? false : true;
		return result;
	}

	/**
	 * Bits 5 and 4 of byte 14. For example, 0x20 gives 2 and 0x30 gives 3.
	 */
	private byte getShowerUseAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 14] & 0x30) >>> 4);
		return result;
	}

	/**
	 * Low nibble of byte 14, range 0 to 15.
	 */
	private byte getAbnormalStateAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)(recvData[ 14] & 0x0F);
		return result;
	}

	/**
	 * Byte 15 is split three, three and two bits: spray strength at the top, water temperature in
	 * the middle and wide spray at the bottom.
	 */
	private byte getCustomSprayStrengthAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 15] & 0xE0) >>> 5);
		return result;
	}

	/**
	 * Bits 4 to 2 of byte 15. For example, 0x0C gives 3.
	 */
	private byte getCustomWaterTemperatureAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 15] & 0x1C) >>> 2);
		return result;
	}

	private byte getCustomWideSprayAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)(recvData[ 15] & 0x03);
		return result;
	}

	/**
	 * Bits 6 to 4 of byte 16. The top bit of byte 16 is not read.
	 */
	private byte getMassageSpeedAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)((recvData[ 16] & 0x70) >>> 4);
		return result;
	}

	/**
	 * Low nibble of byte 16. This is the last byte any decoder reads.
	 */
	private byte getCustomSprayPositionAtRecvData(byte[] recvData) {
		byte result;
		result = (byte)(recvData[ 16] & 0x0F);
		return result;
	}

	//-------------------------------------------------------------------------
    // 料金情報取得
    //-------------------------------------------------------------------------
	public synchronized int[] getRateInfo() {
		// Layout: [0] this month's electricity, [1] last month's electricity, [2] this month's
		// water, [3] last month's water. A new array is built on each call.
		int[] result = new int[4];
		
		// These are litres per large and small flush. They are chosen from the model, the toilet
		// type flag and the water-up flag. Before any packet arrives they are chosen from the
		// default snapshot's values.
		float largeWashRate = 0;
		float smallWashRate = 0;
		
		// 【エメラルド】
		if (mInfo.mModel == MODEL_EMERALD) {
			// With water-up set, model 0 uses 6 and 5 for either toilet type. Otherwise the toilet
			// type flag chooses 5 and 4 (set) or 4 and 3.3 (clear).
			if (mInfo.mToiletType) {
				if (!mInfo.mWaterUp) {
					largeWashRate = (float)5.0;	// 大
					smallWashRate = (float)4.0;	// 小
				}
				else {
					largeWashRate = (float)6.0;
					smallWashRate = (float)5.0;
				}
			}
			else {
				if (!mInfo.mWaterUp) {
					largeWashRate = (float)4.0;
					smallWashRate = (float)3.3;
				}
				else {
					largeWashRate = (float)6.0;
					smallWashRate = (float)5.0;
				}
			}
		}
		// 【シトリン】
		else {
			// This branch covers every model value other than 0. With water-up set it uses 8 and 6
			// for either toilet type; otherwise it uses 4 and 3.3 (set) or 5 and 3.8 (clear).
			if (mInfo.mToiletType) {
				if (!mInfo.mWaterUp) {
					largeWashRate = 4;
					smallWashRate = (float)3.3;
				}
				else {
					largeWashRate = 8;
					smallWashRate = (float)6;
				}
			}
			else {
				if (!mInfo.mWaterUp) {
					largeWashRate = 5;
					smallWashRate = (float)3.8;
				}
				else {
					largeWashRate = 8;
					smallWashRate = (float)6;
				}
			}
		}
		
		// The electricity unit price is an int and the water price is a float, so the two charges
		// are computed in different arithmetic.
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		int electric = settingManager.getFeeUnitPriceElectric();
		float water = settingManager.getFeeUnitPriceWater();
		
		// 通電料金
		// 【計算式】 通電時間*48W*電気単価 ÷ 1000
		//			※ シートヒーターの出力
		result[0] = mInfo.mThisMonthToiletSheetEnergizingTime * 48 * electric / 1000;	//今月
		// All int arithmetic, so division by 1000 truncates. Example: 100 hours × 48 × 25 =
		// 120000, which gives 120; 7 × 48 × 3 = 1008, which gives 1. At the maximum time of 1023,
		// the product exceeds the int range once the price passes about 43,700.
		result[1] = mInfo.mLastMonthToiletSheetEnergizingTime * 48 * electric / 1000;	//前月
		
		// 水道料金
		// 小洗浄単価(L) と 大洗浄単価(L)が違うため、各々で計算し最後に足す
		result[2] = (int)((mInfo.mThisMonthSmallWashCount * smallWashRate + mInfo.mThisMonthLargeWashCount * largeWashRate) * water / 1000);	//今月
		// Litres are summed in float, multiplied by the price per 1000 L, and cast to int, which
		// truncates toward zero. Example: small rate 4 and large rate 5, with 100 small and 20
		// large flushes, give 500 L; at a price of 240 that is 120.
		result[3] = (int)((mInfo.mLastMonthSmallWashCount * smallWashRate + mInfo.mLastMonthLargeWashCount * largeWashRate) * water / 1000);	//前月
		
		// The result reflects the snapshot at call time. The method is synchronized, so it cannot
		// interleave with setRecvToiletInfo.
		return result;
	}

	//-------------------------------------------------------------------------
	// リスナー定義
	//-------------------------------------------------------------------------
	public interface SittingStateChangeListener {
		/**
		 * Called on the thread running setRecvToiletInfo while the manager's lock is held, with
		 * the newly decoded flag.
		 */
		public void sittingStateChange(boolean nowState);
	}
	public interface DeodorizerStateChangeListener {
		/**
		 * Receives the new deodorizer flag, on the same thread and under the same lock.
		 */
		public void deodorizerStateChange(boolean nowState);
	}
	public interface ShowerUseStateChangeListener {
		/**
		 * Takes no argument, because it is called only when the shower use value becomes 0.
		 */
		public void showerStop();
	}
	public interface DryTemperatureStateChangeListener {
		/**
		 * Takes no argument, because it is called only when the dry temperature value becomes 0.
		 */
		public void dryStop();
	}
	public interface ToiletInfoChangeListener {
		/**
		 * Called once per accepted packet after the swap, so getters called from it return the new
		 * values.
		 */
		public void toiletInfoChange();
	}
}
