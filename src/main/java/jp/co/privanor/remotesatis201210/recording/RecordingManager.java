/*
 * Stores and queries recording rows in the SQLite table T_RecordingInfo through one shared
 * instance. Callers get the instance from getInstance() and must call initialize() with a Context
 * before any database method, because each of those methods builds a DatabaseHelper from the
 * stored context. A row's date column holds the entity's date and time joined by a space, e.g.
 * "2012-03-05 09:30". The static builders produce those two parts, and the lookups match the key
 * directly or through strftime. Each database method runs its statement in a transaction and
 * closes the database in finally.
 */
package jp.co.privanor.remotesatis201210.recording;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import jp.co.privanor.remotesatis201210.database.DatabaseHelper;

/**
 * Eagerly created singleton. mContext is shared state: initialize sets it and each database method
 * reads it, so a call made before initialize hands a null context to DatabaseHelper.
 */
public class RecordingManager {
	/****************************************
	 * 定数宣言
	 ****************************************/

	/* 集計種類*/
	public enum SUMMARY_TYPE {  SHAPE, COLOR, REMARK };
	/* 検索種類*/
	public enum SELECT_TYPE {  PREV, NEXT };

	/****************************************
	 * 変数宣言
	 ****************************************/

	/** アプリケーションコンテキスト */
	protected Context mContext = null;

	/** シングルトンデータベースマネージャ */
	private static RecordingManager mInstance = new RecordingManager();

	/**
	 * Private, so getInstance is the only way to reach the shared instance.
	 */
	private RecordingManager() {

	}

	/**
	 *
	 * @return
	 */
	public static RecordingManager getInstance() {
		return mInstance;
	}


	/**
	 *
	 * @param context
	 */
	public void initialize(Context context) {
		// Replaces any earlier context; later database calls use whichever context was set last.
		mContext = context;
	}

	/**
	 *
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
	public static String createDateString(int year,int month,int date){
		// Builds "year-MM" or "year-MM-dd". Month and day get a leading zero below 10, and the day
		// is appended only when date is above zero. So (2012, 3, 5) gives "2012-03-05" and (2012,
		// 3, 0) gives "2012-03", the form the month count queries compare against.
		String targetDate;
		targetDate = "";
		targetDate = targetDate + String.valueOf(year) + "-";
		targetDate = targetDate + (month<10?"0":"") + String.valueOf(month);
		if(date > 0)
			targetDate = targetDate + "-" + (date<10?"0":"")+ String.valueOf(date);
		return targetDate;
	}
	/**
	 *
	 * @param hourOfDay
	 * @param minute
	 * @return
	 */
	public static String createTimeString(int hourOfDay,int minute){
		// Builds "HH:mm" with both fields zero-padded below 10, e.g. (9, 5) gives "09:05". Joined
		// with createDateString's output by a space, this is the text stored as the row key.
		String targetTime;
		targetTime = "";
		targetTime = targetTime + (hourOfDay<10?"0":"") + String.valueOf(hourOfDay);
		targetTime = targetTime + ":" + (minute<10?"0":"")+ String.valueOf(minute);
		return targetTime;
	}

