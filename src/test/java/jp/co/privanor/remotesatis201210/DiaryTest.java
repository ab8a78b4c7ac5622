package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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

    private static Activity tapTo(Activity screen, int id) {
        Screens.tap(screen.findViewById(id));
        return Screens.next(screen);
    }

    private static void tapAndBack(Activity screen, int id, Activity to) {
        Screens.tap(screen.findViewById(id));
        Screens.back(screen, to);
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
}
