/*
 * Stores the app's settings in the application's default SharedPreferences and serves them through
 * one singleton created when the class loads. initialize must run once with a Context before use,
 * because it fills the static preferences reference that every accessor depends on. Each public
 * getter or setter takes a lock on the singleton and calls a private typed helper. Reads fall back
 * to a fixed default when the key is absent or the read throws. Writes are committed
 * synchronously. The settings cover the agreement flag, a start date, a design type, a Bluetooth
 * name, values for each spray mode, two unit prices, and power-saving and room-refresh times.
 */
package jp.co.privanor.remotesatis201210.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * Each public accessor pairs with one key constant below. The key strings, not the constant names,
 * are what gets stored, so editing a string leaves any value saved under the old key unreachable.
 */
public class ApplicationSettingManager {
	// 使用許諾
	public static final String ASM_AGREEMENT = "ASMAgreement";

	// 自動トランジション表示済
	public static final String ASM_AUTO_TRANSITION_CONFIRMED = "ASMAutoTransitionConfirmed";

	// 使用開始日
	public static final String ASM_START_DATE = "ASMStartDate";

	// デザインタイプ
	public static final String ASM_DESIGN_TYPE = "ASMDesingType";

	// Bluetooth用
	public static final String ASM_BLUETOOTH_NAME = "ASMBluetoothName";

	// 本体設定用(お尻洗浄)
	public static final String ASM_BUTTOCK_SPRAY_POSITION = "ASMButtockSprayPosition";
	/**
	 * Each mode keeps its own key per value, so changing the buttock strength leaves the bidet and
	 * mild strengths as they were.
	 */
	public static final String ASM_BUTTOCK_SPRAY_STRENGTH = "ASMButtockSprayStrength";
	public static final String ASM_BUTTOCK_WATER_TEMPERATURE = "ASMButtockWaterTemperature";
	public static final String ASM_BUTTOCK_MASSAGE_SPEED = "ASMButtockMassageSpeed";
	public static final String ASM_BUTTOCK_WIDE_SPRAY = "ASMButtockWideSpray";

	// 本体設定用(ビデ洗浄)
	public static final String ASM_BIDET_SPRAY_POSITION = "ASMBidetSprayPosition";
	/**
	 * The bidet group has no massage-speed key, unlike the buttock and mild groups.
	 */
	public static final String ASM_BIDET_SPRAY_STRENGTH = "ASMBidetSprayStrength";
	public static final String ASM_BIDET_WATER_TEMPERATURE = "ASMBidetWaterTemperature";
	public static final String ASM_BIDET_WIDE_SPRAY = "ASMBidetWideSpray";

	// 本体設定用(ソフト洗浄)
	public static final String ASM_MILD_SPRAY_POSITION = "ASMMildSprayPosition";
	public static final String ASM_MILD_SPRAY_STRENGTH = "ASMMildSprayStrength";
	public static final String ASM_MILD_WATER_TEMPERATURE = "ASMMildWaterTemperature";
	public static final String ASM_MILD_MASSAGE_SPEED = "ASMMildMassageSpeed";
	public static final String ASM_MILD_WIDE_SPRAY = "ASMMildWideSpray";

	// 本体設定用(その他)
	public static final String ASM_DRY_WARM_AIR_TEMPERATURE = "ASMDryWarmAirTemperature";

	// 本体設定用(料金単価)
	public static final String ASM_FEE_UNIT_PRICE_ELECTRIC = "ASMFeeUnitPriceElectric";
	/**
	 * Read back through getFeeUnitPriceWater, with ASM_DEFAULT_UNIT_PRICE_WATER returned until a
	 * value is written.
	 */
	public static final String ASM_FEE_UNIT_PRICE_WATER = "ASMFeeUnitPriceWater";

	// 他の家族の便座温度の選択
	public static final String ASM_OTHER_TOILET_SEAT_TEMPERATURE = "ASMOtherToiletSeatTemperature";

