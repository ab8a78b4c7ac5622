package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.recording.RecordingEntity;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import phone.HostRunner;
import phone.Screens;

/** Jobs 17-22: the diary, from A001's diary button (H screens) and from the NT remote's diary tab (NTH). */
@RunWith(HostRunner.class)
public class DiaryTest {

    private Activity top;

    @Before
    public void agreedAndStarted() {
        ApplicationSettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        ApplicationSettingManager.getInstance().setAgreement();
        top = Screens.start(new Intent(RuntimeEnvironment.getApplication(), A001Activity.class));
    }

    private static void store(String date, String time, int shape, int color, int remark) {
        RecordingEntity entry = new RecordingEntity();
        entry.date = date;
        entry.time = time;
        entry.shape = shape;
        entry.color = color;
        entry.remark = remark;
        entry.memo = "";
        RecordingManager.getInstance().setRecordingInfo(entry);
    }

    private static Activity tapTo(Activity screen, int id) {
        Screens.tap(screen.findViewById(id));
        return Screens.next(screen);
    }

    private static void tapAndBack(Activity screen, int id, Activity to) {
        Screens.tap(screen.findViewById(id));
        Screens.back(screen, to);
    }

    private static String withoutWeekday(TextView date) {
        return date.getText().toString().replaceAll(" \\(.*\\)", "");
    }

