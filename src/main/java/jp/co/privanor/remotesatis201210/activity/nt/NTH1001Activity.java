/*
 * Shows one month of recorded entries as a six-week grid, lets the user page between months within
 * a fixed year range, and opens the detail screen for a day that has a record. onStartImpl wires
 * the header, arrow and display-mode buttons, picks the starting month and loads the holiday list;
 * onResumeImpl then builds the grid through setCalendar. setCalendar fills mEntityMap for the
 * shown month and tags only the cells that have a record. iconChange and DateTouchListener later
 * read those tags and that map. mIsShape picks whether each record cell shows a shape/colour image
 * or a remark image.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingEntity;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 * カレンダー画面.
 *
 */
public class NTH1001Activity extends AbstractNTDiaryFooterActivity {

	/**
	 * Displayed year; onStartImpl keeps it between Constants.CALENDER_MIN_YEAR and
	 * CALENDER_MAX_YEAR, and the arrow buttons are hidden at the range ends so the user cannot
	 * page past them.
	 */
	private int mYear = 0;
	/**
	 * Displayed month, zero-based as in java.util.Calendar (0 = January, 11 = December), so it is
	 * shifted by one whenever it is shown or used in a query.
	 */
	private int mMonth = 0;
	/**
	 * Record for each day of the shown month, keyed by day of month (1 to 31); setCalendar clears
	 * and refills it, and cell tags hold the same day keys.
	 */
	private HashMap<Integer, RecordingEntity> mEntityMap = new HashMap<Integer, RecordingEntity>();
	/**
	 * True shows each record's shape/colour image, false shows its remark image; the touch
	 * listeners change it and setIconButton applies it.
	 */
	private boolean mIsShape = true;
    //　休日リスト
    private HashMap<String, Object> mHolidayMap = new HashMap<String, Object>();

