/*
 * Shared base for the diary data screens. onStartImpl reads the summary mode and target month from
 * the starting Intent, falls back to the current month when they are missing, and counts the days
 * since the oldest recording. setupDataHeader wires the header buttons, and the two title setters
 * build the header text with a per-day average. The touch listeners switch between total and
 * monthly mode, step the month, or restart as H1003/H1004/H1005Activity carrying the same extras.
 * Subclasses supply the header layout id and redraw in changeDisplaySummaryType, while mCalendar
 * and mSummaryTypeTotal are the state all of these read and write.
 */
package jp.co.privanor.remotesatis201210.activity;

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
 * H100X系アクティビティの基底クラス
 *
 */
public abstract class AbstractDiaryDataActivity extends AbstractDiaryFooterActivity {

    /**
     * サマリー表示タイプ <br>
     * true:合計 false:月別
     */
    protected boolean mSummaryTypeTotal = true;

    /**
     * 対象年月データ
     */
    protected Calendar mCalendar = null;

    /**
     * 利用日数
     */
    protected long mUseDay = 0;

    /**
     * Sets mSummaryTypeTotal, mCalendar and mUseDay; the title setters read mCalendar and mUseDay,
     * so this has to have run before either of them.
     */
    @Override
    protected void onStartImpl() {

        // These extras are written by changeActivityDiaryData: type 1 means total and 2 means
        // monthly, and the month is 0-based as in Calendar.MONTH. Missing extras default to 0, -1
        // and -1, which force the fallback below.
        Intent intent = getIntent();
        // サマリータイプ
        int summaryType = intent.getIntExtra("EXTRA_SUMMARY_TYPE", 0);
        // 脱衣日(年)
        int year = intent.getIntExtra("EXTRA_YEAR", -1);
        // 脱衣日(月)
        int month = intent.getIntExtra("EXTRA_MONTH", -1);

        mCalendar = Calendar.getInstance();

        // サマー表示情報がなければデフォルト応じて設定
        if (0 == summaryType || 0 >= year || 0 > month) {
            // Fallback: the current year and month are used, and mSummaryTypeTotal keeps its prior
            // value (true unless changed). A year outside CALENDER_MIN_YEAR..CALENDER_MAX_YEAR is
            // clamped to January of the minimum or December of the maximum, the same ends that
            // setMonthChangeButtonVisibility treats as arrow limits.
            year = mCalendar.get(Calendar.YEAR);
            month = mCalendar.get(Calendar.MONTH);
            if (year < Constants.CALENDER_MIN_YEAR) {
                month = Calendar.JANUARY;
                year = Constants.CALENDER_MIN_YEAR;
            } else if (Constants.CALENDER_MAX_YEAR < year) {
                year = Constants.CALENDER_MAX_YEAR;
                month = Calendar.DECEMBER;
            }
        } else {
            // Any nonzero type other than 1 selects monthly mode.
            mSummaryTypeTotal = 1 == summaryType ? true : false;
        }

        // Day 1 is set so later month steps with Calendar.add never clamp a day such as 31 into a
        // shorter month; the time of day stays at the current clock time.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // 最も古い脱衣日を取得
        RecordingManager recordingManager = RecordingManager.getInstance();
        // Without a usable oldest date, mUseDay keeps its previous value, which starts at 0.
        String dateStr = recordingManager.getOldestRecordingDate();
        if (null == dateStr || 0 == dateStr.length()) {
            return;
        }

        // 最も古い脱衣日の年月日を取得
        String[] splitDate = dateStr.split(" ");
        // The string must be exactly one date part and one time part separated by a single space,
        // with the date written as year-month-day joined by hyphens; any other shape returns
        // early.
        if (2 != splitDate.length) {
            return;
        }
        splitDate = splitDate[0].split("-");
        if (3 != splitDate.length) {
            return;
        }

        // A non-numeric part makes Integer.valueOf throw NumberFormatException, which is not
        // caught here. The month is shifted to 0-based for Calendar.
        int oldestYear = Integer.valueOf(splitDate[0]);
        int oldestMonth = Integer.valueOf(splitDate[1]) - 1;
        int oldestDay = Integer.valueOf(splitDate[2]);

        Calendar temp = Calendar.getInstance();
        // temp keeps the current time of day, so start and now differ by whole days, apart from a
        // daylight-saving shift.
        temp.set(oldestYear, oldestMonth, oldestDay);

        long start = temp.getTimeInMillis();
        long now = Calendar.getInstance().getTimeInMillis();

        long time = now - start;
        // Integer division floors to whole days, and +1 counts the first day itself: an oldest day
        // five days before today gives 5 * 86,400,000 / 86,400,000 + 1 = 6, and a first recording
        // made today gives 1.
        mUseDay = time / (1000 * 60 * 60 * 24) + 1;

    }

