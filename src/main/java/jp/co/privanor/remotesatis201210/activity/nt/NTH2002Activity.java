/*
 * Lets the user pick a date and a time and hands them back to the caller as a result. The starting
 * values come from the EXTRA_DATE and EXTRA_TIME extras of the launching intent, or from the
 * current clock when neither is present. onStartImpl fills the five m-fields, pushes them into the
 * DatePicker and TimePicker, and registers this class as the listener for both. onDateChanged and
 * onTimeChanged then keep the fields in step with the pickers and refresh the two labels through
 * setDateTimeString. Touching the date or time area swaps which picker is shown via setDisplay,
 * and the complete button packs the fields back into EXTRA_DATE and EXTRA_TIME.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 * 登録画面日時設定画面Activity
 */
public class NTH2002Activity extends AbstractNTActivity
	implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

	private int mYear;
	/**
	 * Month is zero-based as in Calendar and DatePicker (0 = January); it is converted from and
	 * back to a one-based number only at the intent boundary.
	 */
	private int mMonthOfYear;
	private int mDay;
	/**
	 * Hour is in 24-hour form, 0 to 23, matching the TimePicker that is switched to 24-hour view.
	 */
	private int mHourOfDay;
	private int mMinute;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();

		// 渡されてきた日時
		String currentDate = intent.getStringExtra("EXTRA_DATE");
		String currentTime = intent.getStringExtra("EXTRA_TIME");

		// 先に表示するのは日付
		boolean is_display_date = intent.getBooleanExtra("EXTRA_H2002_DISPLAY_DATE", true);

		DatePicker  date_picker = (DatePicker)mView.findViewById(R.id.h2002DatePicker);
		TimePicker  time_picker = (TimePicker)mView.findViewById(R.id.H2002TimePicker);

		// With neither extra present the screen starts at the current date and time, with only the
		// year clamped into the allowed range; e.g. a current year above CALENDER_MAX_YEAR becomes
		// CALENDER_MAX_YEAR while month, day, hour and minute stay as they are.
		if (currentDate == null && currentTime == null) {
			Calendar calendar = Calendar.getInstance();
			mYear = Math.min(Math.max(calendar.get(Calendar.YEAR), Constants.CALENDER_MIN_YEAR), Constants.CALENDER_MAX_YEAR);
			mMonthOfYear = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DATE);
			mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		} else {
			// The date is split on '-' into year, month and day, so "2012-10-5" gives mYear 2012,
			// mMonthOfYear 9 and mDay 5; the time is then split on ':' into hour and minute.
			String[] values = currentDate.split("-");
			mYear = Integer.valueOf(values[0]);
			mMonthOfYear = Integer.valueOf(values[1]) - 1;
			mDay = Integer.valueOf(values[2]);

			values = currentTime.split(":");
			mHourOfDay = Integer.valueOf(values[0]);
			mMinute = Integer.valueOf(values[1]);
		}

		// ピッカー内部の入力欄にフォーカスさせない
		date_picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// init sets the starting date and registers this activity as the date change listener in
		// one call.
		date_picker.init(mYear, mMonthOfYear, mDay, this);

		time_picker.setIs24HourView(true);
		time_picker.setCurrentHour(mHourOfDay);
		time_picker.setCurrentMinute(mMinute);
		time_picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		time_picker.setOnTimeChangedListener(this);

		// 日付と時間の文字列を設定
		setDateTimeString(true);
		setDateTimeString(false);

		ImageView image_view = (ImageView)mView.findViewById(R.id.H2002CancelImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener()));

		image_view = (ImageView)mView.findViewById(R.id.H2002CompleteImageView);
		image_view.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener()));

		// レイアウト全体のタッチイベントを指定
		LayoutTouchListener layout_touch = new LayoutTouchListener();
		// One listener instance serves both areas and tells them apart by view id.
		mView.findViewById(R.id.H2002DateLayout).setOnTouchListener(layout_touch);
		mView.findViewById(R.id.H2002TimeLayout).setOnTouchListener(layout_touch);

		// 画面の状態を設定
		setDisplay(is_display_date);
		setDateTimeString(true);
	}

	/**
	 * 日付が変更された際の処理
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// A year outside CALENDER_MIN_YEAR..CALENDER_MAX_YEAR is pulled back to the nearest bound
		// and written back into the picker, so the picker, the fields and the label all agree on
		// an in-range year; month and day are kept as chosen.
		if (year < Constants.CALENDER_MIN_YEAR) {
			year = Constants.CALENDER_MIN_YEAR;
			view.updateDate(year, monthOfYear, dayOfMonth);
		} else if (year > Constants.CALENDER_MAX_YEAR) {
			year = Constants.CALENDER_MAX_YEAR;
			view.updateDate(year, monthOfYear, dayOfMonth);
		}
		mYear = year;
		mMonthOfYear = monthOfYear;
		mDay = dayOfMonth;

		// Only the date label is refreshed here; the time label is left as it was.
		setDateTimeString(true);
	}

	/**
	 * 時間が変更された際の処理
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		mHourOfDay = hourOfDay;
		mMinute = minute;

		setDateTimeString(false);
	}

	/**
	 * 日付と時間セットのパーツのうち、どちらを、選択状態にするか
	 * @param is_display_date 日付を選択状態にする場合にはtrue
	 */
	private void setDisplay(boolean is_display_date) {
		DatePicker  date_picker = (DatePicker)mView.findViewById(R.id.h2002DatePicker);
		TimePicker  time_picker = (TimePicker)mView.findViewById(R.id.H2002TimePicker);

		View layout_date_base = mView.findViewById(R.id.H2002DateLayout);
		View layout_time_base = mView.findViewById(R.id.H2002TimeLayout);

		TextView text_view_date = (TextView)mView.findViewById(R.id.H2002DateTextView);
		TextView text_view_time = (TextView)mView.findViewById(R.id.H2002TimeTextView);

		Resources res = mView.getResources();

		if (is_display_date) {
			// 日付を表示
			if (date_picker.getVisibility() == View.GONE) {
				date_picker.setVisibility(View.VISIBLE);
				layout_date_base.setBackgroundResource(R.drawable.h2002_background01);
				text_view_date.setTextColor(res.getColor(R.color.black));

				time_picker.setVisibility(View.GONE);
				layout_time_base.setBackgroundResource(R.drawable.h2002_background02);
				text_view_time.setTextColor(res.getColor(R.color.DialyCommonBlueTextColor));
			}
		} else {
			// 時間を表示
			if (time_picker.getVisibility() == View.GONE) {
				time_picker.setVisibility(View.VISIBLE);
				layout_time_base.setBackgroundResource(R.drawable.h2002_background01);
				text_view_time.setTextColor(res.getColor(R.color.black));

				date_picker.setVisibility(View.GONE);
				layout_date_base.setBackgroundResource(R.drawable.h2002_background02);
				text_view_date.setTextColor(res.getColor(R.color.DialyCommonBlueTextColor));
			}
		}

	}

	/**
	 * 画面の日付と時間のテキストを変更
	 * @param is_date 日付を更新する場合にはtrue
	 */
	private void setDateTimeString(boolean is_date) {
		Calendar target = Calendar.getInstance();
		// All five fields go into one Calendar so that the weekday in the date pattern follows
		// from the chosen date; seconds keep the current clock value, which neither pattern
		// prints.
		target.set(mYear, mMonthOfYear, mDay, mHourOfDay, mMinute);

		SimpleDateFormat format = null;
		TextView text_view = null;
		if (is_date) {
			// Produces e.g. 2012年10月05日 (金) in a Japanese locale, with the weekday abbreviation
			// taken from the default locale.
			format = new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'");
			text_view = (TextView)mView.findViewById(R.id.H2002DateTextView);

		} else {
			// Two-digit 24-hour time, e.g. hour 9 and minute 5 give 09:05.
			format = new SimpleDateFormat("HH:mm");
			text_view = (TextView)mView.findViewById(R.id.H2002TimeTextView);
		}

		String tmp = format.format(target.getTime());
		if (tmp != null) {
			text_view.setText(tmp);
		}
	}

	/**
	 * 日付と時間を設定するためのタッチイベント。<br />
	 * 日付、または時間がタッチされた際に表示する要素を切り替える。
	 */
	protected class LayoutTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.H2002DateLayout:
				setDisplay(true);
				break;
			case R.id.H2002TimeLayout:
				setDisplay(false);
				break;
			}
			// Returning true consumes every touch on the two areas; down, move and up events each
			// call setDisplay, which does nothing once the requested picker is already visible.
			return true;
		}
	}

	/**
	 * 完了ボタンがタッチされたときのイベント
	 */
	private class CompleteTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View view) {
			Intent intent = new Intent();
			// The zero-based month is turned back into a one-based one, the inverse of the
			// subtraction in onStartImpl.
			intent.putExtra("EXTRA_DATE", RecordingManager.createDateString(mYear, mMonthOfYear+1, mDay));
			intent.putExtra("EXTRA_TIME", RecordingManager.createTimeString(mHourOfDay, mMinute));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2002Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2002;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2002_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
