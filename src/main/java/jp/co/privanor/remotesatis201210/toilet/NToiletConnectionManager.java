package jp.co.privanor.remotesatis201210.toilet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import jp.co.privanor.remotesatis201210.database.NTDatabaseHelper;

//
//	接続した便座の管理を行うクラス
//
public class NToiletConnectionManager
{
// ===============================================================================================
//
//									定数定義
//
// ===============================================================================================
	private final static String TABLE_NAME = "T_ToiletInfo";
	/**
	 * Column names used by insert and delete. The load in setTiletMap reads columns by position
	 * instead, so both depend on the table's column layout.
	 */
	private final static String ID = "_id";
	private final static String ADDR = "bluetooth_mac_addr";
	private final static String NAME = "toilet_name";
	
	/**
	 * Keys of each map returned by getConnectedToiletList.
	 */
	public final static String MAC_ADDRESS = "addr";	///< Mac Address.(xx:xx:xx:xx:xx:xx)
	public final static String TOILET_NAME = "name";	///< 便座の名前
	
// ===============================================================================================
//
//									メンバ変数定義
//
// ===============================================================================================
	private static NToiletConnectionManager mInstance 	= new NToiletConnectionManager();		
	protected Context 						mApplicationContext = null;					///< アプリケーションコンテキスト
	/**
	 * Key is the MAC address and value the toilet name, as addConnectedToilet puts them. Iteration
	 * follows insertion order, oldest first.
	 */
	private HashMap<String,String>			mToiletMap = new LinkedHashMap<String,String>();	///< 便座リスト

// ===============================================================================================
//
//									処理関数
//
// ===============================================================================================
	/**
	 * シングルトンのため外部からの生成は不可
	 */
	private NToiletConnectionManager()
	{
	}
	
	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	static public NToiletConnectionManager getInstance()
	{
		return mInstance;
	}
	
	/**
	 * 初期化処理
	 * @param context	アプリケーションコンテキスト
	 */
	public void initialize(	Context context )
	{
		// Must run before addConnectedToilet, which builds its database helper from this context.
		mApplicationContext = context;
		setTiletMap();
	}
	
	/**
	 * 便座リストにデータを設定する
	 */
	private void setTiletMap()
	{
		NTDatabaseHelper helper = new NTDatabaseHelper(mApplicationContext);
		SQLiteDatabase db = null;
		Cursor c = null;
		try{
			db = helper.getReadableDatabase();
			db.beginTransaction();

			// The map is not cleared first, so a second initialize merges the rows into the
			// entries already held.
			c = db.rawQuery("select * from " + TABLE_NAME + " order by rowid", null);
			c.moveToFirst();
			int num = c.getCount();
			for(int i=0; i < num; i++){
				// The third column becomes the key and the second the value. With an empty table
				// num is 0 and nothing is read.
				mToiletMap.put(c.getString(2),c.getString(1));
				c.moveToNext();
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
			// Only a read happened, so ending the transaction without setTransactionSuccessful
			// discards nothing.
			if(db != null && db.inTransaction()){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 接続できた便座の数を取得する
	 * @return 接続できた便座の数
	 */
	public int getConnectedToiletNum()
	{		
		return mToiletMap.size();
	}
	
	/**
	 * 便座情報リストを返す
	 * @return 便座情報リスト
	 */
	public ArrayList<HashMap<String,String>> getConnectedToiletList()
	{
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		Set<String> addrArray = mToiletMap.keySet();
		Iterator<String> iter = addrArray.iterator();
		String addr;
		while( iter.hasNext() ){
			addr = (String)iter.next();
			HashMap<String,String> map = new HashMap<String,String>();
			map.put(MAC_ADDRESS,addr);
			map.put(TOILET_NAME,mToiletMap.get(addr));
			list.add(map);
		}
		
		return list;
	}
	
	/**
	 * ペアリングしてあるデバイスかどうか調べる.
	 * @return	true............	既にペアリング済.
	 */
	public boolean isBondedDevice(	String macAddr  )
	{
		Set<String> set = mToiletMap.keySet();
		Iterator<String> iter = set.iterator();
		while( iter.hasNext() ){
			// The match ignores case, so "AA:..." and "aa:..." count as one device. A null macAddr
			// throws once the map is non-empty.
			if(iter.next().compareToIgnoreCase(macAddr) == 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 指定したインデックス(識別用の連番)の便座のMacAddressを取得する.
	 * @param index 	インデックス
	 * @return	Mac	Address.(xx:xx:xx:xx:xx:xx)
	 */
	public String getToiletMacAddress(	int index )
	{
		Set<String> set = mToiletMap.keySet();
		// An index at or past the size yields "", and a negative index throws. Index order follows
		// insertion order and can shift after any add or remove.
		if(set.size() <= index){
			//非接続のインデックス
			return "";
		}
		return (set.toArray(new String[0]))[index];
	}
	
	/**
	 * 既にペアリング済みの便座を追加する.
	 * @param toiletName 便座の名前
	 * @param addr 便座のMACアドレス
	 */
	public void addConnectedToilet(	String toiletName,
									String addr 	)
	{
		if(	toiletName != null && !toiletName.isEmpty() && 
			addr != null && !addr.isEmpty()){

			//登録済みなら何もしない.
			if(isBondedDevice(addr)){
				return;
			}

			NTDatabaseHelper helper = new NTDatabaseHelper(mApplicationContext);
			SQLiteDatabase db = null;
			try{
				db = helper.getWritableDatabase();

				//登録台数をチェックする.
				int toiletNum = getConnectedToiletNum();
				// At 8 entries one is evicted first: the key at index 0 of insertion
				// order.
				if(toiletNum == 8){
					
					db.beginTransaction();

					//一番古いデータを削除する.
					String oldDataKey = getToiletMacAddress(0);
					
					long result = db.delete(TABLE_NAME, ADDR + " = ?", new String[]{ oldDataKey });

					// delete returns the number of rows removed, so this also holds when no row
					// matched.
					if(result >= 0){
						//成功
						db.setTransactionSuccessful();
						
						//HashMapから削除
						mToiletMap.remove(oldDataKey);
					}
					// The delete commits on its own here. If the insert below then fails, the list
					// stays at 7 entries.
					db.endTransaction();
				}
				//指定したデータを登録する.
				db.beginTransaction();
				
				ContentValues values = new ContentValues();
				values.put(NAME, toiletName);
				values.put(ADDR, addr);
				
				long result = db.insert(TABLE_NAME, null, values);

				// insert returns -1 on failure, so the map is updated only when the row was
				// written.
				if(result >= 0){
					db.setTransactionSuccessful();
					
					//HashMapに登録する
					mToiletMap.put(addr, toiletName);
				}
				
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				
				// Commits the insert marked successful above, or rolls it back after an exception.
				if(db != null && db.inTransaction()){
					db.endTransaction();
					db.close();
				}
			}
		}
	}
	

}
