/*
 * Carries one recording, either as a row that RecordingManager reads or writes, or as one group's
 * count in a summary. initialize() stamps the current date and time in RecordingManager's string
 * formats, keeping the year within the range in Constants, and resets the other fields.
 */
package jp.co.privanor.remotesatis201210.recording;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.privanor.remotesatis201210.common.Constants;

public class RecordingEntity implements Serializable	{

	/* シリアルID */
	private static final long serialVersionUID = 1L;

	/****************************************
	 * 変数宣言
	 ****************************************/

	/* 記録日 */
	public  String date;

	/* 記録時間 */
	public  String time;

	/* 形状 */
	public  int shape;

	/* 色 */
	public  int color;

	/* 記録箇所/種類 */
	public  int remark;

	/* 備考 */
	public  String memo;

	/* 件数 */
	public  int count;

	public void initialize() {
		int currentYear;

		final Calendar	today;

		today = Calendar.getInstance();

		currentYear	= today.get(Calendar.YEAR);

		// A year before the minimum moves to 1 January of the minimum year. A year after the
		// maximum moves to the last day of December of the maximum year. The time of day is kept
		// in both cases.
		if ((today.get(Calendar.YEAR) < Constants.CALENDER_MIN_YEAR)) {
			today.set(Constants.CALENDER_MIN_YEAR, Calendar.JANUARY, 1);
		} else if((currentYear > Constants.CALENDER_MAX_YEAR)) {
			/* 2022年より後は2022/12の月末日に丸める */
			today.set(Constants.CALENDER_MAX_YEAR, Calendar.DECEMBER, 1);
			// Day 1 is set first so that getActualMaximum reads December, which gives 31.
			today.set(Calendar.DATE,today.getActualMaximum(Calendar.DATE));
		}

		date = RecordingManager.createDateString(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		time = RecordingManager.createTimeString(today.get(Calendar.HOUR_OF_DAY),today.get(Calendar.MINUTE));

		shape  = 0;
		color  = 0;
		remark = 0;
		memo   = "";
		count  = 0;
	}
}
