/*
 * Appends a crash report for each uncaught exception, then passes the exception to the handler
 * that was the default before this one. A static block fixes the report file once at class load.
 * uncaughtException calls saveState to write a timestamp, the exception text and one line per
 * stack frame, and only then forwards the exception.
 */
package jp.co.privanor.remotesatis201210.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    public static File REPORT_FILE;

    static
    {
        String directory = "";

        // The manufacturer is compared case-insensitively. If the environment variable is unset,
        // getenv returns null and the path built below begins with the text "null".
        if(Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"))
        {
            // サムスン端末は環境変数から保存先を取得する
            directory = System.getenv("EXTERNAL_STORAGE2");

        }
        else
        {
            //標準端末
            directory = Environment.getExternalStorageDirectory().toString();
        }

        final String REPORT_FILE_PATH = new String(directory + File.separator + "MySATIS_Report.txt");

        REPORT_FILE = new File(REPORT_FILE_PATH);
    }


    /**
     * This is captured during class initialization, which runs before the first instance exists,
     * so it holds the default that was installed before this handler.
     */
    private static final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    /*
     * 端末の状態を保存する。
     */
    private void saveState(Throwable e) {
        PrintWriter writer = null;

        StackTraceElement[] stackTrace = e.getStackTrace();

        try {

            // The file is opened in append mode, so each crash adds a new block after the
            // separator line instead of replacing earlier reports.
            writer = new PrintWriter(new FileOutputStream(REPORT_FILE, true));   //追記モード
            writer.println("##################################################");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            writer.println(sdf.format(date));
            writer.println(e.toString());

            writer.println();   //改行

            StringBuilder sb = new StringBuilder();
            // Each frame is written as class#method:line, e.g. a.B#run:42, with one builder
            // cleared and reused for every frame.
            for (StackTraceElement element : stackTrace) {
                sb.setLength(0);    //クリアする

                sb.append(element.getClassName());
                sb.append("#");
                sb.append(element.getMethodName());
                sb.append(":");
                sb.append(element.getLineNumber());
                writer.println(sb.toString());
            }

        } catch (Exception error) {
            // Write failures are swallowed here, so uncaughtException still forwards to the
            // previous handler.
            error.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /*
     * 未ハンドルの例外発生時に自動的に動作するメソッド。
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        // The report is saved before forwarding because the forwarded handler may end the process.
        saveState(e);   // 状態を保存する。

        mDefaultUncaughtExceptionHandler.uncaughtException(thread, e);
    }
}
