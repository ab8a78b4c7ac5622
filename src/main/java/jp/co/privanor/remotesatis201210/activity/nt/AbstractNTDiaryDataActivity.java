/*
 * Shared base for the diary data screens, which show use counts either as an all-time total or for
 * a single month. onStartImpl reads the summary mode and month from the launching intent, falling
 * back to the current month. It also works out how many days of records exist. It must run before
 * setupDataHeader and the title setters, because they read mSummaryTypeTotal, mCalendar and
 * mUseDay. The arrow and summary listeners change those fields and then call the subclass's
 * changeDisplaySummaryType to redraw. The shape, color and remark buttons pass the same values to
 * the next screen in an intent and finish this one.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 * 健康データ Activity
 * （基底）
 * 
 */
public abstract class AbstractNTDiaryDataActivity extends AbstractNTDiaryFooterActivity {

	/**
	 * True shows totals across all records and false shows one month. It is set from the intent
	 * extra and toggled by SummaryTouchListener.
	 */
	protected boolean mSummaryTypeTotal = true;

	/**
	 * Month being displayed, with the day set to 1 in onStartImpl. The arrow buttons step it one
	 * month at a time.
	 */
	protected Calendar mCalendar = null;

	/**
	 * Days from the oldest recording to today, counting both ends. It stays 0 when no oldest date
	 * can be parsed.
	 */
	protected long mUseDay = 0;