	// 節電設定用
	public static final String ASM_POWER_SAVING_SENDDING = "ASMPowerSavingSendding";
	/**
	 * This flag is kept apart from the power-saving flag and is written only by
	 * setTimeSettingSendding.
	 */
	public static final String ASM_TIME_SETTING_SENDDING = "ASMTimeSettingSendding";
	public static final String ASM_POWER_SAVING_START_HOUR = "ASMPowerSavingStartHour";
	public static final String ASM_POWER_SAVING_START_MINUTU = "ASMPowerSavingStartMinute";
	public static final String ASM_POWER_SAVING_START_SECOND = "ASMPowerSavingStartSecond";
	/**
	 * The end time has only hour and minute keys, while the start time also has a second key.
	 */
	public static final String ASM_POWER_SAVING_END_HOUR = "ASMPowerSavingEndHour";
	public static final String ASM_POWER_SAVING_END_MINUTU = "ASMPowerSavingEndMinute";
	public static final String ASM_POWER_SAVING_REPEAT = "ASMPowerSavingRepeat";

	/**
	 * The room-refresh schedule has a start time and a repeat flag but no end time.
	 */
	public static final String ASM_ROOM_REFRESH_START_HOUR = "ASMRoomRefresStartHour";
	public static final String ASM_ROOM_REFRESH_START_MINUTU = "ASMRoomRefreshStartMinute";
	public static final String ASM_ROOM_REFRESH_START_SECOND = "ASMRoomRefreshStartSecond";
	public static final String ASM_ROOM_REFRESH_REPEAT = "ASMRoomRefreshRepeat";

	// 自動トランジション設定
	public static final String ASM_AUTO_TRANSITION = "ASMAutoTransition";

	// 自動おしりきれい状態
	public static final String ASM_OTHER_AUTO_WASHING = "ASMOtherAutoWashing";

	// ライブラリ既読一覧
	public static final String ASM_LIBRARY_READ_INDEX_LIST = "ASMLibraryReadIndexList";

	// 初期値
	public static final int ASM_DEFAULT_UNIT_PRICE_ELECTRIC = 22;
	/**
	 * These are the two unit-price defaults, returned until a price is stored. No unit is implied
	 * by this class.
	 */
	public static final int ASM_DEFAULT_UNIT_PRICE_WATER = 256;

	/**
	 * One set of spray defaults serves all three wash modes. For example, getBidetSprayPosition
	 * and getMildSprayPosition both return 2 until their own key is written.
	 */
	public static final int ASM_DEFAULT_SPRAY_POSITION = 2;
	public static final int ASM_DEFAULT_SPRAY_STRENGTH = 2;
	public static final int ASM_DEFAULT_WATER_TEMPERATURE = 1;
	public static final int ASM_DEFAULT_WARM_AIR_TEMPERATURE = 1;
	public static final int ASM_DEFAULT_MASSAGE_SPEED = 0;
	public static final int ASM_DEFAULT_WIDE_SPRAY = 0;
	public static final int ASM_DEFAULT_AUTO_WASHING_START_TIME = 1;
	public static final boolean ASM_DEFAULT_AUTO_WASHING = true;
	public static final boolean ASM_DEFAULT_DEODORIZER = false;
	public static final int ASM_DEFAULT_TOILET_SEAT_TEMPERATURE = 1;
	public static final boolean ASM_DEFAULT_SEAT_AUTO_HEATER_OFF = false;

	/**
	 * -1 lies outside any hour, minute or second, so the power-saving start and end getters return
	 * it for a field that was never stored.
	 */
	public static final int ASM_DEFAULT_POWER_SAVING_TIME = -1;
	public static final boolean ASM_DEFAULT_POWER_SAVING_REPEAT = false;
	public static final boolean ASM_DEFAULT_POWER_SAVING_SENDDING = false;

	public static final boolean ASM_DEFAULT_TIME_SETTING_SENDDING = false;

	/**
	 * The room-refresh start getters use the same -1 convention for a field that was never stored.
	 */
	public static final int ASM_DEFAULT_ROOM_REFRESH_TIME = -1;
	public static final boolean ASM_DEFAULT_ROOM_REFRESH_REPEAT = false;

	// インスタンス変数
	private static ApplicationSettingManager mInstance = new ApplicationSettingManager();

	// SharedPreferences
	private static SharedPreferences mSharedPreferences;

	/**
	 * コンストラクタ
	 */
	private ApplicationSettingManager() {
	}

	/**
	 * インスタンスを取得します。 <br>
	 * 
	 * @return ApplicationSettingManager インスタンス
	 */
	public static ApplicationSettingManager getInstance() {
		// The instance exists from class load, so this never returns null. Its accessors work as
		// intended only after initialize has set the shared preferences.
		return mInstance;
	}

