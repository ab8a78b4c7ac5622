/*
 * Exercises the diary through two routes, A001's diary button to the H screens and the remote's
 * diary footer to the NTH screens, and checks that both store and show entries alike. Entries are
 * either written straight into RecordingManager or entered through H2001 and its picker screens,
 * then read back with getRecordingListData by date and minute. Shared helpers such as enterEntry,
 * entryShowsOnTheCalendar and movingAnEntryOntoAnotherEntrysMinuteAsksFirst run the same steps on
 * either route. The calendar opens on the last month the diary allows, so one left arrow reaches
 * the November entries and two reach October.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.privanor.remotesatis201210.recording.RecordingEntity;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import phone.Screens;

/** The diary, from A001's diary button (H screens) and from the NT remote's diary tab (NTH). */
public class DiaryTest extends NtTestBase {

    /**
     * Writes one entry straight to RecordingManager without the screens, so a test starts from
     * known data.
     */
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

    /** Three entries: one in October 2022, two in November (the 23rd, a holiday, and the 25th). */
    private static void storeThree() {
        // Shapes 1, 4, 4; colours 2, 2, 3; remarks 1, 1, 2. The data tests count from these
        // values.
        store("2022-10-01", "07:00", 1, 2, 1);
        store("2022-11-23", "08:15", 4, 2, 1);
        store("2022-11-25", "09:00", 4, 3, 2);
    }

    private static Activity tapTo(Activity screen, int id) {
        Screens.tap(screen.findViewById(id));
        return Screens.next(screen);
    }

    /**
     * Taps a button that closes a child screen, such as complete or back, and returns to the given
     * parent.
     */
    private static void tapAndBack(Activity screen, int id, Activity to) {
        Screens.tap(screen.findViewById(id));
        Screens.back(screen, to);
    }

    private static String withoutWeekday(TextView date) {
        // Drops a space and a bracketed part, the weekday, so dates compare without it. The match
        // is greedy, from the first " (" to the last ")": "2022年11月25日 (x) 09:00" becomes
        // "2022年11月25日 09:00".
        return date.getText().toString().replaceAll(" \\(.*\\)", "");
    }

