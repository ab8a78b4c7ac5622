/*
 * Shows a month of recording entries as a 6-by-7 day grid, with buttons to step through months and
 * to switch each day's icon between a shape-and-color picture and a remark picture. onStartImpl
 * picks the starting month, wires the buttons and loads the holiday strings, and onResumeImpl then
 * builds the grid through setCalendar. setCalendar fills mEntityMap, keyed by day of month, from
 * RecordingManager and tags each current-month cell that has an entry with its day number.
 * iconChange and DateTouchListener later use those tags and that map to redraw icons or open a
 * detail screen. mYear and mMonth, with a zero-based month, are shared by every method and are
 * changed only at start and by the arrow listener.
 */
package jp.co.privanor.remotesatis201210.activity;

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
import java.util.List;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingEntity;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 * 排便カレンダー画面
 */
public class H1001Activity extends AbstractDiaryFooterActivity {
	/** 表示月(年)　*/
	private int mYear = 0; 
	/** 表示月(月)　*/
	private int mMonth = 0;
	/** 便状態リスト　*/
	private HashMap<Integer,RecordingEntity> mEntityMap = new HashMap<Integer,RecordingEntity>();
	/** アイコン表示切り替え　*/
	private boolean mIsShape = true;
	/** 祝日リスト　*/
	private HashMap<String,Object> mHolidayMap = new HashMap<String,Object>();
	
	/**
	 * Runs before onResumeImpl, so the month, listeners and holiday map are ready when setCalendar
	 * first builds the grid.
	 */
	@Override
	protected void onStartImpl(){
		// ヘッダー上ボタン背景設定
		View footerView = mView.findViewById(R.id.H1001Header);
		ImageView homeView = (ImageView)footerView.findViewById(R.id.HeaderTopImageView);
		homeView.setOnTouchListener(new ImageViewTouchListener(
			R.drawable.common_btn_top,
			R.drawable.common_btn_top_pressed,
			new HeaderTopTouchListener()));
		// ヘッダー＋背景設定
		ImageView plusView = (ImageView)footerView.findViewById(R.id.HeaderPlusImageView);
		plusView.setOnTouchListener(new ImageViewTouchListener(
			R.drawable.h1001_plus,
			R.drawable.h1001_plus_on,
			new PlusTouchListener()));
		
		// カレンダー月設定
		final Calendar currentCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0), so mMonth stays in 0–11 everywhere, and the
		// title and the database query add 1.
		mYear = currentCalendar.get(Calendar.YEAR);
		mMonth = currentCalendar.get(Calendar.MONTH);
		// 表示可能月データ設定（2012年1月〜2022年12月）
		if(mYear < Constants.CALENDER_MIN_YEAR){
			// Only the year is compared: a current date inside the allowed years keeps its real
			// month, while one before or after the range is moved to the first or last month of
			// that range.
			mYear = Constants.CALENDER_MIN_YEAR;
			mMonth = Calendar.JANUARY;
		}else if(mYear > Constants.CALENDER_MAX_YEAR){
			mYear = Constants.CALENDER_MAX_YEAR;
			mMonth = Calendar.DECEMBER;
		}
		// Sets the title at once; setCalendar sets it again on every rebuild.
		setCalenderTitle();
		// 月変更ボタン設定
		ImageView leftView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
		// Both arrows share one listener class, which tells them apart by view id.
		leftView.setOnTouchListener(new ImageViewTouchListener(
			R.drawable.h1001_arrow_left,
			R.drawable.h1001_arrow_left_on,
			new monthChangeTouchListener()));
		ImageView rightView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
		rightView.setOnTouchListener(new ImageViewTouchListener(
			R.drawable.h1001_arrow_right,
			R.drawable.h1001_arrow_right_on,
			new monthChangeTouchListener()));
		// アイコン表示切り替え設定
		setIconButton();
		// 祝日取得
		final String[] holidayList = getResources().getStringArray(R.array.HolidayList);
		// The strings are used only as keys, like a set, and are matched against createDateString
		// output, so a holiday is found only when written exactly as zero-padded yyyy/MM/dd.
		for(String holiday : holidayList){
			mHolidayMap.put(holiday, null);
		}
		setupFooter(R.id.H1001Footer,Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
	}
	