    /**
     * Runs the one-time screen setup; the grid itself is not drawn here but in onResumeImpl.
     */
    @Override
    protected void onStartImpl() {

        // The header buttons are looked up under the header view, while the other controls are
        // looked up from the whole screen view.
        View header = this.mView.findViewById(R.id.H1001Header);

        // ヘッダー設定
        ImageView imageView = null;

        imageView = (ImageView) header.findViewById(R.id.HeaderTopImageView);
        imageView.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.common_btn_top,
						R.drawable.common_btn_top_pressed,
						new HeaderTopTouchListener()));

        imageView = (ImageView) header.findViewById(R.id.HeaderPlusImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.h1001_plus,
						R.drawable.h1001_plus_on,
						new PlusTouchListener()));

        // 年月設定
        Calendar calendar = Calendar.getInstance();
		// Start from the current month; for a date before the range it is clamped to January of
		// the first year, and after the range to December of the last year.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);

		// 2012年1月～2022年12月の範囲に収める
		if ( mYear < Constants.CALENDER_MIN_YEAR ) {
			mYear = Constants.CALENDER_MIN_YEAR;
			mMonth = Calendar.JANUARY;
		}
		else if ( mYear > Constants.CALENDER_MAX_YEAR ) {
			mYear = Constants.CALENDER_MAX_YEAR;
			mMonth = Calendar.DECEMBER;
		}

        // Draws the title once here; setCalendar draws it again on every rebuild.
        setCalenderTitle();

        // 月移動ボタン設定
        imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowLeftImageView);
        // The left and right arrows share one listener class, which tells them apart by view id.
        imageView.setOnTouchListener(new ImageViewTouchListener(
								R.drawable.h1001_arrow_left,
								R.drawable.h1001_arrow_left_on,
								new monthChangeTouchListener()));

        imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowRightImageView);
        imageView.setOnTouchListener(new ImageViewTouchListener(
								R.drawable.h1001_arrow_right,
								R.drawable.h1001_arrow_right_on,
								new monthChangeTouchListener()));

        // 種類/アイコンボタン設定
        setIconButton();

        //　休日リスト作成
        String[] array = this.getResources().getStringArray(R.array.HolidayList);
        // Only the keys matter; a holiday matches when a cell's createDateString value, such as
        // "2012/01/09", is found here, so each list entry must use that same zero-padded format.
        for(String str : array)
            mHolidayMap.put(str, null);

		// フッター設定
		setupFooter(R.id.H1001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
    }

    /**
     * Rebuilds the whole grid each time the screen returns to the foreground, so records changed
     * on other screens are shown.
     */
    @Override
    protected void onResumeImpl() {

		// カレンダー設定
		setCalendar();
	}

	/**
	 * 前後月移動ボタンの表示設定.
	 */
	private void setMonthChangeButtonVisibility() {
		// At the first allowed month only the left arrow is hidden, and at the last allowed month
		// only the right arrow is hidden; any other month shows both again after a boundary was
		// left.
		if (mYear == Constants.CALENDER_MIN_YEAR && mMonth == Calendar.JANUARY) {
			// 2012年1月表示時
			ImageView imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowLeftImageView);
			imageView.setVisibility(View.INVISIBLE);
		}
		else if (mYear == Constants.CALENDER_MAX_YEAR && mMonth == Calendar.DECEMBER) {
			// 2022年12月表示時
			ImageView imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowRightImageView);
			imageView.setVisibility(View.INVISIBLE);
		}
		else {
			ImageView imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowLeftImageView);
			imageView.setVisibility(View.VISIBLE);

			imageView = (ImageView) this.mView.findViewById(R.id.H1001ArrowRightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * カレンダータイトル（〇〇〇〇年〇　月）設定.
	 */
	private void setCalenderTitle() {
		TextView textView = (TextView) this.mView.findViewById(R.id.H1001YearMonthTextView);
		// Adds one to the zero-based month, so mYear 2012 with mMonth 0 gives "2012年1月".
		textView.setText(String.valueOf(mYear) + "年" + String.valueOf(mMonth+1) + "月");
	}

	/**
	 * 種類/アイコン表示ボタン設定.
	 */
	private void setIconButton() {

		// The button for the active mode shows its "on" image with no listener, so pressing it
		// again does nothing; the other button gets a listener that switches the mode.
		if (mIsShape) {
			// 種類表示

			// 種類ボタン設定
			ImageView shape = (ImageView) this.mView.findViewById(R.id.H1001ShapeImageView);
			shape.setImageResource(R.drawable.h1001_button1_on);
			shape.setOnTouchListener(null);

			// アイコンボタン設定
			ImageView icon = (ImageView) this.mView.findViewById(R.id.H1001RemarkImageView);
			icon.setImageResource(R.drawable.h1001_button2);
			icon.setOnTouchListener(new ImageViewTouchListener(
										R.drawable.h1001_button2,
										R.drawable.h1001_button2_on,
										new IconChangeTouchListener()));
		}
		else {
			// アイコン表示

			// 種類ボタン設定
			ImageView shape = (ImageView) this.mView.findViewById(R.id.H1001ShapeImageView);
			shape.setImageResource(R.drawable.h1001_button1);
			shape.setOnTouchListener(new ImageViewTouchListener(
										R.drawable.h1001_button1,
										R.drawable.h1001_button1_on,
										new IconChangeTouchListener()));

			// アイコンボタン設定
			ImageView icon = (ImageView) this.mView.findViewById(R.id.H1001RemarkImageView);
			icon.setImageResource(R.drawable.h1001_button2_on);
			icon.setOnTouchListener(null);
		}

		// 種類/アイコン表示更新
		iconChange();
	}

	/**
	 * アイコンイメージ設定.
	 *
	 * @param view 日付の表示を行うView
	 * @param entity 記録データ
	 */
	private void setIconImage(View view, RecordingEntity entity) {
		// Both image views sit in the same cell, and only one is made visible depending on
		// mIsShape.
		ImageView colorView = (ImageView) view.findViewById(R.id.H1001CalenderColorImageView);
		ImageView remarkView = (ImageView) view.findViewById(R.id.H1001CalenderRemarkImageView);

		// The entity's shape value (1 to 7) picks the image family and its color value (1 to 6)
		// picks the variant; any other value hides the image instead of showing a stale one.
		if (mIsShape) {
			colorView.setVisibility(View.VISIBLE);
			remarkView.setVisibility(View.INVISIBLE);

			switch(entity.shape){
			case 1:	// こまる
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_komaru_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_komaru_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_komaru_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_komaru_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_komaru_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_komaru_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 2:	// カッチン
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_kattin_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_kattin_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_kattin_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_kattin_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_kattin_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_kattin_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 3:	// ヒビ
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_hiby_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_hiby_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_hiby_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_hiby_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_hiby_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_hiby_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 4:	// イッポン
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_ippon_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_ippon_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_ippon_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_ippon_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_ippon_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_ippon_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 5:	// フンヨウ
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_hunyao_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_hunyao_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_hunyao_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_hunyao_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_hunyao_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_hunyao_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 6:	// ドロ
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_doro_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_doro_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_doro_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_doro_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_doro_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_doro_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			case 7:	// ユルオ
				switch(entity.color){
				case 1:	colorView.setImageResource(R.drawable.diary_common_yuruo_lightbrown_s);	break;
				case 2:	colorView.setImageResource(R.drawable.diary_common_yuruo_brown_s);	break;
				case 3:	colorView.setImageResource(R.drawable.diary_common_yuruo_black_s);	break;
				case 4:	colorView.setImageResource(R.drawable.diary_common_yuruo_red_s);	break;
				case 5:	colorView.setImageResource(R.drawable.diary_common_yuruo_white_s);	break;
				case 6:	colorView.setImageResource(R.drawable.diary_common_yuruo_other_s);	break;
				default: colorView.setVisibility(View.INVISIBLE);			break;
				}
				break;
			default:
				colorView.setVisibility(View.INVISIBLE);
				break;
			}
		}
		else {
			// Remark values 1 to 5 each map to one image; any other value leaves the cell with no
			// icon.
			colorView.setVisibility(View.INVISIBLE);
			remarkView.setVisibility(View.VISIBLE);

			switch(entity.remark){
			case 1:	remarkView.setImageResource(R.drawable.diary_common_kaiben);	break;
			case 2: remarkView.setImageResource(R.drawable.diary_common_futsuu);	break;
			case 3: remarkView.setImageResource(R.drawable.diary_common_fukai);	break;
			case 4:	remarkView.setImageResource(R.drawable.diary_common_onaka);	break;
			case 5: remarkView.setImageResource(R.drawable.diary_common_oshiri);	break;
			default:
				remarkView.setVisibility(View.INVISIBLE);	break;
			}
		}
	}

	/**
	 * 年月日の文字列を作成する.
	 *
	 * @param year 年
	 * @param month 月
	 * @param day 日(0の場合は年月のみ)
	 *
	 * @return 年月日の文字列
	 */
	private String createDateString(int year, int month, int day) {
        // Month and day are zero-padded to two digits, so (2012, 3, 5) gives "2012/03/05"; a day
        // of 0 or less drops the day part and gives "2012/03".
        String dateStr = null;
        dateStr = String.valueOf(year) + "/";
        dateStr += (month < 10 ? "0" : "") + String.valueOf(month);

        if (day > 0) {
             dateStr += "/" + (day >= 10 ? "" : "0") + String.valueOf(day);
        }

		return dateStr;
	}

	/**
	 * カレンダーを作成する.
	 */
	private void setCalendar() {

		// 前後月移動ボタンの表示設定
		setMonthChangeButtonVisibility();

		// カレンダータイトル設定
		setCalenderTitle();

        // 今日の日付を取得します．
        Calendar calendarToday = Calendar.getInstance();
        // Today is cut to midnight so that it compares equal to the midnight values of the grid's
        // cursor calendar.
        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);
        calendarToday.set(Calendar.MILLISECOND, 0);

		// 指定月に記録のある記録データをMAPに登録
		mEntityMap.clear();

		// The month is passed one-based; each returned entity's date is split on "-" and its third
		// part becomes the map key, so "2012-03-05" is stored under day 5, and a later entity for
		// the same day replaces an earlier one.
		for( RecordingEntity entity : RecordingManager.getInstance().getRecordingListData(
														mYear,
														mMonth + 1,
														0,
														null) ) {

			// キー（日付）
			String[] work = entity.date.split("-");	// 年-月-日 に分割

			// The grid container must hold at least six row LinearLayouts; the old cells in every
			// row are removed before new ones are added.
			mEntityMap.put(Integer.valueOf(work[2]), entity);
		}

		// LinearLayoutを初期化する為、入れ物（縦）を取得する
		LinearLayout bigContainer = (LinearLayout)this.mView.findViewById(R.id.H1001GridLayout);

		// 一度、子供を全て削除
		for ( int i = 0; i < bigContainer.getChildCount(); i++ ) {
			((LinearLayout)bigContainer.getChildAt(i)).removeAllViews();
		}

        // 指定月の月初の0時00分00秒で日付を取得し、その週の日曜日まで戻す
        Calendar calendar = Calendar.getInstance();
        // Sets the first of the shown month at 00:00:00.000, then steps back to the Sunday that
        // starts its week.
        calendar.set(mYear, mMonth, 1);
        calendar.set(mYear, mMonth, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so a month starting on Wednesday (4)
        // steps back 3 days, and one starting on Sunday does not move.
        calendar.add(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_WEEK) - 1) * -1);

        // Resources are used for the day-number colors chosen in the loop.
        Resources r = this.getResources();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout smallContainer = (LinearLayout) bigContainer.getChildAt(0);

        // weekCount is the row (0 to 5) and dayCount the column (0 = Sunday to 6 = Saturday);
        // together they pick the border variant of each cell's background.
        int weekCount = 0;
        int weekMaxCount = 6;
        int dayCount = 0;
        // Always draws 42 cells (6 weeks × 7 days), so the grid size does not change from month to
        // month and leading or trailing days of the next or previous month fill the gaps.
        int dayMaxCount = 7 * weekMaxCount;

        for(int i=0; i<dayMaxCount;){
            // Each cell is inflated fresh with no parent and added to the current row at the end
            // of the loop body.
            View grid = inflater.inflate(R.layout.h1001grid, null);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            TextView date = (TextView)grid.findViewById(R.id.H1001CalenderDateTextView);
            date.setText(String.valueOf(day));

            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The zero-based Calendar month is shifted to one-based here so the string matches the
            // holiday list format.
            String dateStr = createDateString(year, month+1, day);

            // Only cells of the shown month get a touch listener, record icons and a tag; days of
            // the next or previous month are drawn greyed and cannot be tapped.
            if (month == mMonth) {

				// タッチリスナーを設定
				grid.setOnTouchListener(new DateTouchListener());

				// 当月分の表示
				if (mHolidayMap.containsKey(dateStr)) {
					// A listed holiday takes the Sunday color before the weekday switch is
					// checked, so a holiday on a Saturday shows in the Sunday color.
					date.setTextColor(r.getColor(R.color.DialyCalenderSundayTextColor));
				}
				else {
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
						case Calendar.SUNDAY:
							date.setTextColor(r.getColor(R.color.DialyCalenderSundayTextColor));
							break;
						case Calendar.SATURDAY:
							date.setTextColor(r.getColor(R.color.DialyCalenderSaturdayTextColor));
							break;
						default:
							date.setTextColor(r.getColor(R.color.black));
							break;
					}
				}

				// 記録アイコン表示
				RecordingEntity entity = mEntityMap.get(day);

				// The cell is tagged with its day only when a record exists, so iconChange and
				// DateTouchListener skip cells without one.
				if (entity != null) {
					setIconImage(grid, entity);

					// メモのアイコンを表示
		            if ( entity.memo != null && entity.memo.length() != 0 ) {
		                ImageView markMemo = (ImageView)grid.findViewById(R.id.H1001CalenderMemoImageView);
		                markMemo.setVisibility(View.VISIBLE);
		            }

					// 日付をTag情報として保持
					grid.setTag(Integer.valueOf(day));
				}

				// Background
				View box = grid.findViewById(R.id.H1001CalenderDateLayout);

				// The cursor calendar is at midnight with zeroed milliseconds like calendarToday,
				// so compareTo returns 0 only for today's cell.
				Calendar check = (Calendar)calendar.clone();
				// Background priority is today (gray), then a day with a record (blue), then
				// white; in each color the last row uses the "bottom" images, and columns 0 and 6
				// use the left and right edge images.
				if (check.compareTo(calendarToday) == 0) {

					// 今日の日付の表示
					if(weekCount == weekMaxCount-1){
						if (dayCount == 0) {
							box.setBackgroundResource(R.drawable.h1001_bottom_gray_l);
						}
						else if (dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_bottom_gray_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_bottom_gray);
						}
					} else {
						if (dayCount == 0) {
							box.setBackgroundResource(R.drawable.h1001_gray_l);
						}
						else if (dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_gray_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_gray);
						}
					}
				}
				else if(entity != null){

					// 記録のある日付の表示
					if(weekCount == weekMaxCount-1){
						if (dayCount == 0) {
							box.setBackgroundResource(R.drawable.h1001_bottom_blue_l);
						}
						else if (dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_bottom_blue_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_bottom_blue);
						}
					}
					else {
						if (dayCount == 0) {
							box.setBackgroundResource(R.drawable.h1001_blue_l);
						}
						else if (dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_blue_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_blue);
						}
					}
				}
				else {

					// 記録のない日付の表示
					if(weekCount == weekMaxCount-1){
						if (dayCount == 0){
							box.setBackgroundResource(R.drawable.h1001_bottom_white_l);
						}
						else if (dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_bottom_white_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_bottom_white);
						}
					}
					else{
						if (dayCount == 0) {
							box.setBackgroundResource(R.drawable.h1001_white_l);
						}
						else if(dayCount == 6) {
							box.setBackgroundResource(R.drawable.h1001_white_r);
						}
						else {
							box.setBackgroundResource(R.drawable.h1001_white);
						}
					}
				}
            } else {
            	// 表示対象外の日付
            	if (mHolidayMap.containsKey(dateStr)) {
            		// Out-of-month cells use the grey variants of the same holiday, Sunday and
            		// Saturday color rules.
            		date.setTextColor(r.getColor(R.color.DialyCalenderGlaySundayTextColor));
            	}
            	else {
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						date.setTextColor(r.getColor(R.color.DialyCalenderGlaySundayTextColor));
						break;
					case Calendar.SATURDAY:
						date.setTextColor(r.getColor(R.color.DialyCalenderGlaySaturdayTextColor));
						break;
					default:
						date.setTextColor(r.getColor(R.color.DialyCalenderGlayTextColor));
						break;
					}
            	}

				// Background
				View box = grid.findViewById(R.id.H1001CalenderDateLayout);

				// Out-of-month cells always get the white background, still with the row and
				// column edge variants so the grid border stays continuous.
				if (weekCount == weekMaxCount-1){
					if (dayCount == 0){
						box.setBackgroundResource(R.drawable.h1001_bottom_white_l);
					}
					else if (dayCount == 6) {
						box.setBackgroundResource(R.drawable.h1001_bottom_white_r);
					}
					else {
						box.setBackgroundResource(R.drawable.h1001_bottom_white);
					}
				}
				else{
					if (dayCount == 0) {
						box.setBackgroundResource(R.drawable.h1001_white_l);
					}
					else if(dayCount == 6) {
						box.setBackgroundResource(R.drawable.h1001_white_r);
					}
					else {
						box.setBackgroundResource(R.drawable.h1001_white);
					}
				}
			}

            smallContainer.addView(grid);
            dayCount++;

            // The counter is advanced after the cell is added, so every seventh cell moves to the
            // next row and resets the column.
            i++;

            if(i%7 == 0){
                weekCount++;
                // After the 42nd cell this moves to a row index of 6, but the loop ends without
                // adding to it.
                smallContainer = (LinearLayout) bigContainer.getChildAt(weekCount);
                dayCount = 0;
            }

            // Moves the cursor one day forward; Calendar rolls over month and year ends on its
            // own.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
	}

	/**
	 * アイコンの表示更新を行う.
	 */
	private void iconChange() {

		// LinearLayoutを取得する
		LinearLayout bigContainer = (LinearLayout)this.mView.findViewById(R.id.H1001GridLayout);

		// Walks every cell of every row; only cells tagged with a day and still found in
		// mEntityMap get their icon redrawn.
		for ( int i = 0; i < bigContainer.getChildCount(); i++ ) {
			LinearLayout smallContainer = (LinearLayout) bigContainer.getChildAt(i);

			for ( int j = 0; j < smallContainer.getChildCount(); j++ ) {
				View view = smallContainer.getChildAt(j);

				// 日付取得
				Integer date = (Integer) view.getTag();

				// 登録データがあるか判断
				if (date != null) {
					RecordingEntity entity = mEntityMap.get(date.intValue());

					if (entity != null) {
						// アイコン設定
						setIconImage(view, entity);
					}
				}
			}
		}
	}

	/**
	 * リソースIDを取得.
	 */
    @Override
    public int getHeaderResouceId(){
        // Every returned resource id is fixed and does not depend on the design type passed in.
        return R.id.H1001Header;
    }

	/**
	 * リソースIDを取得.
	 */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.h1001;
    }

	/**
	 * リソースIDを取得.
	 */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.h1001_title;
    }

	/**
	 * ヘッダーを表示するか.
	 */
    @Override
    public boolean isShowActivityHeader(){
        return true;
    }

    /**
     * 新規記録ボタンタッチリスナ.
     */
    private class PlusTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
        	// Opens the screen for a new record.
        	changeActivity("nt.NTH2001Activity");
        }
    }

	/**
	 * 前後月に移動させるタッチリスナ.
	 */
    private class monthChangeTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
        	// The arrows change only the month and year; the range limits are kept by the arrow
        	// visibility set in setCalendar, not checked here.
        	switch (view.getId()) {
        	case R.id.H1001ArrowLeftImageView:	// 前月
        		// Stepping back from January (0) moves to December (11) of the previous year, for
        		// example 2013/0 becomes 2012/11.
        		if (mMonth == 0) {
        			mYear--;
        			mMonth = 11;
        		}
        		else {
        			mMonth--;
        		}

    	        setCalendar();
        		break;
        	case R.id.H1001ArrowRightImageView:	// 次月
        		// Stepping forward from December (11) moves to January (0) of the next year.
        		if (mMonth == 11) {
        			mYear++;
        			mMonth = 0;
        		}
        		else {
        			mMonth++;
        		}

    	        setCalendar();
        		break;
        	}
    	}
    }

	/**
	 * 種類/アイコン表示の切替を行うタッチリスナ.
	 */
    private class IconChangeTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
        	// Sets the mode for the pressed button and rebuilds both buttons and the grid icons
        	// through setIconButton.
        	switch (view.getId()) {
        	case R.id.H1001ShapeImageView:	// 種類表示に切替
        		mIsShape = true;
        		setIconButton();
        		break;
        	case R.id.H1001RemarkImageView:	// アイコン表示に切替
        		mIsShape = false;
        		setIconButton();
        		break;
        	}
    	}
    }

	/**
	 * 日付のタッチリスナ.
	 */
    private class DateTouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			// Acts only when the finger is lifted, and returns true in every case, so the cell
			// consumes all of its touch events even when there is no record.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				// 対象の日付データを取得
				Integer date = (Integer)v.getTag();

				// Cells without a record carry no tag, so nothing happens for them.
				if (date == null) {
					// 記録無し
					return true;
				}

				// 記録データ取得
				RecordingEntity entity = mEntityMap.get(date.intValue());

				if (entity == null) {
					return true;
				}

		        // Activity遷移
		        Intent intent = new Intent();
				// The detail screen receives the entity's own date and time strings as extras,
				// naming its class explicitly by package and class name.
				intent.putExtra("EXTRA_DATE", entity.date);
				intent.putExtra("EXTRA_TIME", entity.time);
		        intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.nt.NTH2006Activity");
		        startActivity(intent);
			}

			return true;
		}
   }
}