	/*
	 * (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		// extra情報取得
		Intent intent = this.getIntent();
		// A value of 0 means no mode was passed, 1 means total, and any other value means month.
		// These match the values written by changeActivityDiaryData.
		int summaryType = intent.getIntExtra("EXTRA_SUMMARY_TYPE", 0);
		int year = intent.getIntExtra("EXTRA_YEAR", -1);
		int month = intent.getIntExtra("EXTRA_MONTH", -1);

		mCalendar = Calendar.getInstance();
		// If any extra is missing, the current month is used and mSummaryTypeTotal keeps its
		// default of true. The year is then clamped to the supported range, at January of the
		// minimum year or December of the maximum year.
		if (summaryType == 0 || year <= 0 || month < 0) {
			year = mCalendar.get(Calendar.YEAR);
			month = mCalendar.get(Calendar.MONTH);
			if (year < Constants.CALENDER_MIN_YEAR) {
				year = Constants.CALENDER_MIN_YEAR;
				month = Calendar.JANUARY;
			} else if (year > Constants.CALENDER_MAX_YEAR) {
				year = Constants.CALENDER_MAX_YEAR;
				month = Calendar.DECEMBER;
			}
		} else {
			if (summaryType == 1) {
				mSummaryTypeTotal = true;
			} else {
				mSummaryTypeTotal = false;
			}
		}
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		// The day is pinned to 1 so the calendar refers to the start of the chosen month, whatever
		// today's date is.
		mCalendar.set(Calendar.DATE, 1);

		// 一番古い日付データを取得し、データ利用期間を計算
		String oldestDate = RecordingManager.getInstance().getOldestRecordingDate();
		// The text must be a date and a time separated by one space, with the date written
		// year-month-day using hyphens. Each early return leaves mUseDay unchanged.
		if (oldestDate == null || oldestDate.length() == 0) {
			return;
		}
		String[] datetime = oldestDate.split(" ");
		if (datetime.length != 2) {
			return;
		}
		String[] date = datetime[0].split("-");
		if (date.length != 3) {
			return;
		}
		// Integer.valueOf throws NumberFormatException for a non-numeric part, and nothing here
		// catches it.
		int oldYear = Integer.valueOf(date[0]);
		// Calendar months are zero-based, so a stored 1 becomes JANUARY (0).
		int oldMonth = Integer.valueOf(date[1]) - 1;
		int oldDay = Integer.valueOf(date[2]);

		Calendar calendarOld = Calendar.getInstance();
		// set(y, m, d) keeps the current time of day from getInstance, so the subtraction below
		// spans whole days plus a few milliseconds.
		calendarOld.set(oldYear, oldMonth, oldDay);

		// Integer division truncates and the +1 counts today. For example, oldest two days ago
		// gives 172,800,000 ms / 86,400,000 = 2, plus 1 = 3 days.
		mUseDay = (Calendar.getInstance().getTimeInMillis() - calendarOld.getTimeInMillis()) / (1000 * 60 * 60 * 24) + 1;
	}

	/**
	 * 
	 * （データ共通Header部）
	 * ボタンタッチリスナー設定
	 * 
	 */
	protected void setupDataHeader() {
		// Returns quietly if the subclass layout has no data header.
		View header = mView.findViewById(this.getDataHeaderResouceId());
		if (header == null) {
			return;
		}

		// 形状ボタン
		ImageView shapeButton = (ImageView) header.findViewById(R.id.DiaryDataShapeImageView);
		// Each button gets its normal and pressed image plus an action callback. One
		// TypeTouchListener class serves all three buttons by switching on the view id.
		shapeButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_keijou,
				R.drawable.diary_common_keijou_select, new TypeTouchListener()));

		// 色ボタン
		ImageView colorButton = (ImageView) header.findViewById(R.id.DiaryDataColorImageView);
		colorButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_iro,
				R.drawable.diary_common_iro_select, new TypeTouchListener()));

		// 感想ボタン
		ImageView remarkButton = (ImageView) header.findViewById(R.id.DiaryDataRemarkImageView);
		remarkButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_kansou,
				R.drawable.diary_common_kansou_select, new TypeTouchListener()));

		// 左矢印ボタン
		ImageView arrowLeftButton = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
		arrowLeftButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_left,
				R.drawable.diary_common_left_on, new ArrowTouchListener()));

		// 右矢印ボタン
		ImageView arrowRightButton = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
		arrowRightButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_right,
				R.drawable.diary_common_right_on, new ArrowTouchListener()));

		// 集計データのボタン
		setSummaryButton();
	}

	/**
	 * 
	 * 集計データタイトル部分のボタン設定
	 * 
	 */
	private void setSummaryButton() {
		// The active mode's button shows its selected image and has no listener, so it cannot be
		// chosen again. The other button gets a listener that switches mode. The month arrows are
		// hidden in total mode.
		View header = mView.findViewById(this.getDataHeaderResouceId());
		if (mSummaryTypeTotal) {
			// トータルボタン
			ImageView totalButton = (ImageView) header.findViewById(R.id.DiaryDataTotalImageView);
			totalButton.setImageResource(R.drawable.diary_common_all_select);
			totalButton.setOnTouchListener(null);

			// 月ボタン
			ImageView monthButton = (ImageView) header.findViewById(R.id.DiaryDataMonthImageView);
			monthButton.setImageResource(R.drawable.diary_common_mon);
			monthButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_mon,
					R.drawable.diary_common_mon_select, new SummaryTouchListener()));

			// 月切り替え左右ボタン
			ImageView arrowLeftButton = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
			arrowLeftButton.setVisibility(View.INVISIBLE);

			ImageView arrowRightButton = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
			arrowRightButton.setVisibility(View.INVISIBLE);

		} else {
			// トータルボタン
			ImageView totalButton = (ImageView) header.findViewById(R.id.DiaryDataTotalImageView);
			totalButton.setImageResource(R.drawable.diary_common_all);
			totalButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_all,
					R.drawable.diary_common_all_select, new SummaryTouchListener()));
			// 月ボタン
			ImageView monthButton = (ImageView) header.findViewById(R.id.DiaryDataMonthImageView);
			monthButton.setImageResource(R.drawable.diary_common_mon_select);
			monthButton.setOnTouchListener(null);
			// 月切り替え左右ボタン
			ImageView arrowLeftButton = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
			// Both arrows are shown here. Hiding them at the min/max month happens later, in
			// setMonthChangeButtonVisibility called from setSummaryMonthTitle.
			arrowLeftButton.setVisibility(View.VISIBLE);

			ImageView arrowRightButton = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
			arrowRightButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 
	 * データ共通Header部のリソースIDを取得。
	 * サブクラスで実装する。
	 * 
	 * @return
	 *         データ共通Header部のリソースID
	 * 
	 */
	protected abstract int getDataHeaderResouceId();

	/**
	 * 
	 * 集計表示タイプの変更時の処理。
	 * サブクラスで実装する。
	 * 
	 */
	protected abstract void changeDisplaySummaryType();

	/**
	 * サマリートータルのタイトルをセットする
	 * 
	 * @param totalUseCount
	 *            総利用回数
	 */
	protected void setSummaryTotalTitle(int totalUseCount) {
		// The average is totalUseCount / mUseDay; for example, 45 uses over 30 days gives "1.5". A
		// total of 0 skips the division and shows "0.0".
		float averageCount = 0;
		if (totalUseCount != 0) {
			averageCount = (float) totalUseCount / mUseDay;
		}
		String avgDayStr = String.format("%.1f", averageCount);

		Resources res = getResources();
		StringBuilder title = new StringBuilder();
		title.append(res.getString(R.string.strDiaryDataTotal1));
		title.append(" ");
		title.append(String.valueOf(totalUseCount));
		title.append(res.getString(R.string.strDiaryDataTotal2));
		title.append(" ");
		title.append(avgDayStr);
		title.append(res.getString(R.string.strDiaryDataCount));

		View header = mView.findViewById(this.getDataHeaderResouceId());
		TextView titleText = (TextView) header.findViewById(R.id.DiaryDataTextView);
		titleText.setText(title.toString());
	}

	/**
	 * Parses a recording date the same way onStartImpl does. When the text is missing or malformed
	 * it returns the current date and time, so callers treat that as today.
	 */
	private Calendar conversionRecordingDate(String dateText) {
		Calendar calendar = Calendar.getInstance();
		if (dateText == null || dateText.length() == 0) {
			return calendar;
		}
		String[] datetime = dateText.split(" ");
		if (datetime.length != 2) {
			return calendar;
		}
		String[] date = datetime[0].split("-");
		if (date.length != 3) {
			return calendar;
		}
		calendar.set(Calendar.YEAR, Integer.valueOf(date[0]));
		calendar.set(Calendar.MONTH, Integer.valueOf(date[1]) - 1);
		calendar.set(Calendar.DATE, Integer.valueOf(date[2]));

		return calendar;
	}

	/**
	 * Hides the left arrow at January of the minimum year and the right arrow at December of the
	 * maximum year; otherwise both are shown. Views are looked up on mView rather than on the
	 * header.
	 */
	private void setMonthChangeButtonVisibility() {

		// 右左ボタンの表示非表示
		if ((mCalendar.get(Calendar.YEAR) == Constants.CALENDER_MIN_YEAR)
				&& (mCalendar.get(Calendar.MONTH) == Calendar.JANUARY)) {
			ImageView arrowLeftButton = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			arrowLeftButton.setVisibility(View.INVISIBLE);
		} else if ((mCalendar.get(Calendar.YEAR) == Constants.CALENDER_MAX_YEAR)
				&& (mCalendar.get(Calendar.MONTH) == Calendar.DECEMBER)) {
			ImageView arrowRightButton = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			arrowRightButton.setVisibility(View.INVISIBLE);
		} else {
			ImageView arrowLeftButton = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			arrowLeftButton.setVisibility(View.VISIBLE);

			ImageView arrowRightButton = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			arrowRightButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * サマリー月のタイトルをセットする
	 * 
	 * @param totalUseCount
	 *            総利用回数
	 */
	@SuppressWarnings("boxing")
	protected void setSummaryMonthTitle(int totalUseCount) {

		// 左右ボタン表示非表示
		setMonthChangeButtonVisibility();

		// 最古と最新の日付データを取得
		RecordingManager manager = RecordingManager.getInstance();
		Calendar oldCalendar = conversionRecordingDate(manager.getOldestRecordingDate());
		Calendar newCalendar = conversionRecordingDate(manager.getNewestRecordingDate());

		int days = 1;
		// days is the number of days in the displayed month that fall inside the recorded range.
		// If oldest is day 10 and newest a later month, a 30-day month gives 30-10+1 = 21. If
		// oldest and newest fall on days 10 and 15 of the same month, days is 6. In the newest
		// month alone with newest on day 15, days is 15. Any other month uses its full length.
		if ((mCalendar.get(Calendar.YEAR) == oldCalendar.get(Calendar.YEAR))
				&& (mCalendar.get(Calendar.MONTH) == oldCalendar.get(Calendar.MONTH))) { // 最古の月
			if ((mCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR))
					&& (mCalendar.get(Calendar.MONTH) == newCalendar.get(Calendar.MONTH))) { // 同じ最新の月
				days = newCalendar.get(Calendar.DATE) - oldCalendar.get(Calendar.DATE) + 1;
			} else {
				days = mCalendar.getActualMaximum(Calendar.DATE) - oldCalendar.get(Calendar.DATE) + 1;
			}
		} else if ((mCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR))
				&& (mCalendar.get(Calendar.MONTH) == newCalendar.get(Calendar.MONTH))) { // 最新の月
			days = newCalendar.get(Calendar.DATE);
		} else {
			days = mCalendar.getActualMaximum(Calendar.DATE);
		}
		int year = mCalendar.get(Calendar.YEAR);
		// Add 1 to convert the zero-based Calendar month for display.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		// For example, 42 uses over 21 days formats to "2.0".
		String avgDayStr = String.format("%.1f", (float) totalUseCount / days);

		Resources res = getResources();
		StringBuilder title = new StringBuilder();
		title.append(year);
		title.append(res.getString(R.string.strDiaryDataMonth1));
		title.append(month);
		title.append(res.getString(R.string.strDiaryDataMonth2));
		title.append(" ");
		title.append(totalUseCount);
		title.append(res.getString(R.string.strDiaryDataMonth3));
		title.append(" ");
		title.append(avgDayStr);
		title.append(res.getString(R.string.strDiaryDataCount));

		View header = mView.findViewById(this.getDataHeaderResouceId());
		TextView titleText = (TextView) header.findViewById(R.id.DiaryDataTextView);
		titleText.setText(title.toString());
	}

	/**
	 * 形状、色、感想ボタンタッチリスナー（独自）
	 * 
	 */
	protected class TypeTouchListener implements ImageTouchListener {

		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {

			// Ids not listed are ignored. Activity names are relative to the activity package, as
			// completed in changeActivityDiaryData.
			switch (v.getId()) {
			case R.id.DiaryDataShapeImageView:
				changeActivityDiaryData("nt.NTH1003Activity");
				break;
			case R.id.DiaryDataColorImageView:
				changeActivityDiaryData("nt.NTH1004Activity");
				break;
			case R.id.DiaryDataRemarkImageView:
				changeActivityDiaryData("nt.NTH1005Activity");
				break;
			}
		}
	}

	/**
	 * 日付変更用のボタンタッチリスナー
	 * 
	 */
	protected class ArrowTouchListener implements ImageTouchListener {

		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {

			switch (v.getId()) {
			case R.id.DiaryDataLeftImageView:
				// Calendar.add carries across years, so January minus one becomes December of the
				// previous year. Bounds are not checked here; the arrows are hidden at the limits
				// instead.
				mCalendar.add(Calendar.MONTH, -1);
				changeDisplaySummaryType();
				break;
			case R.id.DiaryDataRightImageView:
				mCalendar.add(Calendar.MONTH, 1);
				changeDisplaySummaryType();
				break;
			}
		}
	}

	/**
	 * 集計タイプ変更用のボタンタッチリスナー
	 * 
	 */
	protected class SummaryTouchListener implements ImageTouchListener {

		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {

			switch (v.getId()) {
			case R.id.DiaryDataMonthImageView:
				// The flag must be set first, because setSummaryButton reads it before the
				// subclass redraws.
				mSummaryTypeTotal = false;
				// 集計データのボタン
				setSummaryButton();
				// 画面の内容再表示
				changeDisplaySummaryType();
				break;
			case R.id.DiaryDataTotalImageView:
				mSummaryTypeTotal = true;
				// 集計データのボタン
				setSummaryButton();
				// 画面の内容再表示
				changeDisplaySummaryType();
				break;
			}
		}
	}

	/**
	 * 
	 * 形状、色、感想の画面へ遷移
	 * 
	 * @param act
	 *            遷移先Activity名
	 */
	private void changeActivityDiaryData(String act) {
		Intent intent = new Intent();
		// Sends 1 for total and 2 for month, plus the zero-based month, which is exactly what
		// onStartImpl decodes on the next screen.
		intent.putExtra("EXTRA_SUMMARY_TYPE", mSummaryTypeTotal ? 1 : 2);
		intent.putExtra("EXTRA_YEAR", mCalendar.get(Calendar.YEAR));
		intent.putExtra("EXTRA_MONTH", mCalendar.get(Calendar.MONTH));

		// setClassName takes the application package and the fully qualified activity class name.
		intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + act);

		startActivity(intent);
		// Finishes this screen so that switching between data views does not stack screens.
		finish();
	}
}