	/**
	 * 記録情報設定
	 *  insert
	 */
	public boolean setRecordingInfo(RecordingEntity recordingInfo) {

		/* インスタンス作成 */
		DatabaseHelper helper = new DatabaseHelper(mContext);

		/* データベースオブジェクトを初期化 */
		SQLiteDatabase db = null;

		/* データベースオブジェクトを取得(書き込み可能モードで開く) */
		try {

			// Returns true once the insert is committed. If any step throws, it prints the trace
			// and returns false; the finally block then ends a transaction that was never marked
			// successful, so the insert is rolled back.
			db = helper.getWritableDatabase();
			// トランザクション開始
			db.beginTransaction();

			// Positional insert: the five values must follow the table's column order of key,
			// shape, color, remark, memo. The entity's count is not stored.
			String sql = "insert into T_RecordingInfo values (?,?,?,?,?);";

			SQLiteStatement compiledStatement = null;

			compiledStatement = db.compileStatement(sql);
			// The key is date and time joined by one space, the same form that delete, update and
			// the lookups use to find this row.
			compiledStatement.bindString(1, recordingInfo.date + " " + recordingInfo.time);
			compiledStatement.bindLong(2, recordingInfo.shape);
			compiledStatement.bindLong(3, recordingInfo.color);
			compiledStatement.bindLong(4, recordingInfo.remark);
			// String.valueOf turns a null memo into the text "null" rather than binding SQL NULL.
			compiledStatement.bindString(5, String.valueOf(recordingInfo.memo));
			compiledStatement.executeInsert();

			//スレッド(トランザクション)を成功させる
			db.setTransactionSuccessful();

		}catch(Exception e){	//エラー処理
			e.printStackTrace();		//エラー情報をコンソールに出力

			return false;
		}
		finally {
			//終了処理のフェールセーフ
			db.endTransaction();	//トランザクション終了
			db.close();				//SQLiteクローズ
		}

		return true;
	}

	/**
	 * 記録情報削除
	 *  delete
	 */
	public boolean deleteRecordingInfo(String date,String time) {
		// Returns true even when no row matched the key. On failure it prints the trace, rolls the
		// transaction back and returns false.
		DatabaseHelper helper = new DatabaseHelper(mContext);
		/* データベースオブジェクトを初期化 */
		SQLiteDatabase db = null;

		/* データベースオブジェクトを取得(書き込み可能モードで開く) */
		try {
			db = helper.getWritableDatabase();

			// トランザクション開始
			db.beginTransaction();


			final StringBuffer sbSql = new StringBuffer();

			sbSql.append("delete ");
			sbSql.append("from T_RecordingInfo  ");
			// The key is written into the SQL text rather than bound, so date and time must
			// already be in stored form, e.g. "2012-03-05" and "09:30", or nothing is deleted.
			sbSql.append("where date = '" + date + " " +time+ "';");

			SQLiteStatement comstmt = db.compileStatement(sbSql.toString());
			comstmt.execute();
			/* スレッド(トランザクション)を成功させる */
			db.setTransactionSuccessful();

		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			db.endTransaction();			/* トランザクション終了 */
			db.close();			/* SQLiteクローズ */
		}
		return true;
	}

	/**
	 * 記録情報更新
	 *  update
	 */
	public boolean updateRecordingInfo(RecordingEntity recordingInfo) {
		// Rewrites shape, color, remark and memo of the row keyed by the entity's date and time;
		// the key itself cannot change here. Returns true even if no row has that key, and false
		// with a rollback if a step throws.
		DatabaseHelper helper = new DatabaseHelper(mContext);
		/* データベースオブジェクトを初期化 */
		SQLiteDatabase db = null;

		/* データベースオブジェクトを取得(書き込み可能モードで開く) */
		try {
			db = helper.getWritableDatabase();

			// トランザクション開始
			db.beginTransaction();


			final StringBuffer sbSql = new StringBuffer();

			sbSql.append("update T_RecordingInfo ");
			sbSql.append("set  shape = ?");
			sbSql.append(" , color = ?");
			sbSql.append(" , remark = ?");
			sbSql.append(" , memo = ?");
			sbSql.append(" where date = ?");
			sbSql.append(";");
			SQLiteStatement comstmt = db.compileStatement(sbSql.toString());
			comstmt.bindLong(1, recordingInfo.shape);
			comstmt.bindLong(2, recordingInfo.color);
			comstmt.bindLong(3, recordingInfo.remark);
			comstmt.bindString(4, String.valueOf(recordingInfo.memo));
			// The key is bound fifth because it fills the where clause's placeholder, the last ?
			// in the statement.
			comstmt.bindString(5, recordingInfo.date + " " + recordingInfo.time);

			comstmt.execute();
			/* スレッド(トランザクション)を成功させる */
			db.setTransactionSuccessful();

		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			db.endTransaction();			/* トランザクション終了 */
			db.close();			/* SQLiteクローズ */
		}
		return true;
	}