    private static int shown(View view, int id) {
        // The resource id the image's drawable was created from, so a check names the drawable
        // rather than comparing pixels.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** On H2001: 2022-10-10 08:15 (Sports Day, a holiday that moves), smooth and red, stomach ache, a memo; then save. */
    private static void enterEntry(Activity h2001) {
        Activity h2002 = tapTo(h2001, R.id.H2001DateArrowImageView);
        ((DatePicker) h2002.findViewById(R.id.h2002DatePicker)).updateDate(2022, 9, 10);
        // DatePicker months count from 0, so the 9 above is October; the time row is tapped before
        // the picker's hour and minute are set.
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
        // This tap saves. On success H2001 finishes, which entryShowsOnTheCalendar checks; if an
        // entry already holds that minute, a question dialog is left open instead.
        Screens.tap(h2001.findViewById(R.id.H2001CompleteImageView));
    }

    /** The calendar cell of the day in the month shown (cells of the month with an entry carry their day). */
    private static View cell(Activity h1001, int day) {
        // Cells are found by tag, not by position: only days with an entry carry their day as an
        // Integer tag, and Integer.equals gives false for a null or any other tag. A day without
        // such a cell returns null, so the caller's next use of it throws.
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
        // The date and minute pick out the entry. One match is expected, with Ippon, red and
        // stomach ache each stored as code 4.
        List<RecordingEntity> stored = RecordingManager.getInstance().getRecordingListData("2022-10-10", "08:15");
        assertEquals(1, stored.size());
        RecordingEntity entry = stored.get(0);
        assertEquals("4 4 4 after lunch", entry.shape + " " + entry.color + " " + entry.remark + " " + entry.memo);

        // Back to the calendar, then two months back to October.
        Screens.back(h2001, h1001);
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        View day = cell(h1001, 10);
        assertEquals(R.drawable.diary_common_ippon_red_s, shown(day, R.id.H1001CalenderColorImageView));
        assertEquals(View.VISIBLE, day.findViewById(R.id.H1001CalenderMemoImageView).getVisibility());
        // The date text is expected in the Sunday colour, since the holiday falls on a Monday.
        assertEquals(h1001.getColor(R.color.DialyCalenderSundayTextColor),
                ((TextView) day.findViewById(R.id.H1001CalenderDateTextView)).getCurrentTextColor());
        // The remark button switches the cells from the colour image to the remark image.
        Screens.tap(h1001.findViewById(R.id.H1001RemarkImageView));
        assertEquals(R.drawable.diary_common_onaka, shown(day, R.id.H1001CalenderRemarkImageView));
    }

    @Test
    public void anEntryAddedFromTheCalendarShowsOnItsDay() {
        // A001's diary button opens H1001, and the header's plus button opens a new H2001.
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        Activity h2001 = tapTo(h1001, R.id.HeaderPlusImageView);
        enterEntry(h2001);
        entryShowsOnTheCalendar(h1001, h2001);
    }

    @Test
    public void anEntryAddedFromTheNtCalendarShowsOnItsDay() {
        // On the NT route, the remote button's NTR001 footer opens NTH1001, the NT calendar.
        Activity ntr001 = tapTo(top, R.id.A001RemoteImageView);
        Activity nth1001 = tapTo(ntr001, R.id.FooterDialyImageView);
        assertEquals("NTH1001Activity", nth1001.getClass().getSimpleName());
        Activity nth2001 = tapTo(nth1001, R.id.HeaderPlusImageView);
        assertEquals("NTH2001Activity", nth2001.getClass().getSimpleName());
        enterEntry(nth2001);
        entryShowsOnTheCalendar(nth1001, nth2001);
        // On the NT route, a tagged cell opens the entry view NTH2006.
        Screens.tap(cell(nth1001, 10));
        assertEquals("NTH2006Activity", Screens.next(nth1001).getClass().getSimpleName());
    }

    @Test
    public void anEntryIsViewedEditedAndDeletedStepsToTheNextOne() {
        storeThree();
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        // One month back to November, where cell 23 exists because an entry is stored there.
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        Screens.tap(cell(h1001, 23));
        Activity h2006 = Screens.next(h1001);
        TextView date = h2006.findViewById(R.id.H2006DateTextView);
        assertEquals("2022年11月23日 08:15", withoutWeekday(date));
        // The arrows step through the month's entries, and the right arrow hides on the last one.
        Screens.tap(h2006.findViewById(R.id.H2006RightImageView));
        assertEquals("2022年11月25日 09:00", withoutWeekday(date));
        assertEquals(View.INVISIBLE, h2006.findViewById(R.id.H2006RightImageView).getVisibility());
        Screens.tap(h2006.findViewById(R.id.H2006LeftImageView));

        // Editing from H2006 and completing brings the view back with the new shape, stored as 6
        // for the Doro choice.
        Activity h2001 = tapTo(h2006, R.id.H2006EditImageView);
        Activity h2003 = tapTo(h2001, R.id.H2001ShapeArrowImageView);
        Screens.tap(h2003.findViewById(R.id.H2003DoroImageView));
        tapAndBack(h2003, R.id.H2003CompleteImageView, h2001);
        tapAndBack(h2001, R.id.H2001CompleteImageView, h2006);
        assertEquals(h2006.getString(R.string.strH2003ShapeDoro),
                ((TextView) h2006.findViewById(R.id.H2006ShapeTextView)).getText().toString());
        assertEquals(6, RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15").get(0).shape);

        // Deleting moves the view on to the next entry, the 25th, instead of closing it.
        Screens.tap(h2006.findViewById(R.id.H2006DeleteImageView));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15").size());
        assertEquals("2022年11月25日 09:00", withoutWeekday(date));
    }

    /**
     * Joins a bar's progress with its count text, as in "66% 2 times", so one assert checks both.
     */
    private static String bar(Activity screen, int bar, int count) {
        return ((ProgressBar) screen.findViewById(bar)).getProgress() + "% "
                + ((TextView) screen.findViewById(count)).getText();
    }

    private static String summary(Activity screen) {
        return ((TextView) screen.findViewById(R.id.DiaryDataTextView)).getText().toString();
    }

    @Test
    public void dataScreensCountAllEntriesOrOneMonthsWithPercentages() {
        storeThree();
        Activity h1003 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.DiaryFooterDataImageView);
        assertEquals("Total 3 times, a day 0.0 times", summary(h1003));
        // Shape 4 is the Ippon bar: 2 of 3 entries gives 66% and 1 of 3 gives 33%, so percentages
        // are cut down, not rounded.
        assertEquals("66% 2 times", bar(h1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        assertEquals("33% 1 times", bar(h1003, R.id.h1003KomaruProgressBar, R.id.H1003KomaruCountTextView));

        // Month mode with one left arrow shows November, where both entries are shape 4, so Ippon
        // is 2 of 2 = 100% and the other bar 0%.
        Screens.tap(h1003.findViewById(R.id.DiaryDataMonthImageView));
        Screens.tap(h1003.findViewById(R.id.DiaryDataLeftImageView));
        assertEquals("2022/11 2 times, a day 0.1 times", summary(h1003));
        assertEquals("100% 2 times", bar(h1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        assertEquals("0% 0 times", bar(h1003, R.id.h1003KomaruProgressBar, R.id.H1003KomaruCountTextView));

        // The colour and remark screens keep the month. November's colours are 2 and 3, so each
        // one-entry bar reads 50%; the total button then counts over all three entries, where
        // remark 1 appears twice: 66%.
        Activity h1004 = tapTo(h1003, R.id.DiaryDataColorImageView);
        assertEquals("2022/11 2 times, a day 0.1 times", summary(h1004));
        assertEquals("50% 1 times", bar(h1004, R.id.h1004DarkBrownProgressBar, R.id.H1004DarkBrownCountTextView));
        Activity h1005 = tapTo(h1004, R.id.DiaryDataRemarkImageView);
        assertEquals("50% 1 times", bar(h1005, R.id.H1005FutuProgressBar, R.id.H1005FutsuuBrownCountTextView));
        Screens.tap(h1005.findViewById(R.id.DiaryDataTotalImageView));
        assertEquals("66% 2 times", bar(h1005, R.id.H1005KaibenProgressBar, R.id.H1005KaibenBrownCountTextView));
    }

    private static int newMark(ListView rows, int row) {
        // Builds a fresh row view from the adapter, so the mark read reflects the adapter's state
        // rather than a row on screen.
        return rows.getAdapter().getView(row, null, rows).findViewById(R.id.H3001RowNewImageView).getVisibility();
    }

    @Test
    public void libraryRowsUnlockByEntriesAndKeepTheirReadMarks() {
        storeThree();
        Activity h3001 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.DiaryFooterLibraryImageView);
        ListView rows = h3001.findViewById(R.id.H3001ListView);
        // Three entries unlock row 1 but not row 2, and row 1 keeps its new mark until it is read.
        assertTrue(rows.getAdapter().isEnabled(1));
        assertEquals(false, rows.getAdapter().isEnabled(2));
        assertEquals(View.VISIBLE, newMark(rows, 1));

        rows.performItemClick(null, 1, 1);
        Activity h3002 = Screens.next(h3001);
        // Row 1 opens the second page, the last one unlocked, so the right arrow hides; the left
        // arrow goes to the first page.
        assertEquals("file:///android_asset/html/diary/02.html", page(h3002, R.id.H3002WebView));
        assertEquals(View.INVISIBLE, h3002.findViewById(R.id.H3002RightImageView).getVisibility());
        Screens.tap(h3002.findViewById(R.id.H3002LeftImageView));
        assertEquals("file:///android_asset/html/diary/01.html", page(h3002, R.id.H3002WebView));
        tapAndBack(h3002, R.id.HeaderBackImageView, h3001);
        // Both pages were shown, so both rows lose the new mark.
        assertEquals(View.INVISIBLE, newMark(rows, 0));
        assertEquals(View.INVISIBLE, newMark(rows, 1));
    }

    private static String page(Activity screen, int webView) {
        // The last URL the WebView's shadow recorded.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void diaryInformationOpensItsHelpAndSupervisionPages() {
        Activity h4001 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.DiaryFooterInfoImageView);
        Activity h4002 = tapTo(h4001, R.id.H4001HelpImageView);
        assertEquals("file:///android_asset/html/diary/function.html", page(h4002, R.id.h4002WebView));
        tapAndBack(h4002, R.id.HeaderBackImageView, h4001);
        Activity h4003 = tapTo(h4001, R.id.H4001SupervisorImageView);
        assertEquals("file:///android_asset/html/diary/kanshu.html", page(h4003, R.id.h4003WebView));
    }

    private static AlertDialog answer(int button) {
        // Returns the dialog it clicked, so the caller can read the message after the dialog is
        // dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void savingOverAnEntryOfTheSameMinuteAsksFirst() {
        store("2022-10-10", "08:15", 1, 1, 1);
        Activity h2001 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.HeaderPlusImageView);
        // enterEntry's save finds the stored entry at the same minute and asks first; answering no
        // keeps H2001 open and leaves the stored shape 1.
        enterEntry(h2001);
        AlertDialog question = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(h2001.getString(R.string.err010_message), shadowOf(question).getMessage().toString());
        assertEquals(false, h2001.isFinishing());
        assertEquals(1, RecordingManager.getInstance().getRecordingListData("2022-10-10", "08:15").get(0).shape);

        // Saving again and answering yes replaces the entry: still one entry, now with shape 4 and
        // remark 4.
        Screens.tap(h2001.findViewById(R.id.H2001CompleteImageView));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(h2001.isFinishing());
        List<RecordingEntity> stored = RecordingManager.getInstance().getRecordingListData("2022-10-10", "08:15");
        assertEquals("1 4 4", stored.size() + " " + stored.get(0).shape + " " + stored.get(0).remark);
    }

    @Test
    public void aNewEntryIsNotSavedWithOnlyItsDateSet() {
        Activity h2001 = tapTo(tapTo(top, R.id.A001DiaryImageView), R.id.HeaderPlusImageView);
        Activity h2002 = tapTo(h2001, R.id.H2001DateArrowImageView);
        ((DatePicker) h2002.findViewById(R.id.h2002DatePicker)).updateDate(2022, 10, 23);
        // The 10 above counts from 0, so the date is in November; the save that follows leaves
        // H2001 open and stores nothing.
        tapAndBack(h2002, R.id.H2002CompleteImageView, h2001);
        Screens.tap(h2001.findViewById(R.id.H2001CompleteImageView));
        assertEquals(false, h2001.isFinishing());
        assertEquals(0, RecordingManager.getInstance().getRecordingDataCount());
    }

    @Test
    public void editingTheTimeMovesTheEntryAndDeletingTheLastOneClosesTheView() {
        store("2022-11-23", "08:15", 4, 4, 4);
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        Screens.tap(cell(h1001, 23));
        Activity h2006 = Screens.next(h1001);
        // A single entry in the month leaves both arrows hidden.
        assertEquals(View.INVISIBLE, h2006.findViewById(R.id.H2006LeftImageView).getVisibility());
        assertEquals(View.INVISIBLE, h2006.findViewById(R.id.H2006RightImageView).getVisibility());

        Activity h2001 = tapTo(h2006, R.id.H2006EditImageView);
        Activity h2002 = tapTo(h2001, R.id.H2001TimeTextView);
        ((TimePicker) h2002.findViewById(R.id.H2002TimePicker)).setHour(21);
        // Only the hour changes and the minute stays 15, so the entry moves to 21:15 and the 08:15
        // slot empties.
        tapAndBack(h2002, R.id.H2002CompleteImageView, h2001);
        tapAndBack(h2001, R.id.H2001CompleteImageView, h2006);
        assertEquals("2022年11月23日 21:15", withoutWeekday((TextView) h2006.findViewById(R.id.H2006DateTextView)));
        assertEquals(0, RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15").size());
        assertEquals(1, RecordingManager.getInstance().getRecordingListData("2022-11-23", "21:15").size());

        // Deleting the only entry closes the view.
        Screens.tap(h2006.findViewById(R.id.H2006DeleteImageView));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(h2006.isFinishing());
    }

    private static void movingAnEntryOntoAnotherEntrysMinuteAsksFirst(Activity h1001) {
        store("2022-11-23", "08:15", 4, 4, 4);
        store("2022-11-23", "21:15", 1, 1, 1);
        Screens.tap(h1001.findViewById(R.id.H1001ArrowLeftImageView));
        Screens.tap(cell(h1001, 23));
        Activity h2006 = Screens.next(h1001);
        // The day's view opens on the 21:15 entry, not the earlier one.
        assertEquals("2022年11月23日 21:15", withoutWeekday((TextView) h2006.findViewById(R.id.H2006DateTextView)));
        Activity h2001 = tapTo(h2006, R.id.H2006EditImageView);
        Activity h2002 = tapTo(h2001, R.id.H2001TimeTextView);
        ((TimePicker) h2002.findViewById(R.id.H2002TimePicker)).setHour(8);
        // Moving it to 08:15 collides with the other entry. The question keeps H2001 open until
        // yes, after which the moved entry (shape 1) replaces the one at 08:15 and nothing is left
        // at 21:15.
        tapAndBack(h2002, R.id.H2002CompleteImageView, h2001);
        Screens.tap(h2001.findViewById(R.id.H2001CompleteImageView));
        assertEquals(false, h2001.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(h2001.isFinishing());
        List<RecordingEntity> stored = RecordingManager.getInstance().getRecordingListData("2022-11-23", "08:15");
        assertEquals("1 1", stored.size() + " " + stored.get(0).shape);
        assertEquals(0, RecordingManager.getInstance().getRecordingListData("2022-11-23", "21:15").size());
    }

    @Test
    public void movingAnEntryOntoAnotherEntrysMinuteAsksFirst() {
        movingAnEntryOntoAnotherEntrysMinuteAsksFirst(tapTo(top, R.id.A001DiaryImageView));
    }

    @Test
    public void movingAnNtEntryOntoAnotherEntrysMinuteAsksFirst() {
        // The same steps on the NT route, through the remote footer's diary button.
        movingAnEntryOntoAnotherEntrysMinuteAsksFirst(tapTo(tapTo(top, R.id.A001RemoteImageView), R.id.FooterDialyImageView));
    }

    @Test
    public void theDiaryKeepsToTheYears2012To2022() {
        Activity h1001 = tapTo(top, R.id.A001DiaryImageView);
        // The calendar opens on the last month with its right arrow hidden, a new entry defaults
        // to the last day of 2022, and the date picker clamps years above 2022 and below 2012 to
        // those bounds.
        assertEquals("2022年12月", ((TextView) h1001.findViewById(R.id.H1001YearMonthTextView)).getText().toString());
        assertEquals(View.INVISIBLE, h1001.findViewById(R.id.H1001ArrowRightImageView).getVisibility());
        Activity h2001 = tapTo(h1001, R.id.HeaderPlusImageView);
        assertTrue(((TextView) h2001.findViewById(R.id.H2001DateTextView)).getText().toString().startsWith("2022年12月31日"));
        Activity h2002 = tapTo(h2001, R.id.H2001DateArrowImageView);
        DatePicker picker = h2002.findViewById(R.id.h2002DatePicker);
        picker.updateDate(2030, 4, 5);
        assertEquals(2022, picker.getYear());
        picker.updateDate(2005, 4, 5);
        assertEquals(2012, picker.getYear());

        Activity h1003 = tapTo(h1001, R.id.DiaryFooterDataImageView);
        // With nothing stored, the totals read 0 and the bars 0%.
        assertEquals("Total 0 times, a day 0.0 times", summary(h1003));
        assertEquals("0% 0 times", bar(h1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        Screens.tap(h1003.findViewById(R.id.DiaryDataMonthImageView));
        assertEquals(View.INVISIBLE, h1003.findViewById(R.id.DiaryDataRightImageView).getVisibility());
        // Restarts the same data screen with extras for 2012 and month 0, the lower end, so only
        // the right arrow shows.
        Activity first = Screens.start(new Intent(h1003, h1003.getClass()).putExtra("EXTRA_SUMMARY_TYPE", 2)
                .putExtra("EXTRA_YEAR", 2012).putExtra("EXTRA_MONTH", 0));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.DiaryDataLeftImageView).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.DiaryDataRightImageView).getVisibility());
    }

    @Test
    public void theNtDiaryViewsEditsDeletesCountsAndOpensItsPages() {
        storeThree();
        Activity nth1001 = tapTo(tapTo(top, R.id.A001RemoteImageView), R.id.FooterDialyImageView);
        Screens.tap(nth1001.findViewById(R.id.H1001ArrowLeftImageView));
        // The 25th is edited to shape 6 and deleted, and the view then steps back to the 23rd, the
        // one entry left in November.
        Screens.tap(cell(nth1001, 23));
        Activity nth2006 = Screens.next(nth1001);
        TextView date = nth2006.findViewById(R.id.H2006DateTextView);
        Screens.tap(nth2006.findViewById(R.id.H2006RightImageView));
        assertEquals("2022年11月25日 09:00", withoutWeekday(date));
        Activity nth2001 = tapTo(nth2006, R.id.H2006EditImageView);
        Activity nth2003 = tapTo(nth2001, R.id.H2001ShapeArrowImageView);
        Screens.tap(nth2003.findViewById(R.id.H2003DoroImageView));
        tapAndBack(nth2003, R.id.H2003CompleteImageView, nth2001);
        tapAndBack(nth2001, R.id.H2001CompleteImageView, nth2006);
        assertEquals(6, RecordingManager.getInstance().getRecordingListData("2022-11-25", "09:00").get(0).shape);
        Screens.tap(nth2006.findViewById(R.id.H2006DeleteImageView));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2022年11月23日 08:15", withoutWeekday(date));

        Activity nth1003 = tapTo(nth2006, R.id.DiaryFooterDataImageView);
        // Two entries remain, with shapes 1 and 4, so Ippon is 1 of 2 = 50%.
        assertEquals("Total 2 times, a day 0.0 times", summary(nth1003));
        assertEquals("50% 1 times", bar(nth1003, R.id.h1003IpponProgressBar, R.id.H1003IpponCountTextView));
        Screens.tap(nth1003.findViewById(R.id.DiaryDataMonthImageView));
        Screens.tap(nth1003.findViewById(R.id.DiaryDataLeftImageView));
        // November now holds one entry, colour 2 and remark 1, so the dark brown and Kaiben bars
        // both read 100%.
        assertEquals("2022/11 1 times, a day 0.0 times", summary(nth1003));
        Activity nth1004 = tapTo(nth1003, R.id.DiaryDataColorImageView);
        assertEquals("2022/11 1 times, a day 0.0 times", summary(nth1004));
        assertEquals("100% 1 times", bar(nth1004, R.id.h1004DarkBrownProgressBar, R.id.H1004DarkBrownCountTextView));
        Activity nth1005 = tapTo(nth1004, R.id.DiaryDataRemarkImageView);
        assertEquals("100% 1 times", bar(nth1005, R.id.H1005KaibenProgressBar, R.id.H1005KaibenBrownCountTextView));

        Activity nth3001 = tapTo(nth1005, R.id.DiaryFooterLibraryImageView);
        ListView rows = nth3001.findViewById(R.id.H3001ListView);
        assertEquals(false, rows.getAdapter().isEnabled(1)); // 2 entries, below the 3 that unlock it
        // Row 0 opens the first page; with row 1 locked it is also the last page, so the right
        // arrow hides.
        rows.performItemClick(null, 0, 0);
        Activity nth3002 = Screens.next(nth3001);
        assertEquals("file:///android_asset/html/diary/01.html", page(nth3002, R.id.H3002WebView));
        assertEquals(View.INVISIBLE, nth3002.findViewById(R.id.H3002RightImageView).getVisibility());
        tapAndBack(nth3002, R.id.HeaderBackImageView, nth3001);
        assertEquals(View.INVISIBLE, newMark(rows, 0));

        Activity nth4001 = tapTo(nth3001, R.id.DiaryFooterInfoImageView);
        Activity nth4002 = tapTo(nth4001, R.id.H4001HelpImageView);
        assertEquals("file:///android_asset/html/diary/function.html", page(nth4002, R.id.h4002WebView));
        tapAndBack(nth4002, R.id.HeaderBackImageView, nth4001);
        Activity nth4003 = tapTo(nth4001, R.id.H4001SupervisorImageView);
        assertEquals("file:///android_asset/html/diary/kanshu.html", page(nth4003, R.id.h4003WebView));
    }
}
