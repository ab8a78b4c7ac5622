/*
 * Builds the SQLite database named "Database" the first time it is opened, by running every SQL
 * asset file under sql/create. SQLiteOpenHelper calls onCreate only when the database file does
 * not exist yet, and onCreate passes the asset directory to executeSqlAtDirectory. That method
 * lists the files, reads each one to text through Utility.readFile, splits it on "/" and runs each
 * piece with execSQL.
 */
package jp.co.privanor.remotesatis201210.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

import jp.co.privanor.remotesatis201210.common.Utility;

/**
 * データベースヘルパークラス
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /** データベースバージョン */
    private static final int DB_VER = 1;
    /** データベース名 */
    private static final String DATABASE_NAME = "Database";
    /** 生成用SQLファイル格納ディレクトリ */
    private static final String SQL_DIR = "sql/create";
    /** コンテキスト */
    private Context context = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public DatabaseHelper(Context context) {
        // The null factory selects the default cursor factory, and DB_VER is compared with the
        // stored version to choose between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DB_VER);

        // Kept so executeSqlAtDirectory can reach the asset manager later.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DB構成用SQLの実行
        this.executeSqlAtDirectory(db, SQL_DIR, "onCreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 指定ディレクトリに存在するsqlファイルを実行する
     * @param db データベースインスタンス
     * @param sqlDirectory sqlファイル格納ディレクトリ
     * @param tag ログタグ
     */
    private void executeSqlAtDirectory(SQLiteDatabase db, String sqlDirectory, String tag) {
        AssetManager assetManager = context.getResources().getAssets();    // アセットマネージャ

        try {
            // sqlファイル一覧を取得し、すべてのファイルを実行する
            String[] sqlFiles = assetManager.list(sqlDirectory);
            for (int i = 0; i < sqlFiles.length; i++) {
                InputStream inStream = assetManager.open(sqlDirectory + "/" + sqlFiles[i]);
                // Statements in a file must be separated by "/", because execSQL runs one
                // statement per call; "CREATE TABLE a(x)/CREATE TABLE b(y)" gives two calls.
                String[] readFileSql = Utility.readFile(inStream).split("/");
                for (String sql : readFileSql) {
                    // execSQLは複数SQL文について実行できないのでファイルから読み込んだテキストを「/」区切りで分割して
                    // １ＳＱＬ文ずつ実行する
                    db.execSQL(sql);
                }
            }
        } catch (IOException e) {
            // An IOException ends the loop and is only logged, so onCreate returns normally and
            // statements already run stay in place.
            Utility.logDebug(getClass().getName(), tag, e);
        }
    }
}