    /**
     * データヘッダを設定
     */
    protected void setupDataHeader() {

        // Returns quietly when the subclass layout has no header view.
        View header = mView.findViewById(getDataHeaderResouceId());
        if (null == header) {
            // ビューがないなので何もしない
            return;
        }

        // 形状
        ImageView dataShapeImageView = (ImageView) header.findViewById(R.id.DiaryDataShapeImageView);
        // Each image gets an ImageViewTouchListener with its normal and alternate drawables and
        // the callback to run. The three type buttons share TypeTouchListener, which picks the
        // target screen by view id.
        dataShapeImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_keijou, R.drawable.diary_common_keijou_select, new TypeTouchListener()));

        // カラー
        ImageView dataColorImageView = (ImageView) header.findViewById(R.id.DiaryDataColorImageView);
        dataColorImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_iro, R.drawable.diary_common_iro_select, new TypeTouchListener()));

        // 感想
        ImageView dataRemarkImageView = (ImageView) header.findViewById(R.id.DiaryDataRemarkImageView);
        dataRemarkImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_kansou, R.drawable.diary_common_kansou_select, new TypeTouchListener()));

        // 左ボタン
        ImageView leftImageView = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
        // Both arrows share ArrowTouchListener, which tells left from right by view id.
        leftImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ArrowTouchListener()));

        // 右ボタン
        ImageView rightImageView = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
        rightImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ArrowTouchListener()));

        // Draws the total/monthly pair and sets the arrow visibility from mSummaryTypeTotal.
        setSummaryButton();

    }

    /**
     * 合計・月別ボタンを設定する
     */
    private void setSummaryButton() {
        // The header is assumed to exist; the callers are setupDataHeader after its null check and
        // SummaryTouchListener.
        View header = mView.findViewById(getDataHeaderResouceId());

        // The active mode's button shows its selected image and gets no listener, so tapping it
        // does nothing, while the other button gets SummaryTouchListener. The month arrows are
        // hidden in total mode.
        if (mSummaryTypeTotal) {

            // 合計
            ImageView totalImage = (ImageView) header.findViewById(R.id.DiaryDataTotalImageView);
            totalImage.setImageResource(R.drawable.diary_common_all_select);
            totalImage.setOnTouchListener(null);

            // 月別
            ImageView monthImage = (ImageView) header.findViewById(R.id.DiaryDataMonthImageView);
            monthImage.setImageResource(R.drawable.diary_common_mon);
            monthImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_mon, R.drawable.diary_common_mon_select, new SummaryTouchListener()));

            // 月の変更ボタン
            ImageView leftImage = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
            leftImage.setVisibility(View.INVISIBLE);
            ImageView rightImage = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
            rightImage.setVisibility(View.INVISIBLE);

        } else {

            // 合計
            ImageView totalImage = (ImageView) header.findViewById(R.id.DiaryDataTotalImageView);
            totalImage.setImageResource(R.drawable.diary_common_all);
            totalImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_all, R.drawable.diary_common_all_select, new SummaryTouchListener()));

            // 月別
            ImageView monthImage = (ImageView) header.findViewById(R.id.DiaryDataMonthImageView);
            monthImage.setImageResource(R.drawable.diary_common_mon_select);
            monthImage.setOnTouchListener(null);

            // 月の変更ボタン
            ImageView leftImage = (ImageView) header.findViewById(R.id.DiaryDataLeftImageView);
            // Monthly mode shows both arrows; setMonthChangeButtonVisibility, called from
            // setSummaryMonthTitle, can hide one of them at the calendar limits.
            leftImage.setVisibility(View.VISIBLE);
            ImageView rightImage = (ImageView) header.findViewById(R.id.DiaryDataRightImageView);
            rightImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * サマリータイプ合計時のタイトル表示を更新
     * 
     * @param useCount
     *            脱衣回数
     */
    protected void setSummaryTotalTitle(int useCount) {

        // The average per day is useCount divided by mUseDay from onStartImpl, printed with one
        // decimal: 9 uses over 6 days prints 1.5. A zero count prints 0.0 directly.
        String useDayAverage;
        if (0 == useCount) {
            useDayAverage = String.format("%.1f", 0.0f);
        } else {
            useDayAverage = String.format("%.1f", (float) useCount / mUseDay);
        }

        Resources resources = getResources();
        // The text is Total1, a space, the count, Total2, a space, the average and Count, in that
        // order.
        StringBuilder builder = new StringBuilder();
        builder.append(resources.getString(R.string.strDiaryDataTotal1));
        builder.append(" ");
        builder.append(String.valueOf(useCount));
        builder.append(resources.getString(R.string.strDiaryDataTotal2));
        builder.append(" ");
        builder.append(useDayAverage);
        builder.append(resources.getString(R.string.strDiaryDataCount));

        View header = mView.findViewById(getDataHeaderResouceId());
        TextView text = (TextView) header.findViewById(R.id.DiaryDataTextView);
        String temp = builder.toString();
        text.setText(temp);
    }

    /**
     * Recordingの日付をCalendarに変換する
     * 
     * @return Calendar
     */
    private Calendar conversionRecordingDate(String targetDate) {

        // Empty input, or input of the wrong shape, returns the current date and time, so callers
        // then compare against today's year and month. The expected input is "year-month-day
        // time".
        Calendar ret = Calendar.getInstance();
        int year = 0;
        int month = 0;
        int day = 0;

        String dateStr = targetDate;
        if (null == dateStr || 0 == dateStr.length()) {
            // 不正な文字列
            return ret;
        }

        // 日付文字列から年月日を取得
        String[] splitDate = dateStr.split(" ");
        if (2 != splitDate.length) {
            return ret;
        }
        splitDate = splitDate[0].split("-");
        if (3 != splitDate.length) {
            return ret;
        }

        year = Integer.valueOf(splitDate[0]);
        // The month is converted to 0-based. The time of day is left as getInstance set it, and
        // callers use only the year, month and day.
        month = Integer.valueOf(splitDate[1]) - 1;
        day = Integer.valueOf(splitDate[2]);

        ret.set(Calendar.YEAR, year);
        ret.set(Calendar.MONTH, month);
        ret.set(Calendar.DAY_OF_MONTH, day);

        return ret;
    }

    /**
     * At January of CALENDER_MIN_YEAR the left arrow is hidden, and at December of
     * CALENDER_MAX_YEAR the right arrow is hidden; each branch sets only the arrow it names, and
     * any other month shows both.
     */
    private void setMonthChangeButtonVisibility() {
        if (mCalendar.get(Calendar.YEAR) == Constants.CALENDER_MIN_YEAR && mCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            ImageView temp = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
            temp.setVisibility(View.INVISIBLE);
        } else if (mCalendar.get(Calendar.YEAR) == Constants.CALENDER_MAX_YEAR && mCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            ImageView temp = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
            temp.setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) mView.findViewById(R.id.DiaryDataLeftImageView)).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.DiaryDataRightImageView)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * サマリータイプ月別時のタイトル表示を更新
     * 
     * @param useCount
     *            脱衣回数
     */
    protected void setSummaryMonthTitle(int useCount) {

        // 表示する月が最大・最小の場合は月の変更ボタンをInvisibleにする
        setMonthChangeButtonVisibility();

        // The oldest and newest recording dates bound the days counted in the shown month.
        RecordingManager recordingMgr = RecordingManager.getInstance();
        // 最も古い登録日取得
        String oldDate = recordingMgr.getOldestRecordingDate();
        Calendar oldestCalendar = conversionRecordingDate(oldDate);
        // 最も新しい登録日取得
        String newDate = recordingMgr.getNewestRecordingDate();
        Calendar newestCalendar = conversionRecordingDate(newDate);

        // useDay counts the shown month's days within the recorded range. If the month holds both
        // the oldest and the newest date, it is newest day - oldest day + 1 (the 20th to the 25th
        // gives 6). If it holds only the oldest, it is the month length - oldest day + 1 (the 20th
        // of a 30-day month gives 11). If it holds only the newest, it is days 1 through the
        // newest day. Otherwise it is the whole month from getActualMaximum.
        int useDay = 0;
        // 現在の年、月が保存されている中で最も古い年・月
        if (mCalendar.get(Calendar.YEAR) == oldestCalendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == oldestCalendar.get(Calendar.MONTH)) {

            // 現在の年、月が保存されている中で最も新しい年・月
            if (mCalendar.get(Calendar.YEAR) == newestCalendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == newestCalendar.get(Calendar.MONTH)) {
                useDay = newestCalendar.get(Calendar.DAY_OF_MONTH) - oldestCalendar.get(Calendar.DAY_OF_MONTH) + 1;
            } else {
                useDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - oldestCalendar.get(Calendar.DAY_OF_MONTH) + 1;
            }
        } else {

            // 現在の年、月が保存されている中で最も新しい年・月
            if (mCalendar.get(Calendar.YEAR) == newestCalendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == newestCalendar.get(Calendar.MONTH)) {
                // 1から日にち分
                useDay = newestCalendar.get(Calendar.DAY_OF_MONTH);
            } else {
                useDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        }

        int year = mCalendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added for display.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        // For example, 12 uses over 6 days prints 2.0.
        String useDayAverage = String.format("%.1f", (float) useCount / useDay);

        Resources resources = getResources();
        StringBuilder builder = new StringBuilder();
        // The text is the year, Month1, the month, Month2, a space, the count, Month3, a space,
        // the average and Count.
        builder.append(String.valueOf(year));
        builder.append(resources.getString(R.string.strDiaryDataMonth1));
        builder.append(String.valueOf(month));
        builder.append(resources.getString(R.string.strDiaryDataMonth2));
        builder.append(" ");
        builder.append(String.valueOf(useCount));
        builder.append(resources.getString(R.string.strDiaryDataMonth3));
        builder.append(" ");
        builder.append(useDayAverage);
        builder.append(resources.getString(R.string.strDiaryDataCount));

        View header = mView.findViewById(getDataHeaderResouceId());
        TextView text = (TextView) header.findViewById(R.id.DiaryDataTextView);
        String temp = builder.toString();
        text.setText(temp);
    }

    /**
     * Builds the Intent that the target's onStartImpl reads back: type 1 for total or 2 for
     * monthly, the year and the 0-based month, so the mode and month carry across screens. The
     * class name is resolved inside this package.
     */
    private void changeActivityDiaryData(String className) {

        Intent intent = new Intent();
        // サマリー情報
        intent.putExtra("EXTRA_SUMMARY_TYPE", mSummaryTypeTotal ? 1 : 2);
        // 脱衣日(年)
        intent.putExtra("EXTRA_YEAR", mCalendar.get(Calendar.YEAR));
        // 脱衣日(月)
        intent.putExtra("EXTRA_MONTH", mCalendar.get(Calendar.MONTH));
        // クラスを指定
        intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity." + className);

        startActivity(intent);

        // finish removes this screen, so switching among H1003/H1004/H1005Activity replaces it
        // rather than stacking.
        finish();
    }

    /**
     * 合計・月別ボタンのタッチ時に呼び出されるインターフェース
     *
     */
    protected class SummaryTouchListener implements ImageTouchListener {

        /**
         * The flag is set before setSummaryButton because that method reads it;
         * changeDisplaySummaryType then lets the subclass reload in the new mode. Other ids are
         * ignored.
         */
        @Override
        public void didTouch(View target) {
            switch (target.getId()) {
            case R.id.DiaryDataTotalImageView:
                mSummaryTypeTotal = true;
                setSummaryButton();
                changeDisplaySummaryType();
                break;
            case R.id.DiaryDataMonthImageView:
                mSummaryTypeTotal = false;
                setSummaryButton();
                changeDisplaySummaryType();
                break;
            default:
                break;
            }
        }
    }

    /**
     * サマリー種類が変更された場合に呼ばれる
     */
    protected abstract void changeDisplaySummaryType();

    /**
     * データヘッダーのレイアウトリソースIDを返す
     * 
     * @return
     */
    protected abstract int getDataHeaderResouceId();

    /**
     * 形状・カラー・感想ボタンによる画面遷移ボタンのタッチ時に呼び出されるインターフェース
     *
     */
    protected class TypeTouchListener implements ImageTouchListener {

        /**
         * Each type button restarts as its own activity, keeping the mode and month through
         * changeActivityDiaryData.
         */
        @Override
        public void didTouch(View target) {

            switch (target.getId()) {
            case R.id.DiaryDataShapeImageView:
                // 形状
                changeActivityDiaryData("H1003Activity");
                break;
            case R.id.DiaryDataColorImageView:
                // カラー
                changeActivityDiaryData("H1004Activity");
                break;
            case R.id.DiaryDataRemarkImageView:
                // 感想
                changeActivityDiaryData("H1005Activity");
                break;
            default:
                break;
            }
        }

    }

    /**
     * 対象年月変更タッチ時に呼び出されるインターフェース
     *
     */
    protected class ArrowTouchListener implements ImageTouchListener {

        /**
         * Calendar.add rolls across years, so January minus one month gives December of the
         * previous year, and the day stays 1. The subclass redraws through
         * changeDisplaySummaryType.
         */
        @Override
        public void didTouch(View target) {

            switch (target.getId()) {
            case R.id.DiaryDataLeftImageView:
                // 年月を1ヶ月引く
                mCalendar.add(Calendar.MONTH, -1);
                changeDisplaySummaryType();
                break;
            case R.id.DiaryDataRightImageView:
                // 年月を1ヶ月足す
                mCalendar.add(Calendar.MONTH, +1);
                changeDisplaySummaryType();
                break;
            default:
                break;
            }
        }

    }
}