	/**
	 * SharedPreferencesの初期化処理を行います。 <br>
	 * 
	 * @param context
	 *            アプリケーションのコンテキスト
	 */
	public void initialize(Context context) {
		// The field is static, so a later call replaces the preferences for every holder of the
		// singleton.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ----------------------------------------------------------------------------
	// 各種プロパティの値を設定・取得するためのメソッド群(プライベートメソッド)
	// ----------------------------------------------------------------------------

	/**
	 * 真偽値を取得します
	 * 
	 * @param key
	 * @param defValue
	 * @return boolean 真偽値
	 */
	private boolean getBooleanValue(String key, boolean defValue) {
		// ret is seeded with the default so that a throwing read still returns defValue. Examples
		// are a ClassCastException when the key holds another type, or a NullPointerException
		// before initialize has run.
		boolean ret = defValue;
		try {
			ret = mSharedPreferences.getBoolean(key, defValue);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 真偽値を格納します
	 * 
	 * @param key
	 * @param value
	 * @return boolean 格納結果
	 */
	private boolean putBooleanValue(String key, boolean value) {
		// Unlike the getters, the writers have no try block, so calling a setter before initialize
		// throws instead of failing quietly.
		boolean ret = false;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit writes to storage synchronously and returns false if the write failed. Most
		// public setters ignore this result.
		ret = editor.commit();
		return ret;
	}

	/**
	 * 整数値を取得します
	 * 
	 * @param key
	 * @param defValue
	 * @return int 整数値
	 */
	private int getIntValue(String key, int defValue) {
		int ret = defValue;
		try {
			// This uses the same fallback as the boolean reader: a key that holds a boolean or
			// string yields defValue rather than an error.
			ret = mSharedPreferences.getInt(key, defValue);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 整数値を格納します
	 * 
	 * @param key
	 * @param value
	 * @return boolean 格納結果
	 */
	private boolean putIntValue(String key, int value) {
		boolean ret = false;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, value);
		// The int writer likewise returns the commit result. A failed commit leaves the previously
		// stored value in place.
		ret = editor.commit();
		return ret;
	}

	/**
	 * 文字列を取得します
	 * 
	 * @param key
	 * @param defValue
	 * @return String 文字列
	 */
	private String getStringValue(String key, String defValue) {
		String ret = defValue;
		try {
			// A missing key returns defValue, and every public string getter passes null here.
			ret = mSharedPreferences.getString(key, defValue);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 文字列を格納します
	 * 
	 * @param key
	 * @param value
	 * @return boolean 格納結果
	 */
	private boolean putStringValue(String key, String value) {
		boolean ret = false;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// On Android, putting a null string removes the key, so a setter given null makes the
		// matching getter return null again.
		editor.putString(key, value);
		ret = editor.commit();
		return ret;
	}

	// ----------------------------------------------------------------------------
	// 各種プロパティの値を設定・取得するためのメソッド群(パブリックメソッド)
	// ----------------------------------------------------------------------------

	// 使用許諾
	public boolean isAgreement() {
		// Every public accessor synchronizes on the singleton, so reads and writes made through
		// this class do not interleave. The lock does not cover other code that uses the same
		// preferences directly.
		synchronized (mInstance) {
			return getBooleanValue(ASM_AGREEMENT, false);
		}
	}

	public void setAgreement() {
		synchronized (mInstance) {
			// This only ever stores true, and nothing here clears it. Once set, isAgreement keeps
			// returning true until the stored data is removed.
			putBooleanValue(ASM_AGREEMENT, true);
		}
	}

	// 使用開始日
	public String getStartDate() {
		synchronized (mInstance) {
			// null means no start date has been stored. The format of the string is left to
			// callers.
			return getStringValue(ASM_START_DATE, null);
		}
	}

	public void setStartDate(String startDate) {
		synchronized (mInstance) {
			putStringValue(ASM_START_DATE, startDate);
		}
	}

	// デザインタイプ
	public Constants.DESIGN_TYPE getDesingType() {
		int intValue;
		synchronized (mInstance) {
			// Only the int read runs under the lock. The default is TYPE_A's int value, so an
			// unset key converts back to TYPE_A.
			intValue = getIntValue(ASM_DESIGN_TYPE, Constants.DESIGN_TYPE.TYPE_A.getIntValue());
		}
		// The conversion runs outside the lock because it touches no preference state.
		return Constants.DESIGN_TYPE.valueOf(intValue);
	}

	public void setDesingType(Constants.DESIGN_TYPE designType) {
		synchronized (mInstance) {
			// The enum's int value is stored, not its name, so the int mapping in DESIGN_TYPE must
			// stay stable for saved values to read back.
			putIntValue(ASM_DESIGN_TYPE, designType.getIntValue());
		}
	}

	// 自動トランジション表示済
	public boolean isAutoTransitionConfirmed() {
		synchronized (mInstance) {
			return getBooleanValue(ASM_AUTO_TRANSITION_CONFIRMED, false);
		}
	}

	public void setAutoTransitionConfirmed() {
		synchronized (mInstance) {
			// Like setAgreement, this is one-way: there is no setter here that stores false.
			putBooleanValue(ASM_AUTO_TRANSITION_CONFIRMED, true);
		}
	}

	// Bluetoothデバイス名
	public String getBluetoothName() {
		synchronized (mInstance) {
			return getStringValue(ASM_BLUETOOTH_NAME, null);
		}
	}

	public boolean setBluetoothName(String name) {
		synchronized (mInstance) {
			// This is the only setter that returns the commit result, which lets the caller detect
			// a failed write.
			return putStringValue(ASM_BLUETOOTH_NAME, name);
		}
	}

	// お尻の洗浄の位置
	public int getButtockSprayPosition() {
		synchronized (mInstance) {
			return getIntValue(ASM_BUTTOCK_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
		}
	}

	public void setButtockSprayPosition(int sprayPosition) {
		synchronized (mInstance) {
			putIntValue(ASM_BUTTOCK_SPRAY_POSITION, sprayPosition);
		}
	}

	// お尻の洗浄の水圧
	public int getButtockSprayStrength() {
		synchronized (mInstance) {
			return getIntValue(ASM_BUTTOCK_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
		}
	}

	public void setButtockSprayStrength(int sprayStrength) {
		synchronized (mInstance) {
			putIntValue(ASM_BUTTOCK_SPRAY_STRENGTH, sprayStrength);
		}
	}

	// お尻の洗浄の水温
	public int getButtockWaterTemperature() {
		synchronized (mInstance) {
			return getIntValue(ASM_BUTTOCK_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
		}
	}

	public void setButtockWaterTemperature(int waterTemperature) {
		synchronized (mInstance) {
			putIntValue(ASM_BUTTOCK_WATER_TEMPERATURE, waterTemperature);
		}
	}

	// お尻のマッサージの強弱
	public int getButtockMassageSpeed() {
		synchronized (mInstance) {
			// Returns 0 until set, the same default that getMildMassageSpeed uses.
			return getIntValue(ASM_BUTTOCK_MASSAGE_SPEED, ASM_DEFAULT_MASSAGE_SPEED);
		}
	}

	public void setButtockMassageSpeed(int massageSpeed) {
		synchronized (mInstance) {
			putIntValue(ASM_BUTTOCK_MASSAGE_SPEED, massageSpeed);
		}
	}

	// お尻のワイド洗浄
	public int getButtockWideSpray() {
		synchronized (mInstance) {
			return getIntValue(ASM_BUTTOCK_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
		}
	}

	public void setButtockWideSpray(int wideSpray) {
		synchronized (mInstance) {
			putIntValue(ASM_BUTTOCK_WIDE_SPRAY, wideSpray);
		}
	}

	// おなかのやさしい洗浄の位置
	public int getMildSprayPosition() {
		synchronized (mInstance) {
			return getIntValue(ASM_MILD_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
		}
	}

	public void setMildSprayPosition(int sprayPosition) {
		synchronized (mInstance) {
			putIntValue(ASM_MILD_SPRAY_POSITION, sprayPosition);
		}
	}

	// おなかのやさしい洗浄の水圧
	public int getMildSprayStrength() {
		synchronized (mInstance) {
			return getIntValue(ASM_MILD_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
		}
	}

	public void setMildSprayStrength(int sprayStrength) {
		synchronized (mInstance) {
			putIntValue(ASM_MILD_SPRAY_STRENGTH, sprayStrength);
		}
	}

	// おなかのやさしい洗浄の水温
	public int getMildWaterTemperature() {
		synchronized (mInstance) {
			return getIntValue(ASM_MILD_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
		}
	}

	public void setMildWaterTemperature(int waterTemperature) {
		synchronized (mInstance) {
			putIntValue(ASM_MILD_WATER_TEMPERATURE, waterTemperature);
		}
	}

	// おなかのやさしいの強弱
	public int getMildMassageSpeed() {
		synchronized (mInstance) {
			return getIntValue(ASM_MILD_MASSAGE_SPEED, ASM_DEFAULT_MASSAGE_SPEED);
		}
	}

	public void setMildMassageSpeed(int massageSpeed) {
		synchronized (mInstance) {
			putIntValue(ASM_MILD_MASSAGE_SPEED, massageSpeed);
		}
	}

	// おなかのやさしいのワイド洗浄
	public int getMildWideSpray() {
		synchronized (mInstance) {
			return getIntValue(ASM_MILD_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
		}
	}

	public void setMildWideSpray(int wideSpray) {
		synchronized (mInstance) {
			// The wide-spray values are stored as ints, not booleans, with 0 as the default.
			putIntValue(ASM_MILD_WIDE_SPRAY, wideSpray);
		}
	}

	// ビデの位置
	public int getBidetSprayPosition() {
		synchronized (mInstance) {
			return getIntValue(ASM_BIDET_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
		}
	}

	public void setBidetSprayPosition(int sprayPosition) {
		synchronized (mInstance) {
			putIntValue(ASM_BIDET_SPRAY_POSITION, sprayPosition);
		}
	}

	// ビデの水圧
	public int getBidetSprayStrength() {
		synchronized (mInstance) {
			return getIntValue(ASM_BIDET_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
		}
	}

	public void setBidetSprayStrength(int sprayStrength) {
		synchronized (mInstance) {
			putIntValue(ASM_BIDET_SPRAY_STRENGTH, sprayStrength);
		}
	}

	// ビデの水温
	public int getBidetWaterTemperature() {
		synchronized (mInstance) {
			return getIntValue(ASM_BIDET_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
		}
	}

	public void setBidetWaterTemperature(int waterTemperature) {
		synchronized (mInstance) {
			putIntValue(ASM_BIDET_WATER_TEMPERATURE, waterTemperature);
		}
	}

	// ビデのワイド洗浄
	public int getBidetWideSpray() {
		synchronized (mInstance) {
			return getIntValue(ASM_BIDET_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
		}
	}

	public void setBidetWideSpray(int wideSpray) {
		synchronized (mInstance) {
			putIntValue(ASM_BIDET_WIDE_SPRAY, wideSpray);
		}
	}

	// 乾燥時の温風温度
	public int getDryWarmAirTemperature() {
		synchronized (mInstance) {
			// Returns 1 until a value is written. This value is shared with no wash mode.
			return getIntValue(ASM_DRY_WARM_AIR_TEMPERATURE, ASM_DEFAULT_WARM_AIR_TEMPERATURE);
		}
	}

	public void setDryWarmAirTemperature(int dryWarmAirTemperature) {
		synchronized (mInstance) {
			putIntValue(ASM_DRY_WARM_AIR_TEMPERATURE, dryWarmAirTemperature);
		}
	}

	// 電気代の単価
	public int getFeeUnitPriceElectric() {
		synchronized (mInstance) {
			// Falls back to 22 until setFeeUnitPriceElectric has stored a price.
			return getIntValue(ASM_FEE_UNIT_PRICE_ELECTRIC, ASM_DEFAULT_UNIT_PRICE_ELECTRIC);
		}
	}

	public void setFeeUnitPriceElectric(int UnitPrice) {
		synchronized (mInstance) {
			putIntValue(ASM_FEE_UNIT_PRICE_ELECTRIC, UnitPrice);
		}
	}

	// 水道代の単価
	public int getFeeUnitPriceWater() {
		synchronized (mInstance) {
			return getIntValue(ASM_FEE_UNIT_PRICE_WATER, ASM_DEFAULT_UNIT_PRICE_WATER);
		}
	}

	public void setFeeUnitPriceWater(int UnitPrice) {
		synchronized (mInstance) {
			putIntValue(ASM_FEE_UNIT_PRICE_WATER, UnitPrice);
		}
	}

	// 他の家族の自動おしりきれい
	public boolean isOtherAutoWashing() {
		synchronized (mInstance) {
			// This is the only boolean setting here whose default is true, so an unset key reads
			// as enabled.
			return getBooleanValue(ASM_OTHER_AUTO_WASHING, ASM_DEFAULT_AUTO_WASHING);
		}
	}

	public void setOtherAutoWashing(boolean isOtherAutoWashing) {
		synchronized (mInstance) {
			putBooleanValue(ASM_OTHER_AUTO_WASHING, isOtherAutoWashing);
		}
	}

	// 他の家族の便座温度の選択
	public int getOtherToiletSeatTemperature() {
		synchronized (mInstance) {
			return getIntValue(ASM_OTHER_TOILET_SEAT_TEMPERATURE, ASM_DEFAULT_TOILET_SEAT_TEMPERATURE);
		}
	}

	public void setOtherToiletSeatTemperature(int otherToiletSeatTemperature) {
		synchronized (mInstance) {
			putIntValue(ASM_OTHER_TOILET_SEAT_TEMPERATURE, otherToiletSeatTemperature);
		}
	}

	// 自動トランジション設定
	public boolean isAutoTransition() {
		synchronized (mInstance) {
			// This flag is separate from the confirmed flag: setAutoTransitionConfirmed does not
			// change it, and it can be switched both ways.
			return getBooleanValue(ASM_AUTO_TRANSITION, false);
		}
	}

	public void setAutoTransition(boolean isAutoTransition) {
		synchronized (mInstance) {
			putBooleanValue(ASM_AUTO_TRANSITION, isAutoTransition);
		}
	}

	// ライブラリ既読一覧
	public String getLibraryReadIndexList() {
		synchronized (mInstance) {
			// The read list is held as one string, and splitting or joining it is left to callers.
			// null means nothing has been recorded.
			return getStringValue(ASM_LIBRARY_READ_INDEX_LIST, null);
		}
	}

	public void setLibraryReadIndexList(String libraryReadIndexList) {
		synchronized (mInstance) {
			putStringValue(ASM_LIBRARY_READ_INDEX_LIST, libraryReadIndexList);
		}
	}

	// 節電開始時間(時)
	public int getPowerSavingStartHour() {
		synchronized (mInstance) {
			// Returns -1 until set. Each time field has its own key and its own locked commit. A
			// caller storing hour, minute and second therefore makes three writes, and a reader
			// between them can see a mixed time.
			return getIntValue(ASM_POWER_SAVING_START_HOUR, ASM_DEFAULT_POWER_SAVING_TIME);
		}
	}

	public void setPowerSavingStartHour(int hour) {
		synchronized (mInstance) {
			putIntValue(ASM_POWER_SAVING_START_HOUR, hour);
		}
	}

	// 節電開始時間(分)
	public int getPowerSavingStartMinute() {
		synchronized (mInstance) {
			return getIntValue(ASM_POWER_SAVING_START_MINUTU, ASM_DEFAULT_POWER_SAVING_TIME);
		}
	}

	public void setPowerSavingStartMinute(int minute) {
		synchronized (mInstance) {
			putIntValue(ASM_POWER_SAVING_START_MINUTU, minute);
		}
	}

	// 節電開始時間(秒)
	public int getPowerSavingStartSecond() {
		synchronized (mInstance) {
			return getIntValue(ASM_POWER_SAVING_START_SECOND, ASM_DEFAULT_POWER_SAVING_TIME);
		}
	}

	public void setPowerSavingStartSecond(int second) {
		synchronized (mInstance) {
			putIntValue(ASM_POWER_SAVING_START_SECOND, second);
		}
	}

	// 節電終了時間(時)
	public int getPowerSavingEndHour() {
		synchronized (mInstance) {
			// The end hour also defaults to -1, so a start time can be stored while the end still
			// reads as unset.
			return getIntValue(ASM_POWER_SAVING_END_HOUR, ASM_DEFAULT_POWER_SAVING_TIME);
		}
	}

	public void setPowerSavingEndHour(int hour) {
		synchronized (mInstance) {
			putIntValue(ASM_POWER_SAVING_END_HOUR, hour);
		}
	}

	// 節電終了時間(分)
	public int getPowerSavingEndMinute() {
		synchronized (mInstance) {
			return getIntValue(ASM_POWER_SAVING_END_MINUTU, ASM_DEFAULT_POWER_SAVING_TIME);
		}
	}

	public void setPowerSavingEndMinute(int minute) {
		synchronized (mInstance) {
			putIntValue(ASM_POWER_SAVING_END_MINUTU, minute);
		}
	}

	// 節電状態に繰り返しがセットされたか
	public boolean isPowerSavingRepeat() {
		synchronized (mInstance) {
			// Returns false until setPowerSavingRepeat has stored a value.
			return getBooleanValue(ASM_POWER_SAVING_REPEAT, ASM_DEFAULT_POWER_SAVING_REPEAT);
		}
	}

	public void setPowerSavingRepeat(boolean isRepeat) {
		synchronized (mInstance) {
			putBooleanValue(ASM_POWER_SAVING_REPEAT, isRepeat);
		}
	}

	// 節電状態の開始・終了時間がセットされたか
	public boolean isPowerSavingSendding() {
		synchronized (mInstance) {
			// Writing the start or end times does not touch this flag, so it changes only through
			// setPowerSavingSendding.
			return getBooleanValue(ASM_POWER_SAVING_SENDDING, ASM_DEFAULT_POWER_SAVING_SENDDING);
		}
	}

	public void setPowerSavingSendding(boolean isTimeSended) {
		synchronized (mInstance) {
			putBooleanValue(ASM_POWER_SAVING_SENDDING, isTimeSended);
		}
	}

	// 現在時刻がセットされたか
	public boolean isTimeSettingSendding() {
		synchronized (mInstance) {
			// This is an independent flag with a false default, unaffected by the power-saving
			// flag.
			return getBooleanValue(ASM_TIME_SETTING_SENDDING, ASM_DEFAULT_TIME_SETTING_SENDDING);
		}
	}

	public void setTimeSettingSendding(boolean isTimeSended) {
		synchronized (mInstance) {
			putBooleanValue(ASM_TIME_SETTING_SENDDING, isTimeSended);
		}
	}

	// ルームリフレッシュ設定
	public int getRoomRefreshStartHour() {
		synchronized (mInstance) {
			// Room-refresh times follow the same -1 default as power saving and are likewise
			// stored one field per key.
			return getIntValue(ASM_ROOM_REFRESH_START_HOUR, ASM_DEFAULT_ROOM_REFRESH_TIME);
		}
	}

	public void setRoomRefreshStartHour(int startHour) {
		synchronized (mInstance) {
			putIntValue(ASM_ROOM_REFRESH_START_HOUR, startHour);
		}
	}

	public int getRoomRefreshStartMinute() {
		synchronized (mInstance) {
			return getIntValue(ASM_ROOM_REFRESH_START_MINUTU, ASM_DEFAULT_ROOM_REFRESH_TIME);
		}
	}

	public void setRoomRefreshStartMinute(int startMinute) {
		synchronized (mInstance) {
			putIntValue(ASM_ROOM_REFRESH_START_MINUTU, startMinute);
		}
	}

	public int getRoomRefreshStartSecond() {
		synchronized (mInstance) {
			return getIntValue(ASM_ROOM_REFRESH_START_SECOND, ASM_DEFAULT_ROOM_REFRESH_TIME);
		}
	}

	public void setRoomRefreshStartSecond(int startSecond) {
		synchronized (mInstance) {
			putIntValue(ASM_ROOM_REFRESH_START_SECOND, startSecond);
		}
	}

	public boolean isRoomRefreshRepeat() {
		synchronized (mInstance) {
			// Returns false until setRoomRefreshRepeat stores a value.
			return getBooleanValue(ASM_ROOM_REFRESH_REPEAT, ASM_DEFAULT_ROOM_REFRESH_REPEAT);
		}
	}

	public void setRoomRefreshRepeat(boolean isRepeat) {
		synchronized (mInstance) {
			// Like the other boolean setters, this discards the commit result, so a failed write
			// goes unreported to the caller.
			putBooleanValue(ASM_ROOM_REFRESH_REPEAT, isRepeat);
		}
	}
}