	/**
	 * Rebuilds the whole grid and rereads the entries on every resume, so records changed while
	 * another screen was in front show up on return.
	 */
	@Override
	protected void onResumeImpl(){
		setCalendar();
	}
	
	/**月変更ボタンの表示非表示変更*/
	private void setMonthChangeButtonVisibility(){
		if(mYear == Constants.CALENDER_MIN_YEAR && mMonth == Calendar.JANUARY){
			ImageView leftView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
			leftView.setVisibility(View.INVISIBLE);
		}else if(mYear == Constants.CALENDER_MAX_YEAR && mMonth == Calendar.DECEMBER){
			ImageView rightView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
			rightView.setVisibility(View.INVISIBLE);
		}else{
			((ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView)).setVisibility(View.VISIBLE);
			((ImageView)mView.findViewById(R.id.H1001ArrowRightImageView)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * カレンダータイトル設定
	 */
	private void setCalenderTitle(){
		TextView textView = (TextView)mView.findViewById(R.id.H1001YearMonthTextView);
		// For example, mYear 2015 and mMonth 0 give "2015年1月".
		textView.setText(String.valueOf(mYear) + "年" + String.valueOf(mMonth+1) + "月");
	}
	
	/** アイコンボタンの表示切り替え */
	private void setIconButton(){
		if(mIsShape){
			ImageView shapeView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeView.setImageResource(R.drawable.h1001_button1_on);
			shapeView.setOnTouchListener(null);
			ImageView remarkView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			remarkView.setImageResource(R.drawable.h1001_button2);
			remarkView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.h1001_button2,
					R.drawable.h1001_button2_on,
					new IconChangeTouchListener()));
		}else{
			ImageView shapeView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeView.setImageResource(R.drawable.h1001_button1);
			shapeView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.h1001_button1,
					R.drawable.h1001_button1_on,
					new IconChangeTouchListener()));
			ImageView remarkView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			remarkView.setImageResource(R.drawable.h1001_button2_on);
			remarkView.setOnTouchListener(null);
		}
		// Touches only cells that exist, so before the first setCalendar call it redraws nothing.
		iconChange();
	}
	
	/**
	 * 設定項目によるアイコン表示設定
	 * @param dateView
	 * @param entity
	 */
	private void setIconImage(View dateView,RecordingEntity entity){
		// Both image views are set VISIBLE or INVISIBLE on each call, so a cell drawn in one mode
		// switches cleanly when the mode is toggled.
		ImageView colorImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderColorImageView);
		ImageView remarkImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderRemarkImageView);
		if(mIsShape){
			colorImageView.setVisibility(View.VISIBLE);
			remarkImageView.setVisibility(View.INVISIBLE);
			// 形状(1〜7)と色(1:薄茶 2:茶 3:黒 4:赤 5:白 6:その他)でアイコンを選択
			switch (entity.shape) {
			case 1:
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_other_s);
					break;
				// An unknown color hides the shape icon; the remark view was already hidden above,
				// so the cell shows no icon.
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 2:
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 3:// ヒビのある便
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 4:// 一本の便
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 5:
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 6:// ドロッとした便
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_doro_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_doro_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_doro_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_doro_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_doro_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_doro_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 7:// ゆるーい便
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_red_s);
					break;
				case 5:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			// A shape outside 1–7 hides the icon whatever the color is.
			default:
				colorImageView.setVisibility(View.INVISIBLE);
				break;
			}
		}else{
			// Remark mode shows only the remark icon, chosen by entity.remark alone; shape and
			// color are ignored.
			colorImageView.setVisibility(View.INVISIBLE);
			remarkImageView.setVisibility(View.VISIBLE);
			switch (entity.remark) {
			case 1:// 快便
				remarkImageView.setImageResource(R.drawable.diary_common_kaiben);
				break;
			case 2:// 普通
				remarkImageView.setImageResource(R.drawable.diary_common_futsuu);
				break;
			case 3:// 不快
				remarkImageView.setImageResource(R.drawable.diary_common_fukai);
				break;
			case 4:// おなか
				remarkImageView.setImageResource(R.drawable.diary_common_onaka);
				break;
			case 5:// おしり
				remarkImageView.setImageResource(R.drawable.diary_common_oshiri);
				break;
			// A remark of 0 or above 5 leaves the cell with no icon at all.
			default:
				remarkImageView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	
	/**
	 * 年月から日付データの作成
	 * @param year 年
	 * @param month 月
	 * @param date 日
	 * @return yyyy/MM/dd 形式の文字列（日が0以下の場合は yyyy/MM）
	 */
	private String createDateString(int year,int month,int date){
		// Expects a one-based month; single digits are padded with a zero, so (2013, 5, 3) gives
		// "2013/05/03" and (2013, 11, 0) gives "2013/11".
		String dateStr = String.valueOf(year)+"/";
			 dateStr +=(month<10?"0":"")+String.valueOf(month);
			 dateStr = (date>0)?
					 dateStr+"/"+(date<10?"0":"")+String.valueOf(date):
						 dateStr;
		return dateStr;
	}
	
	/**
	 * データベースのデータよりカレンダー表示を設定する。
	 */
	private void setCalendar(){
		// Arrow visibility and title are refreshed here because this is the one path both resume
		// and month changes go through.
		setMonthChangeButtonVisibility();
		setCalenderTitle();
		// 現在の年月
		Calendar currentCal = Calendar.getInstance();
		// Clearing the time down to milliseconds lets compareTo against a grid cell set to
		// midnight return 0 only for today's cell.
		currentCal.set(Calendar.HOUR_OF_DAY, 0);
		currentCal.set(Calendar.MINUTE, 0);
		currentCal.set(Calendar.SECOND, 0);
		currentCal.set(Calendar.MILLISECOND, 0);
		// 日付毎にデータを保持
		mEntityMap.clear();
		// The query takes a one-based month, hence mMonth+1.
		List<RecordingEntity> entityList = RecordingManager.getInstance().getRecordingListData(mYear, mMonth+1, 0,null);
		for(RecordingEntity entity : entityList){
			// The entity date is split on "-" and its third field is read as the day of month; a
			// second entry on the same day replaces the first, so only the last one in the list is
			// shown.
			String[] str = entity.date.split("-");
			// Integer.valueOf throws NumberFormatException if that field is not a plain number.
			mEntityMap.put(Integer.valueOf(str[2]), entity);
		}
		
		// グリッドの設定
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		// レイアウトクリア
		for(int row=0;row < gridLayout.getChildCount();row++){
			// Only the cells are removed; the row layouts stay, because the build loop below adds
			// cells into the grid's first six children.
			LinearLayout layout = (LinearLayout)gridLayout.getChildAt(row);
			layout.removeAllViews();
		}
		// カレンダー設定
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear,mMonth,1);
		// The second set also zeroes hour, minute and second, and the millisecond line after it
		// completes the midnight value used in compareTo.
		calendar.set(mYear,mMonth,1,0,0,0);
		calendar.set(Calendar.MILLISECOND, 0);
		// １日の曜日を取得
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// 画面上カレンダー表示地点へ移動
		calendar.add(Calendar.DATE, (dayOfWeek-Calendar.SUNDAY) *-1);
		
		Resources resources = getResources();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 1行目のレイアウト
		LinearLayout layout = (LinearLayout)gridLayout.getChildAt(0);
		// line is the grid row (0–5) and row is the column within it (0 = Sunday, 6 = Saturday).
		int line = 0;
		int row = 0;
		View dateView = null;
		// 42 cells fill six full weeks, enough for any month; after the last cell line becomes 6
		// and getChildAt(6) is fetched but never used.
		for(int day=0;day < 42;day++){
			// Each cell is inflated fresh with no parent; it is attached to the current row's
			// layout further down.
			dateView = inflater.inflate(R.layout.h1001grid, null);
			int date = calendar.get(Calendar.DATE);
			TextView dateText = (TextView)dateView.findViewById(R.id.H1001CalenderDateTextView);
			dateText.setText(String.valueOf(date));
			int month = calendar.get(Calendar.MONTH);
			// 日付による文字設定
			String strDate = createDateString(calendar.get(Calendar.YEAR), month+1,date);
			// Only cells of the displayed month get the touch listener, entry icons and the
			// today/record backgrounds; cells from the months before and after get grey text and a
			// plain white background.
			if(month == mMonth){
				dateView.setOnTouchListener(new DateTouchListener());
				// 現在月のカレンダーの設定
				if(mHolidayMap.containsKey(strDate)){
					dateText.setTextColor(resources.getColor(R.color.DialyCalenderSundayTextColor));
				}else{
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						dateText.setTextColor(resources.getColor(R.color.DialyCalenderSundayTextColor));
						break;
					case Calendar.SATURDAY:
						dateText.setTextColor(resources.getColor(R.color.DialyCalenderSaturdayTextColor));
						break;
					default:
						dateText.setTextColor(resources.getColor(R.color.black));
						break;
					}
				}
				// データの取得
				RecordingEntity entity = mEntityMap.get(date);
				if(entity != null){
					setIconImage(dateView, entity);
					// メモがあればメモアイコンを表示
					if(entity.memo != null && entity.memo.length() != 0){
						ImageView memoImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderMemoImageView);
						memoImageView.setVisibility(View.VISIBLE);
					}
					// The tag is set only when an entry exists; iconChange and DateTouchListener
					// treat a cell without a tag as empty.
					dateView.setTag(date);
				}
				//　背景の設定（ブルー、グレイ、ホワイト）
				View dateLayout = dateView.findViewById(R.id.H1001CalenderDateLayout);
				// Today's cell gets the gray background even when it has an entry, so blue appears
				// only on other days with records.
				if(calendar.compareTo(currentCal) == 0){
					// Row 5 is the bottom row and uses the "bottom" drawables, and columns 0 and 6
					// use the left and right edge variants.
					if(line == 5){
						if(row == 0){
							dateLayout.setBackgroundResource(R.drawable.h1001_bottom_gray_l);
						}else if(row == 6){
							dateLayout.setBackgroundResource(R.drawable.h1001_bottom_gray_r);
						}else {
							dateLayout.setBackgroundResource(R.drawable.h1001_bottom_gray);
						}
					}else{
						if(row == 0){
							dateLayout.setBackgroundResource(R.drawable.h1001_gray_l);
						}else if(row == 6){
							dateLayout.setBackgroundResource(R.drawable.h1001_gray_r);
						}else {
							dateLayout.setBackgroundResource(R.drawable.h1001_gray);
						}
					}
				}else{
					if(entity != null){
						if(line == 5){
							if(row == 0){
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_blue_l);
							}else if(row == 6){
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_blue_r);
							}else {
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_blue);
							}
						}else{
							if(row == 0){
								dateLayout.setBackgroundResource(R.drawable.h1001_blue_l);
							}else if(row == 6){
								dateLayout.setBackgroundResource(R.drawable.h1001_blue_r);
							}else {
								dateLayout.setBackgroundResource(R.drawable.h1001_blue);
							}
						}
					}else{
						if(line == 5){
							if(row == 0){
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white_l);
							}else if(row == 6){
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white_r);
							}else {
								dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white);
							}
						}else{
							if(row == 0){
								dateLayout.setBackgroundResource(R.drawable.h1001_white_l);
							}else if(row == 6){
								dateLayout.setBackgroundResource(R.drawable.h1001_white_r);
							}else {
								dateLayout.setBackgroundResource(R.drawable.h1001_white);
							}
							
						}
						
					}
				}
			}else{
				// 前後月のカレンダーの設定
				if(mHolidayMap.containsKey(strDate)){
					dateText.setTextColor(resources.getColor(R.color.DialyCalenderGlaySundayTextColor));
				}else{
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						dateText.setTextColor(resources.getColor(R.color.DialyCalenderGlaySundayTextColor));
						break;
					case Calendar.SATURDAY:
						dateText.setTextColor(resources.getColor(R.color.DialyCalenderGlaySaturdayTextColor));
						break;
					default:
						dateText.setTextColor(resources.getColor(R.color.DialyCalenderGlayTextColor));
						break;
					}
				}
				// Adjacent-month cells always get the white background, even if an entry exists on
				// that date.
				View dateLayout = dateView.findViewById(R.id.H1001CalenderDateLayout);
				if(line == 5){
					if(row == 0){
						dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white_l);
					}else if(row == 6){
						dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white_r);
					}else {
						dateLayout.setBackgroundResource(R.drawable.h1001_bottom_white);
					}
				}else{
					if(row == 0){
						dateLayout.setBackgroundResource(R.drawable.h1001_white_l);
					}else if(row == 6){
						dateLayout.setBackgroundResource(R.drawable.h1001_white_r);
					}else {
						dateLayout.setBackgroundResource(R.drawable.h1001_white);
					}
				}
			}
			// カレンダー設定
			layout.addView(dateView);
			// After seven cells the next row layout is fetched and the column index goes back to
			// 0.
			row++;
			if(row >= 7){
				line++;
				layout = (LinearLayout)gridLayout.getChildAt(line);
				row = 0;
			}
			// 次の日付へ移動
			calendar.add(Calendar.DATE, 1);
		}
	}
	
	/**
	 * 表示アイコン切替
	 */
	private void iconChange(){
		// グリッドの設定
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		// Redraws only the icons of tagged cells and does not rebuild the grid, so backgrounds,
		// text colors and memo icons stay as setCalendar left them.
		for(int line=0;line < gridLayout.getChildCount();line++){
			LinearLayout layout = (LinearLayout)gridLayout.getChildAt(line);
			for(int row=0;row < layout.getChildCount();row++){
				View dateView = (View)layout.getChildAt(row);
				// Cells without an entry have a null tag and are skipped.
				Integer date = (Integer)dateView.getTag();
				if(date != null){
					RecordingEntity entity = mEntityMap.get(date);
					if(entity != null){
						setIconImage(dateView, entity);
					}
				}
			}
		}
	}
	
	@Override
	public int getHeaderResouceId(){
		// Gives the header's view id.
		return R.id.H1001Header;
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same layout is returned for every design type.
		return jp.co.privanor.remotesatis201210.R.layout.h1001; 
	}
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same title image is returned for every design type.
		return jp.co.privanor.remotesatis201210.R.drawable.h1001_title;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		// Asks for the activity header to be shown.
		return true;
	}

	// タッチアクション関連
	/**
	 * ＋ボタン
	 */
	private class PlusTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View v) {
			// Opens the entry screen by name through changeActivity; the grid is rebuilt on return
			// because onResumeImpl calls setCalendar.
			changeActivity("H2001Activity");
		}
	}
	
	/**
	 * 月の移動ボタン
	 */
	private class monthChangeTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view){
			// For example, a left tap in January 2015 moves to December 2014; there is no range
			// check here, as the limits are kept only by setCalendar hiding the arrow at each end.
			switch(view.getId()){
			case R.id.H1001ArrowLeftImageView:
				if(mMonth == Calendar.JANUARY){
					mYear--;
					mMonth = Calendar.DECEMBER;
				}else{
					mMonth--;
				}
				setCalendar();
				break;
			case R.id.H1001ArrowRightImageView:
				if(mMonth == Calendar.DECEMBER){
					mYear++;
					mMonth = Calendar.JANUARY;
				}else{
					mMonth++;
				}
				setCalendar();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * アイコン切り替え処理
	 */
	private class IconChangeTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view){
			// Only the button for the inactive mode has this listener attached, so each tap
			// switches the mode and setIconButton swaps which button listens.
			switch(view.getId()){
			case R.id.H1001ShapeImageView:
				mIsShape = true;
				setIconButton();
				break;
			case R.id.H1001RemarkImageView:
				mIsShape = false;
				setIconButton();
				break;
			}
		}
	}
	
	/**
	 * 日付選択処理
	 */
	private class DateTouchListener implements View.OnTouchListener{
		public boolean onTouch(View v,MotionEvent event){
			// Acts on the finger lifting; returning true for every event, including ACTION_DOWN,
			// is what makes Android deliver the later ACTION_UP to this listener.
			if(event.getAction() == MotionEvent.ACTION_UP){
				Integer date = (Integer)v.getTag();
				// 選択処理
				if(date == null) return true;
				RecordingEntity entity = mEntityMap.get(date);
				if(entity == null)return true;
				
				Intent intent = new Intent();
				// Passes the entry's date and time strings as stored and starts the detail screen
				// by its explicit class name.
				intent.putExtra("EXTRA_DATE", entity.date);
				intent.putExtra("EXTRA_TIME", entity.time);
				intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.H2006Activity");
				startActivity(intent);
			}
			return true;
		}
	}
}