    private static int shown(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** On H2001: 2022-11-23 08:15 (a holiday), smooth and red, stomach ache, a memo; then save. */
    private static void enterEntry(Activity h2001) {
        Activity h2002 = tapTo(h2001, R.id.H2001DateArrowImageView);
        ((DatePicker) h2002.findViewById(R.id.h2002DatePicker)).updateDate(2022, 10, 23);
        Screens.tap(h2002.findViewById(R.id.H2002TimeLayout));
        TimePicker time = h2002.findViewById(R.id.H2002TimePicker);
        time.setHour(8);
        time.setMinute(15);
        tapAndBack(h2002, R.id.H2002CompleteImageView, h2001);
        Activity h2003 = tapTo(h2001, R.id.H2001ShapeArrowImageView);
        Screens.tap(h2003.findViewById(R.id.H2003IpponImageView));
        Screens.tap(h2003.findViewById(R.id.H2003RedImageView));
        tapAndBack(h2003, R.id.H2003CompleteImageView, h2001);
        Activity h2004 = tapTo(h2001, R.id.H2001RemarkArrowImageView);
        Screens.tap(h2004.findViewById(R.id.H2004OnakaImageView));
        tapAndBack(h2004, R.id.H2004CompleteImageView, h2001);
        Activity h2005 = tapTo(h2001, R.id.H2001MemoArrowImageView);
        ((EditText) h2005.findViewById(R.id.H2005EditText)).setText("after lunch");
        tapAndBack(h2005, R.id.H2005CompleteImageView, h2001);
        Screens.tap(h2001.findViewById(R.id.H2001CompleteImageView));
    }

    /** The calendar cell of the day in the month shown (cells of the month with an entry carry their day). */
    private static View cell(Activity h1001, int day) {
        ViewGroup grid = h1001.findViewById(R.id.H1001GridLayout);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                if (Integer.valueOf(day).equals(week.getChildAt(i).getTag())) {
                    return week.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static void entryShowsOnTheCalendar(Activity h1001, Activity h2001) {
        assertTrue(h2001.isFinishing());
        List<RecordingEntity> stored = RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15");
        assertEquals(1, stored.size());
        RecordingEntity entry = stored.get(0);
        assertEquals("4 4 4 after lunch", entry.shape + " " + entry.color + " " + entry.remark + " " + entry.memo);

        Screens.back(h2001, h1001);
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        View day = cell(h1001, 23);
        assertEquals(R.drawable.diary_common_ippon_red_s, shown(day, R.id.H1001CalenderColorImageView));
        assertEquals(View.VISIBLE, day.findViewById(R.id.H1001CalenderMemoImageView).getVisibility());
        Screens.tap(h1001.findViewById(R.id.H1001RemarkImageView));
        assertEquals(R.drawable.diary_common_onaka, shown(day, R.id.H1001CalenderRemarkImageView));
    }

    @Test
    public void anEntryAddedFromTheCalendarShowsOnItsDay() {
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        Activity h2001 = tapTo(h1001, R.id.HeaderPlusImageView);
        enterEntry(h2001);
        entryShowsOnTheCalendar(h1001, h2001);
    }

    @Test
    public void anEntryIsViewedEditedAndDeletedStepsToTheNextOne() {
        store("2022-11-20", "10:00", 1, 1, 1);
        store("2022-11-23", "08:15", 4, 4, 4);
        store("2022-11-25", "09:00", 2, 2, 2);
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        Screens.tap(cell(h1001, 23));
        Activity h2006 = Screens.next(h1001);
        TextView date = h2006.findViewById(R.id.H2006DateTextView);
        assertEquals("2022年11月23日 08:15", withoutWeekday(date));
        Screens.tap(h2006.findViewById(R.id.H2006RightImageView));
        assertEquals("2022年11月25日 09:00", withoutWeekday(date));
        assertEquals(View.INVISIBLE, h2006.findViewById(R.id.H2006RightImageView).getVisibility());
        Screens.tap(h2006.findViewById(R.id.H2006LeftImageView));

        Activity h2001 = tapTo(h2006, R.id.H2006EditImageView);
        Activity h2003 = tapTo(h2001, R.id.H2001ShapeArrowImageView);
        Screens.tap(h2003.findViewById(R.id.H2003DoroImageView));
        tapAndBack(h2003, R.id.H2003CompleteImageView, h2001);
        tapAndBack(h2001, R.id.H2001CompleteImageView, h2006);
        assertEquals(h2006.getString(R.string.strH2003ShapeDoro),
                ((TextView) h2006.findViewById(R.id.H2006ShapeTextView)).getText().toString());
        assertEquals(6, RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15").get(0).shape);

        Screens.tap(h2006.findViewById(R.id.H2006DeleteImageView));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15").size());
        assertEquals("2022年11月25日 09:00", withoutWeekday(date));
    }

    private static String bar(Activity screen, int bar, int count) {
        return ((ProgressBar) screen.findViewById(bar)).getProgress() + "% "
                + ((TextView) screen.findViewById(count)).getText();
    }

    private static String summary(Activity screen) {
        return ((TextView) screen.findViewById(R.id.DiaryDataTextView)).getText().toString();
    }

    @Test
    public void dataScreensCountAllEntriesOrOneMonthsWithPercentages() {
        store("2022-10-01", "07:00", 1, 2, 1);
        store("2022-11-23", "08:15", 4, 2, 1);
        store("2022-11-24", "09:00", 4, 3, 2);
        Activity h1003 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.DiaryFooterDataImageView);
        assertEquals("Total 3 times, a day 0.0 times", summary(h1003));
        assertEquals("66% 2 times", bar(h1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        assertEquals("33% 1 times", bar(h1003, R.id.h1003KomaruProgressBar, R.id.H1003KomaruCountTextView));

        Screens.tap(h1003.findViewById(R.id.DiaryDataMonthImageView));
        Screens.tap(h1003.findViewById(R.id.DiaryDataLeftImageView));
        assertEquals("2022/11 2 times, a day 0.1 times", summary(h1003));
        assertEquals("100% 2 times", bar(h1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        assertEquals("0% 0 times", bar(h1003, R.id.h1003KomaruProgressBar, R.id.H1003KomaruCountTextView));

        Activity h1004 = tapTo(h1003, R.id.DiaryDataColorImageView);
        assertEquals("2022/11 2 times, a day 0.1 times", summary(h1004));
        assertEquals("50% 1 times", bar(h1004, R.id.h1004DarkBrownProgressBar, R.id.H1004DarkBrownCountTextView));
        Activity h1005 = tapTo(h1004, R.id.DiaryDataRemarkImageView);
        assertEquals("50% 1 times", bar(h1005, R.id.H1005FutuProgressBar, R.id.H1005FutsuuBrownCountTextView));
        Screens.tap(h1005.findViewById(R.id.DiaryDataTotalImageView));
        assertEquals("66% 2 times", bar(h1005, R.id.H1005KaibenProgressBar, R.id.H1005KaibenBrownCountTextView));
    }
}
