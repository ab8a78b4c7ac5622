/*
 * Keeps an in-memory map from MAC address to toilet name that mirrors the T_ToiletInfo table, and
 * exposes it through one instance created when the class loads. initialize stores the context and
 * loads every table row into the map. The query methods then read only the map. addConnectedToilet
 * writes a row first and updates the map only after the insert succeeds. initialize must run
 * before addConnectedToilet, because both database paths build their helper from the stored
 * context.
 */
package jp.co.privanor.remotesatis201210.toilet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.co.privanor.remotesatis201210.database.DatabaseHelper;

public class ToiletConnectionManager {
	// 接続トイレMAPキー
	public static final String MAC_ADDRESS = "addr";
	public static final String TOILET_NAME = "name";
	// DB
	private static final String TABLE_NAME = "T_ToiletInfo";
	private static final String ID = "_id";
	private static final String ADDR = "bluetooth_mac_addr";
	private static final String NAME = "toilet_name";
	// インスタンス変数
	private static ToiletConnectionManager mInstance = new ToiletConnectionManager();
	// アプリケーションコンテキスト
	protected Context mApplicationContext = null;
	// Toilet
	private HashMap<String, String> mToiletMap = new HashMap<String, String>();

	/**
	 * Returns the single instance created at class load; the map stays empty until initialize has
	 * run.
	 */
	static public ToiletConnectionManager getInstance() {

		return mInstance;
	}

	// インスタンス/初期化
	private ToiletConnectionManager() {

	}

	// 初期化
	public void initialize(Context context) {

		mApplicationContext = context;

		// Entries are only ever added, never cleared, so a second initialize re-reads the table
		// over the existing map and duplicate addresses simply overwrite.
		setTiletMap();
	}

	/**
	 * データベースからトイレ一覧をメモリ上にマップする
	 */
	private void setTiletMap() {
		DatabaseHelper helper = new DatabaseHelper(this.mApplicationContext);
		SQLiteDatabase sqlDB = null;
		Cursor c = null;

		try {
			sqlDB = helper.getReadableDatabase();
			sqlDB.beginTransaction();
			String sql = "select * from " + TABLE_NAME;

			c = sqlDB.rawQuery(sql, null);
			c.moveToFirst();

			int cntLength = c.getCount();
			// The loop is bounded by getCount, so an empty table leaves the map untouched.
			for (int cntIdx = 0; cntIdx < cntLength; cntIdx++) {

				// Column positions 1 and 2 of each select * row are read as name and address, with
				// the address as key, matching how addConnectedToilet fills the map.
				mToiletMap.put(c.getString(2), c.getString(1));

				c.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (sqlDB != null) {
				if (sqlDB.inTransaction()) {
					sqlDB.endTransaction();
					sqlDB.close();
				}
			}
		}
	}

	/**
	 * 接続してきたトイレの数を取得
	 * 
	 * @return 接続してきたトイレの数
	 */
	public int getConnectedToiletNum() {

		return mToiletMap.size();
	}

	/**
	 * 接続トイレ一覧を取得
	 * 
	 * @return 接続トイレ一覧
	 */
	public ArrayList<HashMap<String, String>> getConnectedToiletList() {
		String addr = null;
		ArrayList<HashMap<String, String>> toiletList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> toiletMap = null;
		// Order follows the HashMap key order, not insertion order; each entry becomes a fresh
		// two-key map under MAC_ADDRESS and TOILET_NAME.
		Set<String> set = mToiletMap.keySet();
		String[] keyArray = set.toArray(new String[0]);
		int length = keyArray.length;
		for (int i = 0; i < length; i++) {
			addr = keyArray[i];
			toiletMap = new HashMap<String, String>();
			toiletMap.put(MAC_ADDRESS, addr);
			toiletMap.put(TOILET_NAME, mToiletMap.get(addr));
			toiletList.add(toiletMap);
		}

		return toiletList;
	}

	/**
	 * ペアリング済みのデバイスかどうか
	 * 
	 * @param addr
	 *            対象のMACアドレス
	 * @return 判定結果
	 */
	public boolean isBondedDevice(String addr) {
		boolean isBonded = false;

		for (String targetAddr : mToiletMap.keySet()) {
			// The match ignores case, so "aa:bb" finds a stored "AA:BB"; with a non-empty map a
			// null addr throws.
			if (targetAddr.compareToIgnoreCase(addr) == 0) {
				isBonded = true;
				break;
			}
		}

		return isBonded;
	}

	/**
	 * 接続済みのトイレMACアドレスを取得
	 * 
	 * @param index
	 *            インデックス
	 * @return 接続済みのトイレMACアドレス
	 */
	public String getToiletMacAddress(int index) {
		Set<String> keySet = mToiletMap.keySet();
		// An index at or past the size, e.g. 2 with two entries, yields an empty string; a
		// negative index reaches the array and throws. Index order is the same key order used by
		// getConnectedToiletList while the map is unchanged.
		if (keySet.size() <= index) {
			return "";
		}

		String addr[] = (String[]) keySet.toArray(new String[0]);

		return addr[index];
	}

	/**
	 * 接続済みのトイレとしてDBに追加
	 * 
	 * @param toiletName
	 *            トイレ名
	 * @param macAddress
	 *            トイレMACアドレス
	 */
	public void addConnectedToilet(String toiletName, String macAddress) {

		if (toiletName == null || toiletName.isEmpty() || macAddress == null
				|| macAddress.isEmpty()) {
			return;
		}

		// The duplicate check ignores case, so an address differing only in letter case is not
		// inserted again.
		if (isBondedDevice(macAddress) == true) {
			return;
		}

		DatabaseHelper helper = new DatabaseHelper(this.mApplicationContext);
		SQLiteDatabase sqlDB = null;
		ContentValues values = new ContentValues();
		long count = -1;

		try {
			sqlDB = helper.getWritableDatabase();
			sqlDB.beginTransaction();
			values.put(NAME, toiletName);
			values.put(ADDR, macAddress);
			count = sqlDB.insert(TABLE_NAME, null, values);

			// insert returns -1 on failure; only a successful row marks the transaction to commit
			// and enters the map, which keeps map and table in step.
			if (count >= 0) {
				sqlDB.setTransactionSuccessful();
				mToiletMap.put(macAddress, toiletName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null) {
				if (sqlDB.inTransaction()) {
					sqlDB.endTransaction();
					sqlDB.close();
				}
			}
		}

	}

}
