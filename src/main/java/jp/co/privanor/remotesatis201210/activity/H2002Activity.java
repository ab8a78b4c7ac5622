/*
 * Lets the user pick a date and a time and returns them to the calling activity. onStartImpl fills
 * five int fields from the clock or from the EXTRA_DATE and EXTRA_TIME extras, loads them into a
 * DatePicker and a 24-hour TimePicker, and registers this activity as their change listener. Each
 * picker change writes back into the fields and refreshes its text label through
 * setDateTimeString. Touching the date or time row switches the visible picker via setDisplay, and
 * the complete button sends the fields back under the same extra keys.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

public class H2002Activity extends AbstractActivity implements OnDateChangedListener, OnTimeChangedListener { 
	/* 年 */
	private int mYear;
	/* 月 */
	private int mMonthOfYear;
	/* 日 */
	private int mDay;
	/* 時 */
	private int mHourOfDay;
	/* 分 */
	private int mMinute;
	
	
	@Override
	protected void onStartImpl() {
		Intent selectintent = getIntent();
		// EXTRA_DATE is read as year-month-day with dashes and a one-based month, and EXTRA_TIME
		// as hour:minute; when both are absent the current clock is used.
		String date = selectintent.getStringExtra("EXTRA_DATE");
		String time = selectintent.getStringExtra("EXTRA_TIME");
		// Chooses which picker is shown first; the default true shows the date picker.
		boolean display = selectintent.getBooleanExtra(
				"EXTRA_H2002_DISPLAY_DATE", true);

		DatePicker datePicker = (DatePicker) this.mView
				.findViewById(R.id.h2002DatePicker);
		TimePicker timePicker =(TimePicker) this.mView
				.findViewById(R.id.H2002TimePicker);

		if (date == null && time == null) {
			Calendar calendar = Calendar.getInstance();
			// Clamps the current year into CALENDER_MIN_YEAR..CALENDER_MAX_YEAR, the same range
			// onDateChanged enforces; month and day are taken from today unchanged.
			mYear = Math.min(Math.max(calendar.get(Calendar.YEAR), Constants.CALENDER_MIN_YEAR), Constants.CALENDER_MAX_YEAR);
			mMonthOfYear = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		} else {
			String[] dates = date.split("-");
			mYear = Integer.valueOf(dates[0]);
			// Converts to Calendar's zero-based month, e.g. "2013-04-05" gives mMonthOfYear 3 and
			// mDay 5.
			mMonthOfYear = Integer.valueOf(dates[1]) - 1;
			mDay = Integer.valueOf(dates[2]);

			String[] times = time.split(":");
			mHourOfDay = Integer.valueOf(times[0]);
			mMinute = Integer.valueOf(times[1]);
		}

		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// init sets the starting date and registers this activity, so later changes arrive in
		// onDateChanged.
		datePicker.init(this.mYear, this.mMonthOfYear, this.mDay, this);
		
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(this.mHourOfDay);
		timePicker.setCurrentMinute(this.mMinute);
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setOnTimeChangedListener(this);
		
		
		setDateTimeString(true);
		setDateTimeString(false);

		// キャンセルイメージのタッチイベント設定
		ImageView imgViewCanel = (ImageView) this.mView
				.findViewById(R.id.H2002CancelImageView);
		imgViewCanel.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_cancel,
				R.drawable.diary_common_cancel_on, new BackTouchListener()));

		// 完了イメージのタッチイベント設定、選択した日付を返す
		ImageView imgViewOk = (ImageView) this.mView
				.findViewById(R.id.H2002CompleteImageView);
		imgViewOk.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_complete,
				R.drawable.diary_common_complete_on, new CompleteTouchListener()));
		
		LayoutTouchListener dateTimeSelect = new LayoutTouchListener();
		this.mView.findViewById(R.id.H2002DateLayout).setOnTouchListener(dateTimeSelect);
		this.mView.findViewById(R.id.H2002TimeLayout).setOnTouchListener(dateTimeSelect);
		
		// setDisplay only switches when the requested picker is currently GONE, so the result
		// depends on the visibility the layout starts with.
		setDisplay(display);
		
		setDateTimeString(true);
	}

	/**
	 * Snaps an out-of-range year back to the nearest limit, moving the picker there with the same
	 * month and day, then stores the date and refreshes the date label.
	 */
	@Override	
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int day){
		// 選択できる年を2012年から2022年に制限する
		if(year < Constants.CALENDER_MIN_YEAR){
			year = Constants.CALENDER_MIN_YEAR;
			view.updateDate(year, monthOfYear, day);
		}else if(year > Constants.CALENDER_MAX_YEAR){
			year = Constants.CALENDER_MAX_YEAR;
			view.updateDate(year, monthOfYear, day);
		}
		this.mYear = year;
		this.mMonthOfYear = monthOfYear;
		this.mDay = day;
		setDateTimeString(true);
	}
	
	/**
	 * hourOfDay runs 0 to 23 because the picker was set to 24-hour view; only the time label is
	 * refreshed.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.mHourOfDay = hourOfDay;
		this.mMinute = minute;
		setDateTimeString(false);
	}
	
	/**
	 * Marks the active row with background01 and black text and the other with background02 and
	 * blue text; asking for the picker already visible changes nothing.
	 */
	private void setDisplay(boolean displayDate){
		DatePicker datePicker = (DatePicker) this.mView.findViewById(R.id.h2002DatePicker);
		TimePicker timePicker =(TimePicker) this.mView.findViewById(R.id.H2002TimePicker);
		
		View dateLayout = (View)this.mView.findViewById(R.id.H2002DateLayout);
		View timeLayout = (View)this.mView.findViewById(R.id.H2002TimeLayout);
		
		TextView dateTextView = (TextView) this.mView.findViewById(R.id.H2002DateTextView);
		TextView timeTextView = (TextView) this.mView.findViewById(R.id.H2002TimeTextView);
		
		Resources resource = this.mView.getResources();
		
		if(displayDate){
			if(datePicker.getVisibility() == View.GONE){
				datePicker.setVisibility(View.VISIBLE);
				dateLayout.setBackgroundResource(R.drawable.h2002_background01);
				dateTextView.setTextColor(resource.getColor(R.color.black));
				
				timePicker.setVisibility(View.GONE);
				timeLayout.setBackgroundResource(R.drawable.h2002_background02);
				timeTextView.setTextColor(resource.getColor(R.color.DialyCommonBlueTextColor));
			}
		}else{
			if(timePicker.getVisibility() == View.GONE){
				timePicker.setVisibility(View.VISIBLE);
				timeLayout.setBackgroundResource(R.drawable.h2002_background01);
				timeTextView.setTextColor(resource.getColor(R.color.black));
				
				datePicker.setVisibility(View.GONE);
				dateLayout.setBackgroundResource(R.drawable.h2002_background02);
				dateTextView.setTextColor(resource.getColor(R.color.DialyCommonBlueTextColor));
			}
		}
	}
	
	/**
	 * Builds a Calendar from the five fields and writes either the formatted date with its short
	 * weekday name or HH:mm to the matching label, e.g. hour 9, minute 5 shows 09:05.
	 */
	private void setDateTimeString(boolean isDate){
		Calendar calendar = Calendar.getInstance();
		calendar.set(this.mYear, this.mMonthOfYear, this.mDay, this.mHourOfDay, this.mMinute);

		SimpleDateFormat dateFormat;
		TextView textView;
		
		if(isDate){
			dateFormat = new SimpleDateFormat("yyyy'\u5e74'MM'\u6708'dd'\u65e5 ('E')'");
			textView = (TextView)this.mView.findViewById(R.id.H2002DateTextView);	
		} else {
			dateFormat = new SimpleDateFormat("HH:mm");
			textView = (TextView)this.mView.findViewById(R.id.H2002TimeTextView);
		}
		String dateTimeString = dateFormat.format(calendar.getTime());
		
		if( dateTimeString != null ){
			textView.setText(dateTimeString);
		}		
	}
	
	/**
	 * 時間日付のレイアウトタッチイベントクラス
	 */
	protected class LayoutTouchListener implements View.OnTouchListener{

		/**
		 * Consumes every touch event on either row, so down, move and up each call setDisplay;
		 * repeats do nothing because setDisplay acts only on a hidden picker.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int id = v.getId();
			switch (id) {
				case R.id.H2002DateLayout:
					setDisplay(true);
					break;
				case R.id.H2002TimeLayout:
					setDisplay(false);
					break;
			}
			return true;
		}
		
	}
	
	/**
	 * 完了イメージのタッチクラス
	 */

	private class CompleteTouchListener implements ImageTouchListener{

		/**
		 * Adds 1 back to the zero-based month before building the date string, then returns date
		 * and time with RESULT_OK and closes.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_DATE", RecordingManager.createDateString(mYear, mMonthOfYear + 1, mDay));
			intent.putExtra("EXTRA_TIME", RecordingManager.createTimeString(mHourOfDay, mMinute));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public int getHeaderResouceId() {
		return R.id.H2002Header;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h2002;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h2002_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
