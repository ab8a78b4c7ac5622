package jp.co.privanor.remotesatis201210.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

import jp.co.privanor.remotesatis201210.R;

/**
 * <p>
 * 共通ユーティリティ
 * </p>
 *
 */
public class Utility {

	/**
	 * Private so the class holds only static helpers.
	 */
	private Utility() {
		// ダミーコンストラクタ
	}
	
	/**
	 * 例外のスタックトレースをStringにして返却する
	 * 
	 * @return スタックトレース文字列
	 */
	public static String stringStackTrace(Exception e) {
		// A StringWriter holds no system resource, so it needs no close.
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
	

	/**
	 * LogLevelに対応したログを出力
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param ex 例外
	 */
	public static void logInfo(String tag, String function, Exception ex)
	{
		// The String overloads have empty bodies, so the trace is built and then dropped. A null
		// ex fails inside stringStackTrace.
		Utility.logInfo(tag, function, Utility.stringStackTrace(ex));
	}

	/**
	 * LogLevelに対応したログを出力（ログ出力は無効）
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param msg メッセージ
	 */
	public static void logInfo(String tag, String function, String msg)
	{
	}

	/**
	 * LogLevelに対応したログを出力
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param ex 例外
	 */
	public static void logWarn(String tag, String function, Exception ex)
	{
		Utility.logWarn(tag, function, Utility.stringStackTrace(ex));
	}

	/**
	 * LogLevelに対応したログを出力（ログ出力は無効）
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param msg メッセージ
	 */
	public static void logWarn(String tag, String function, String msg)
	{
	}
	
	/**
	 * LogLevelに対応したログを出力
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param ex 例外
	 */
	public static void logError(String tag, String function, Exception ex)
	{
		Utility.logError(tag, function, Utility.stringStackTrace(ex));
	}

	/**
	 * LogLevelに対応したログを出力（ログ出力は無効）
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param msg メッセージ
	 */
	public static void logError(String tag, String function, String msg)
	{
	}

	/**
	 * LogLevelに対応したログを出力
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param ex 例外
	 */
	public static void logDebug(String tag, String function, Exception ex)
	{
		Utility.logDebug(tag, function, Utility.stringStackTrace(ex));
	}
	
	/**
	 * LogLevelに対応したログを出力（ログ出力は無効）
	 * @param tag タグ
	 * @param function 生成ｸﾗｽ・呼び出しｸﾗｽ・呼び出しﾒｿｯﾄﾞ・行数
	 * @param msg メッセージ
	 */
	public static void logDebug(String tag, String function, String msg)
	{
	}

	/**
	 * LogLevelに対応したログを出力（ログ出力は無効）
	 * @param tag タグ
	 * @param msg メッセージ
	 */
    public static void logDebug(String tag, String msg) {
    }
	
	/**
	 * アラートダイアログ表示
	 * @param context アクティビティ
	 * @param titleId タイトルのID
	 * @param messageId メッセージのID
	 * @param listener ボタンの動作
	 */
	public static void showDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener){
		// ダイアログの生成
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		// setCancelable(false) below blocks the back key and outside touches, so this button is
		// the only way to close the dialog.
		dlg.setPositiveButton(R.string.strCommonOk, listener);
		// タイトルの設定
		dlg.setTitle(titleId);
		// メッセージの設定
		dlg.setMessage(messageId);
		// キャンセル不可
		dlg.setCancelable(false);
		// 表示
		AlertDialog ad = dlg.create();
		if(ad != null)
		{
			ad.show();
		}
	}
	