	/*
	 * 記録情報一覧検索
	 *  select
	 */
	public ArrayList<RecordingEntity> getRecordingListData(int year, int month, int date, String time) {

		String myear;
		String mmonth;
		String mdate;

		// Converts the numbers into the padded strings that the four-argument overload puts into
		// its query. A date of zero or below leaves the day empty, which together with an empty
		// time selects month mode. For example, (2012, 3, 0, null) lists the newest record of each
		// day in March 2012.
		myear = String.valueOf(year);
		mmonth = (month<10?"0":"") + String.valueOf(month);
		mdate = "";
		if(date > 0)
			mdate = (date<10?"0":"")+ String.valueOf(date);

		return(getRecordingListData(myear,mmonth,mdate,time));
	}

	/**
	 * 記録情報一覧検索
	 * select
	 */
	public ArrayList<RecordingEntity> getRecordingListData(String yMd, String time) {

		// yMd must split on "-" into at least three parts, such as "2012-03-05"; a value like
		// "2012-03" leaves index 2 out of range and throws.
		String[] date_split = yMd.split("-");

		return(getRecordingListData(date_split[0],date_split[1],date_split[2],time));
	}

	/**
	 * 記録情報一覧検索
	 * 日・時刻未指定の場合は月内の各日の最新記録を取得
	 */
	public ArrayList<RecordingEntity> getRecordingListData(String year, String month, String date, String time) {

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteDatabase db = null;

		SQLiteCursor cur = null;

		// Returns an empty list when nothing matches. Exceptions are not caught and reach the
		// caller after the finally block closes the cursor and database.
		ArrayList<RecordingEntity> targetList = new ArrayList<RecordingEntity>();

		try {
            db = helper.getReadableDatabase();

            db.beginTransaction();

            RecordingEntity targetData = null;

            StringBuilder sbQuery = new StringBuilder();

            sbQuery.append("select date ");
            sbQuery.append(" ,shape  ");
            sbQuery.append(" ,color  ");
            sbQuery.append(" ,remark  ");
            sbQuery.append(" ,memo  ");
            sbQuery.append("from T_RecordingInfo where ");

            // With a time, this matches rows by year-month-date and time to the minute. With only
            // a date, it matches every row of that day. With neither, it takes max(date) per day
            // within year-month in the subquery, giving the newest row of each day.
            if((date != null && !date.equals(""))|| (time != null && !time.equals(""))){
            	if(time != null && !time.equals(""))
            		sbQuery.append("strftime('%Y-%m-%d %H:%M',date)= '" + year + "-" + month + "-" + date  + " " + time + "'");
            	else
            		sbQuery.append("strftime('%Y-%m-%d',date)= '" + year + "-" + month + "-" + date + "'");
        	}else {
        		sbQuery.append("date in ");
        		sbQuery.append("(select max(date) from T_RecordingInfo ");
        		sbQuery.append("where strftime('%Y-%m',date)= '" + year + "-" + month + "' ");
        		sbQuery.append("group by strftime('%Y-%m-%d',date)) ");
        	}

            // No arguments are bound; the parts are spliced into the text, so they must already be
            // zero-padded, e.g. month "03", or strftime's output never matches.
            cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);
            cur.moveToFirst();

            for (int index = 0; index < cur.getCount(); index++) {
            	targetData = new RecordingEntity();
            	String[]  splitData;
            	// Each key is split on its space into date and time, so a stored key without a
            	// space would leave splitData[1] out of range.
            	splitData = cur.getString(0).split(" ");
            	targetData.date = splitData[0];
            	targetData.time = splitData[1];
            	// Columns 1 to 4 follow the select list: shape, color, remark, memo.
            	targetData.shape = cur.getInt(1);
            	targetData.color = cur.getInt(2);
            	targetData.remark = cur.getInt(3);
            	targetData.memo = cur.getString(4);

            	targetList.add(targetData);
            	cur.moveToNext();

            }

            db.setTransactionSuccessful();

    	} finally {
    		if (cur != null) {
    			cur.close();
			}
			if (db != null) {
				// Runs only when getReadableDatabase succeeded, since db is still null otherwise.
				db.endTransaction();
				db.close();
			}
		}

		return targetList;
	}


	/**
	 * 記録情報集計(件数、種類別)
	 * @param year
	 * @param month
	 * @param sumType
	 * @return
	 */
	public ArrayList<RecordingEntity> getRecordingSummary(int year, int month, SUMMARY_TYPE sumType) {

		ArrayList<RecordingEntity> targetList;
		targetList = new ArrayList<RecordingEntity>();

		String	myear = null;
		String	mmonth = null;

		// A zero or negative year or month is treated as not given and left null. So (2012, 0,
		// SHAPE) counts within the year, and (0, 0, SHAPE) counts across all rows.
		if (year > 0) {
			myear = String.valueOf(year);
		}
		if (month > 0) {
			mmonth = (month<10?"0":"") + String.valueOf(month);
		}

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteDatabase db = null;

		SQLiteCursor cur = null;

		try {
            db = helper.getReadableDatabase();

            db.beginTransaction();

            RecordingEntity targetData = null;

            StringBuilder sbQuery = new StringBuilder();

            String	addString = "";
            String	groupby   = "";
            String[]	yearArgs  = null;

            // Picks the column that is both selected after count(*) and grouped, so each result
            // row is one distinct value of that column with its row count.
            switch (sumType) {
            case SHAPE:
            	addString = " , shape ";
            	groupby   = " group by shape ";
            	break;
            case COLOR:
            	addString = " , color ";
            	groupby   = " group by color ";
            	break;
            case REMARK:
            	addString = " , remark ";
            	groupby   = " group by remark ";
            	break;

            default:
            	break;
            }
            sbQuery.append("select count(*)");
            sbQuery.append(addString);
            sbQuery.append(" from T_RecordingInfo ");

            // With a month, the filter compares year-month as text. With only a year, the year is
            // bound as the single query argument; yearArgs stays null otherwise because the other
            // forms have no placeholder. Example: COLOR for (2012, 3) yields select count(*) ,
            // color  from T_RecordingInfo where strftime('%Y-%m',date)= '2012-03' group by color.
            if((myear != null && !myear.equals("")) || (mmonth != null && !mmonth.equals(""))){
        		if (mmonth == null) {
        			sbQuery.append("where strftime('%Y',date)= ?");
        			yearArgs = new String[] { myear };
        		} else {
        			sbQuery.append("where strftime('%Y-%m',date)= '" + myear + "-" + mmonth + "'");
        		}
        		sbQuery.append(groupby);
        	}else {
        		sbQuery.append(groupby);
        	}


            cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), yearArgs);
            cur.moveToFirst();

            for (int index = 0; index < cur.getCount(); index++) {
            	// Each result entity carries only count and the grouped field. Its date and time
            	// stay null and the other fields 0, since initialize is not called.
            	targetData = new RecordingEntity();
            	targetData.count = cur.getInt(0);
            	switch (sumType) {
                case SHAPE:
                	targetData.shape = cur.getInt(1);
                	break;
                case COLOR:
                	targetData.color = cur.getInt(1);
                	break;
                case REMARK:
                	targetData.remark = cur.getInt(1);
                	break;

                default:
                	break;
                }


            	targetList.add(targetData);
            	cur.moveToNext();

            }

            db.setTransactionSuccessful();

    	} finally {
    		if (null != cur) {
    			cur.close();
			}
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}

		return targetList;
	}

	/**
	 * 記録日時情報検索：次へ、前へ
	 *   select
	 */
	public RecordingEntity getNextPrevRecordingData(String date,String time,SELECT_TYPE type) {

		DatabaseHelper helper = new DatabaseHelper(mContext);

		RecordingEntity 				targetRecordingData = null;
		SQLiteCursor		cur = null;
		SQLiteDatabase		db = null;

		try {
			// トランザクション開始
			db = helper.getReadableDatabase();
			db.beginTransaction();

			String srchType = "";
			String operator = "";


		     /* 検索種類判定 */
			if(type == SELECT_TYPE.NEXT) {
				operator = ">";
				srchType = "min";
			} else if(type == SELECT_TYPE.PREV){
				operator = "<";
				srchType = "max";
			}



		    StringBuilder sbQuery = new StringBuilder();

		    // count(*) makes the outer query an aggregate, so it yields one row. count is 0 when
		    // the subquery finds no neighbour, and it exceeds 1 when several rows share the
		    // neighbour's key.
		    sbQuery.append("select *, count(*) as count  ");
		    sbQuery.append(" from T_RecordingInfo where date =  "); //count(*)で１件の情報に固定
		    sbQuery.append(" (select ");
            sbQuery.append(srchType);
    		sbQuery.append("(date) from T_RecordingInfo ");
    		sbQuery.append("where date ");
    		sbQuery.append(operator);
    		sbQuery.append(" '" + date + " " + time + "');");


            cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

            // Accepts only a single match. The method therefore returns null both when there is no
            // neighbour and when the neighbour's key appears more than once.
            if (cur.moveToFirst() &&  cur.getInt(cur.getColumnIndex("count")) == 1) {

				String targectDate = cur.getString(cur.getColumnIndex("date"));
				// 取得数(件数)が存在する場合
				if ((targectDate != null)) {
					targetRecordingData = new RecordingEntity();
					String[]  splitData;
					splitData = targectDate.split(" ");
	            	targetRecordingData.date = splitData[0];
	            	targetRecordingData.time = splitData[1];
	            	// Uses positions 1 to 4 of select *, which relies on the table order key,
	            	// shape, color, remark, memo, the same order setRecordingInfo inserts.
	            	targetRecordingData.shape = cur.getInt(1);
	            	targetRecordingData.color = cur.getInt(2);
	            	targetRecordingData.remark = cur.getInt(3);
	            	targetRecordingData.memo = cur.getString(4);
				}
			}

            db.setTransactionSuccessful();

     	} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return targetRecordingData;
	}
	/**
	 * 最も古い記録情報を検索
	 *  select
	 *  @return
	 */
	public String getOldestRecordingDate() {

		// Returns the smallest key as stored, date and time together, e.g. "2012-03-05 09:30",
		// without splitting it. On an empty table, min still yields one row holding NULL, so the
		// result is null.
		DatabaseHelper helper = new DatabaseHelper(mContext);
		String  	targetDate = null;
		SQLiteCursor		cur = null;
		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select min(date) from T_RecordingInfo;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			if (0 < cur.getCount()) {
				targetDate = cur.getString(0);
			}

		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return targetDate;
	}

	/**
	 * 最も新しい記録情報を検索
	 * select
	 * @return
	 */
	public String getNewestRecordingDate() {

		// Same as getOldestRecordingDate but with max: the latest key, or null for an empty table.
		DatabaseHelper helper = new DatabaseHelper(mContext);
		String 					targetDate = null;
		SQLiteCursor		cur = null;
		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select max(date) from T_RecordingInfo;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			if (0 < cur.getCount()) {
				targetDate = cur.getString(0);
			}

		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return targetDate;
	}

	/**
	 * 記録件数取得
	 * @return
	 */
	public long getRecordingDataCount() {

		// count(*) always returns one row, so the result is the total number of rows, or 0 for an
		// empty table.
		DatabaseHelper helper = new DatabaseHelper(mContext);

		long 					targetData = 0;
		SQLiteCursor		cur = null;
		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		    sbQuery.append("select count(*) from t_recordinginfo;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			if (0 < cur.getCount()) {
				targetData = cur.getLong(0);
			}

		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return targetData;
	}

	/**
	 * 形状別の全件数
	 * @return
	 */
	public int[] getShapeTotalCount() {

		// Slot i holds the number of rows whose shape is i, because the grouped shape value is
		// used directly as the index. Shapes with no rows stay 0, and a stored shape outside 0 to
		// 7 would throw ArrayIndexOutOfBoundsException in the loop.
		int				count[] = new int[8];

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor	cur = null;

		SQLiteDatabase	db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select shape,count(*) from t_recordinginfo group by shape;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();

            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;

	}
	/**
	 * 形状別の月間件数
	 * @return
	 */
	public int[] getShapeMonthCount(int year,int month) {

		// A negative year or month returns all zeros without a query. A month of 0 is queried as
		// "yyyy-00", which strftime never produces, so it also gives zeros.
		int				count[] = new int[8];

		if ((year < 0) || (month < 0)){
			return count;
		}
		// Day 0 makes createDateString return "yyyy-MM", e.g. (2012, 3) gives "2012-03", the same
		// form as strftime('%Y-%m',date).
		String sDate = RecordingManager.createDateString(year, month, 0);

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor		cur = null;

		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select shape,count(*) ");
		      sbQuery.append("from t_recordinginfo ");
		      sbQuery.append("where strftime('%Y-%m',date) = '");
		      sbQuery.append(sDate);
		      sbQuery.append("' group by shape;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();

            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;
	}

	/**
	 * 色別の全件数
	 * @return
	 */
	public int[] getColorTotalCount() {

		// Seven slots indexed by the color value itself; unseen colors stay 0, and a stored color
		// outside 0 to 6 would throw on the index.
		int				count[] = new int[7];

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor		cur = null;

		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select color,count(*) from t_recordinginfo group by color;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();

            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;
	}
	/**
	 * 色別の月間件数
	 * @return
	 */
	public int[] getColorMonthCount(int year,int month) {

		// Same guard as the shape version: a negative year or month gives seven zeros without
		// touching the database.
		int				count[] = new int[7];

		if ((year < 0) || (month < 0)){
			return count;
		}
		// Month-only string such as "2012-03", compared against each row's year-month.
		String sDate = RecordingManager.createDateString(year, month, 0);

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor		cur = null;

		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select color,count(*) ");
		      sbQuery.append("from t_recordinginfo ");
		      sbQuery.append("where strftime('%Y-%m',date) = '");
		      sbQuery.append(sDate);
		      sbQuery.append("' group by color;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();

            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;
	}

	/**
	 * 記録箇所別の全件数
	 * @return
	 */
	public int[] getRemarkTotalCount() {

		// Six slots indexed by the remark value; remarks with no rows stay 0, and a value outside
		// 0 to 5 would throw on the index.
		int				count[] = new int[6];

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor		cur = null;

		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select remark,count(*) from t_recordinginfo group by remark;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();
            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;
	}
	
	/**
	 * 記録箇所別の月間件数
	 * @return
	 */
	public int[] getRemarkMonthCount(int year,int month) {

		// A negative year or month returns six zeros without opening the database.
		int				count[] = new int[6];

		if ((year < 0) || (month < 0)){
			return count;
		}
		// With day 0 this gives "yyyy-MM", so every row of that month is grouped by remark.
		String sDate = RecordingManager.createDateString(year, month, 0);

		DatabaseHelper helper = new DatabaseHelper(mContext);

		SQLiteCursor		cur = null;

		SQLiteDatabase		db = null;

		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

		    StringBuilder sbQuery = new StringBuilder();

		      sbQuery.append("select remark,count(*) ");
		      sbQuery.append("from t_recordinginfo ");
		      sbQuery.append("where strftime('%Y-%m',date) = '");
		      sbQuery.append(sDate);
		      sbQuery.append("' group by remark;");

             cur = (SQLiteCursor)db.rawQuery(sbQuery.toString(), null);

             cur.moveToFirst();
			// 取得数(件数)が存在する場合
			for (int index = 0; index < cur.getCount(); index++) {
            	count[cur.getInt(0)]= cur.getInt(1);
            	cur.moveToNext();

            }
		db.setTransactionSuccessful();

		} finally {
			/* 終了処理のフェールセーフ */
			if (null != cur) {
				cur.close();
			}
			if (null != db) {
				db.endTransaction(); /* トランザクション終了 */
				db.close(); /* SQLiteクローズ */
			}
		}

		return count;
	}
}