	/**
	 * アラートダイアログ表示
	 * @param context アクティビティ
	 * @param titleId タイトルのID
	 * @param messageId メッセージのID
	 * @param listener ボタンの動作
	 */
	public static void showOkCancelDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener){
		// ダイアログの生成
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		// Both buttons share one listener, which must tell them apart by its "which" argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		dlg.setPositiveButton(R.string.strCommonOk, listener);
		dlg.setNegativeButton(R.string.strCommonCancel, listener);
		// タイトルの設定
		dlg.setTitle(titleId);
		// メッセージの設定
		dlg.setMessage(messageId);
		// キャンセル不可
		dlg.setCancelable(false);
		// 表示
		AlertDialog ad = dlg.create();
		if(ad != null)
		{
			ad.show();
		}
	}

	/**
	 * アラートダイアログ表示（YESNOダイアログ）
	 * @param context アクティビティ
	 * @param titleId タイトルのID
	 * @param messageId メッセージのID
	 * @param listener ボタンの動作
	 */
	public static void showYesNoDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener){
		// ダイアログの生成
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		// One listener serves both Yes and No; it must tell them apart by its "which" argument.
		dlg.setPositiveButton(R.string.strCommonYes, listener);
		dlg.setNegativeButton(R.string.strCommonNo, listener);
		// タイトルの設定
		dlg.setTitle(titleId);
		// メッセージの設定
		dlg.setMessage(messageId);
		// キャンセル不可
		dlg.setCancelable(false);
		// 表示
		AlertDialog ad = dlg.create();
		if(ad != null)
		{
			ad.show();
		}
	}

	/**
	 * アラートダイアログ表示（保存ダイアログ）
	 * @param context アクティビティ
	 */
	public static void showSettingSaveDialog(Context context){
		// ダイアログの生成
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		// A null listener means OK just dismisses the dialog.
		dlg.setPositiveButton(R.string.strCommonOk, null);
		dlg.setMessage(R.string.strCommonRegister);
		// キャンセル不可
		dlg.setCancelable(false);
		// 表示
		AlertDialog ad = dlg.create();
		if(ad != null)
		{
			ad.show();
		}
	}

	/**
	 * 引数からReaderを生成し、Stringに読み込んだ値を代入して返却する
	 * @param is 読み込みを行う為のInputStream
	 * @throws IOException 
	 * @return String readFile
	 */
	public static String readFile(InputStream is) throws IOException
	{
		BufferedReader reader = null;
		String lineString = "";
		String readFile = "";
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder buf = new StringBuilder();
			
			// readLine drops line endings, so each line gets a trailing space to keep lines apart.
			// For example, "a\nb" becomes "a b ". An empty stream gives "".
			while ( (lineString = reader.readLine()) != null) {
				buf.append(lineString + " ");
			}
			
			readFile = buf.toString();
		} finally
		{
			if (reader != null) {
				// Closing the reader also closes the passed stream.
				reader.close();
			}
		}

		return readFile;
	}

	/**
	 * 2進数の値を8bitずつで区切りバイト配列にして返却する
	 * @param  code 対象の2進数文字
	 * @return byte バイト配列
	 */
	public static byte[] asByteArray(String code) {
		// Integer division drops trailing bits, so a 20-character code yields 2 bytes.
		byte[] result = new byte[code.length()/8];
		
		String str = "";
		String upBit = "";
		String lowBit = "";
		int i = 0;
		
		// Each byte is parsed as two 4-bit halves because parseByte is signed and would reject 8
		// bits above 127. For example, "11110000" gives 15*16 = 240, cast to -16, plus 0, which is
		// 0xF0. A character other than 0 or 1 throws NumberFormatException.
		while(i < result.length){
			//2進数文字を8文字ずつ取得
			str = code.substring(i * 8, (i + 1)*8);
			
			//取得した2進数の上位4bitを取得
			upBit = str.substring(0, 4);
			//取得した2進数の下位4bitを取得
			lowBit = str.substring(4);
			
			//2進数文字を上位4bitをbyte型に変換
			byte tmpUpByte = (byte)(Byte.parseByte(upBit, 2) * 0x10);
			//2進数文字を下位4bitをbyte型に変換
			byte tmpLowByte  = (byte)Byte.parseByte(lowBit, 2);
			
			//2つのbyteを足し算
			result[i] = (byte)(tmpUpByte + tmpLowByte);
			
			i++;
		}
		
		return result;
	}
	
	/**
	 * バイト配列の値を16進数の文字列にして返却する
	 * @param buf バイト配列
	 * @return String 16進数のString
	 */
	public static String asHex( byte buf[] ) 
	{ 
		StringBuffer strbuf = new StringBuffer(buf.length * 2); 
		int i; 
		for(i = 0; i < buf.length; i++) 
		{ 
			// Masking with 0xff maps negative bytes to 0 to 255, so -1 becomes "ff". Values below
			// 0x10 get a leading zero, so 10 becomes "0a"; hex digits are lower case.
			if(((int) buf[i] & 0xff) < 0x10) 
			{ 
				strbuf.append("0"); 
			} 
			strbuf.append(Integer.toHexString((int) buf[i] & 0xff)); 
		} 
		return strbuf.toString(); 
	} 
	
	/**
	 * Stackクラスを利用して数字を配列に分解して配列に格納して返却する
	 * @param number 分解する数字
	 * @return その一つ一つを分解して格納した配列
	 */
	public static int[] perseNumber(int number){
		// The stack reverses the digit order. For example, 305 pushes 5, 0, 3 and pops to [3, 0,
		// 5].
		Stack<Integer> stack = new Stack<Integer>();
		int[] numberArray;
		
		int tempNum = number;
		
		// Zero and every negative number both give [0]; a negative number's sign and digits are
		// not kept.
		if(tempNum <= 0){
			stack.push(0);
		}else{
			while(tempNum > 0){
				stack.push(tempNum % 10);
				tempNum = tempNum / 10;
			}
		}
		
		numberArray = new int[stack.size()];
		
		for(int i = 0;i < numberArray.length;i++){
			numberArray[i] = stack.pop();
		}
		
		return numberArray;
	}
	
}
