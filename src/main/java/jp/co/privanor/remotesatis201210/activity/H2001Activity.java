/*
 * Builds a screen that creates a new record or edits an existing one, where each record is keyed
 * by a date string and a time string. On start it either makes a fresh RecordingEntity, when the
 * launching intent lacks EXTRA_DATE or EXTRA_TIME, or loads the first entry RecordingManager
 * returns for that date and time. It then wires the touch handlers and paints every field from
 * that entity. Each arrow image, and the date, time and memo texts, opens a sub-screen (H2002 to
 * H2005) with startActivityForResult. onActivityResult copies accepted values back into mEntity,
 * sets mChanged and repaints the affected field. The save image becomes active once mChanged is
 * true, and saving inserts, updates or moves the record, asking first before it overwrites another
 * record at the same date and time.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.recording.RecordingEntity;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 *
 * 記録の作成・編集画面(H2001)
 *
 */
public class H2001Activity extends AbstractDiaryFooterActivity {

    /**
     *  日時ダイアログコールバック用リクエストコード
     */
    private static final int REQUEST_CODE_DATE_TIME = 20011;

    /**
     *  形状・色ダイアログコールバック用リクエストコード
     */
    private static final int REQUEST_CODE_SHAPE_COLOR = 20012;

    /**
     *  備考ダイアログコールバック用リクエストコード
     */
    private static final int REQUEST_CODE_REMARK = 20013;

    /**
     * メモダイアログコールバック用リクエストコード
     */
    private static final int REQUEST_CODE_MEMO = 20014;

    /**
     * モデル
     */
    private RecordingEntity mEntity = null;

    /**
     * 変更フラグ
     */
    private boolean mChanged = false;

    /**
     * 新規レコードかを表すフラグ（true = 新規、false = 更新）
     */
    private boolean mNewRecord = false;

    /**
     * 遷移前の日付（mNewRecordがfalseの場合のみ有効）
     */
    private String mDate = null;

    /**
     * 遷移前の時間（mNewRecordがfalseの場合のみ有効）
     */
    private String mTime = null;

    /**
     * @see AbstractActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {

        // Loading happens only while mEntity is still null. Later calls of this method keep the
        // edits already held in mEntity instead of reloading them from RecordingManager, and only
        // rebuild the listeners and repaint.
        if (mEntity == null) {
            final Intent intent = getIntent();
            mDate = intent.getStringExtra("EXTRA_DATE");
            mTime = intent.getStringExtra("EXTRA_TIME");
            // A new record is assumed when either extra is missing. An intent that carries a date
            // but no time is therefore treated as new, and the passed date is replaced just below
            // by the entity's own starting value.
            mNewRecord = mDate == null || mTime == null;

            if (mNewRecord) {

                // initialize() supplies the entity's starting values. Copying its date and time
                // into mDate and mTime keeps both fields non-null, although the save paths read
                // them only for existing records.
                mEntity = new RecordingEntity();
                mEntity.initialize();

                mDate = mEntity.date;
                mTime = mEntity.time;

            } else {

                // An existing record is looked up by its date and time, and only the first match
                // is edited. mDate and mTime keep that original key, so a later save can tell
                // whether the record moved and which key to delete.
                final RecordingManager manager = RecordingManager.getInstance();
                final ArrayList<RecordingEntity> list
                    = manager.getRecordingListData(mDate, mTime);

                // If nothing is stored under the passed key, the screen closes at once. The return
                // skips all view setup below, which would otherwise paint from a null entity.
                if (list.size() == 0) {

                    finish();
                    return ;
                }

                mEntity = list.get(0);
            }
        }

        final ImageView cancelImageView
            = (ImageView) mView.findViewById(R.id.H2001CancelImageView);

        // Cancel hands its touch to BackTouchListener. Nothing on that path calls
        // RecordingManager, so edits held only in mEntity are not written.
        cancelImageView.setOnTouchListener(
            new ImageViewTouchListener(
                R.drawable.diary_common_cancel,
                R.drawable.diary_common_cancel_on,
                new BackTouchListener()));

        // On the first start mChanged is still false, so this shows the save image gray and
        // disabled. On a later start after edits, the image is already enabled and the call leaves
        // it untouched.
        setSaveTouchEvent();

        final ImageView dateImageView
            = (ImageView) mView.findViewById(R.id.H2001DateArrowImageView);

        // Each arrow image gets the same drawable for both arguments and opens one sub-screen
        // through its listener class below. The same sub-screens can also be reached by touching
        // the date, time or memo text.
        dateImageView.setOnTouchListener(
            new ImageViewTouchListener(
                R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow,
                new DateArrowTouchListener()));

        final ImageView shapeImageView
            = (ImageView) mView.findViewById(R.id.H2001ShapeArrowImageView);

        shapeImageView.setOnTouchListener(
            new ImageViewTouchListener(
                R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow,
                new ShapeArrowTouchListener()));

        final ImageView remarkImageView
            = (ImageView) mView.findViewById(R.id.H2001RemarkArrowImageView);

        remarkImageView.setOnTouchListener(
            new ImageViewTouchListener(
                R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow,
                new RemarkArrowTouchListener()));

        final ImageView memoImageView
            = (ImageView) mView.findViewById(R.id.H2001MemoArrowImageView);

        memoImageView.setOnTouchListener(
            new ImageViewTouchListener(
                R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow,
                new MemoArrowTouchListener()));


        // One TextTouchListener instance is shared by the date, time and memo texts and tells them
        // apart by view id.
        final TextTouchListener textTouchListener = new TextTouchListener();
        final TextView dateTextView
            = (TextView) mView.findViewById(R.id.H2001DateTextView);
        dateTextView.setOnTouchListener(textTouchListener);

        final TextView timeTextView
            = (TextView) mView.findViewById(R.id.H2001TimeTextView);
        timeTextView.setOnTouchListener(textTouchListener);

        final TextView memoTextView
            = (TextView) mView.findViewById(R.id.H2001MemoTextView);
        memoTextView.setOnTouchListener(textTouchListener);

        // Paints every field from mEntity, then sets up the footer with the calendar tab. These
        // calls need mEntity set, which the code above ensures unless the screen is already
        // finishing.
        setDateTimeString();
        changeShapeAndColor();
        changeRemarkIcon();
        setMemo();
        setupFooter(R.id.H2001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
    }

    /**
     * @see AbstractActivity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {

        // The base class sees every result first. Only the four request codes below are handled
        // here.
        super.onActivityResult(request, result, data);

        // A sub-screen that finished without a result intent leaves the entity, the display and
        // mChanged as they were, whatever the request code.
        if (data == null) {
            return ;
        }

        // Each case copies only values that pass its own checks. A malformed or partial result
        // therefore changes just the fields it carries correctly.
        switch (request) {

            case REQUEST_CODE_DATE_TIME:
                {
                    final Bundle bundle = data.getExtras();
                    final String dateStr = bundle.getString("EXTRA_DATE");
                    boolean dateChanged = false;
                    boolean timeChanged = false;

                    // Accepts only a ten-character date with three '-'-separated parts, for
                    // example 2012-10-05. Anything else keeps the old date, which matters because
                    // setDateTimeString parses these parts as integers.
                    if (dateStr != null && dateStr.length() == 10
                            && dateStr.split("-").length == 3) {

                        // Needs mEntity.date to be non-null. The flag records whether the record's
                        // key would move.
                        if (!mEntity.date.equals(dateStr)) {
                            dateChanged = true;
                        }

                        mEntity.date = dateStr;
                    }

                    final String timeStr = bundle.getString("EXTRA_TIME");

                    // Time must be three to five characters with exactly two ':' parts. 9:5 and
                    // 09:05 pass, while 12: fails because split drops the trailing empty string
                    // and yields a single part.
                    if (timeStr != null && timeStr.length() >= 3 && timeStr.length() <= 5
                            && timeStr.split(":").length == 2) {

                        if (!mEntity.time.equals(timeStr)) {
                            timeChanged = true;
                        }

                        mEntity.time = timeStr;
                    }

                    // Only an existing record is marked changed by a new date or time. For a new
                    // record the values are stored and shown, but mChanged and the save image stay
                    // as they were.
                    if (!mNewRecord) {

                        if (dateChanged || timeChanged) {

                            mChanged = true;
                            setSaveTouchEvent();
                        }
                    }

                    // Repaints even when neither value passed its check, which simply redraws the
                    // current date and time.
                    setDateTimeString();
                }
                break;

            case REQUEST_CODE_SHAPE_COLOR:
                {
                    final Bundle bundle = data.getExtras();
                    // A result with both values 0 leaves mEntity, the display and mChanged as they
                    // were.
                    // Any other pair marks the record changed, even when it equals the previous
                    // pair.
                    final int shape = bundle.getInt("EXTRA_SHAPE_TYPE", 0);
                    final int color = bundle.getInt("EXTRA_COLOR_TYPE", 0);

                    if (shape == 0 && color == 0) {
                        return ;
                    }

                    // Both values are stored together even when only one is non-zero. For example,
                    // shape 3 with color 0 is kept as is, and changeShapeAndColor then shows the
                    // shape label with a hidden icon and a blank colour label.
                    mEntity.shape = shape;
                    mEntity.color = color;
                    // mChanged must be set before setSaveTouchEvent, because that call decides
                    // from the flag whether to switch the save image on.
                    mChanged = true;
                    setSaveTouchEvent();
                    changeShapeAndColor();
                }
                break;

            case REQUEST_CODE_REMARK:
                {
                    final Bundle bundle = data.getExtras();
                    // As with shape and colour, a 0 result is ignored: it does not change the
                    // entity, refresh the icon or set mChanged.
                    final int remark = bundle.getInt("EXTRA_REMARK_TYPE", 0);

                    if (remark == 0) {
                        return ;
                    }

                    // Any non-zero remark is stored and marks the record changed, even when it
                    // equals the current value. Values outside 1 to 5 are stored but hidden by
                    // changeRemarkIcon.
                    mEntity.remark = remark;
                    mChanged = true;
                    setSaveTouchEvent();
                    changeRemarkIcon();
                }
                break;

            case REQUEST_CODE_MEMO:
                {
                    final Bundle bundle = data.getExtras();
                    // The memo comes back as a CharSequence and is compared as a String. A missing
                    // extra leaves everything unchanged.
                    final CharSequence charSequence = bundle.getCharSequence("EXTRA_MEMO");

                    if (charSequence == null) {
                        return ;
                    }

                    final String string = charSequence.toString();

                    // Needs mEntity.memo to be non-null. An unchanged memo returns before mChanged
                    // is touched, so confirming the memo screen without edits keeps save in its
                    // current state.
                    if (mEntity.memo.equals(string)) {
                        return ;
                    }

                    mEntity.memo = string;
                    mChanged = true;
                    setSaveTouchEvent();
                    setMemo();
                }
                break;
        }
    }

    /**
     * 日時文字列をViewにセットします。
     */
    private void setDateTimeString() {

        // Integer.valueOf throws on a non-numeric part, so mEntity.date and mEntity.time must keep
        // the year-month-day and hour:minute shapes checked in onActivityResult.
        final String[] dateArray = mEntity.date.split("-");
        final int year = Integer.valueOf(dateArray[0]);
        final int month = Integer.valueOf(dateArray[1]);
        final int day = Integer.valueOf(dateArray[2]);

        final String[] timeArray = mEntity.time.split(":");
        final int hour = Integer.valueOf(timeArray[0]);
        final int min = Integer.valueOf(timeArray[1]);

        final Calendar calender = Calendar.getInstance();
        // Calendar months start at zero, hence month - 1. For 2012-10-05 and 9:05 this sets 5
        // October 2012, 09:05. Seconds and milliseconds keep the current clock values, which
        // neither format prints.
        calender.set(year, month - 1, day, hour, min);
        SimpleDateFormat sdf = null;
        TextView textView = null;
        String target = null;

        // Formats year, month and day with the quoted Japanese unit characters and the weekday in
        // brackets. E gives the short weekday name of the default locale, which this
        // SimpleDateFormat constructor uses.
        sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'");
        textView = (TextView) mView.findViewById(R.id.H2001DateTextView);
        target = sdf.format(calender.getTime());

        if (target != null) {
            textView.setText(target);
        }

        // HH:mm pads both parts, so a stored 9:5 is shown as 09:05 while mEntity.time keeps its
        // original text.
        sdf = new SimpleDateFormat("HH:mm");
        textView = (TextView) mView.findViewById(R.id.H2001TimeTextView);
        target = sdf.format(calender.getTime());

        if (target != null) {
            textView.setText(target);
        }
    }

    /**
     * 形状・色文字列をViewにセットします。
     */
    private void changeShapeAndColor() {

        final ImageView imageView
            = (ImageView) mView.findViewById(R.id.H2001IconImageView);
        final TextView shapeTextView
            = (TextView) mView.findViewById(R.id.H2001ShapeTextView);
        final TextView colorTextView
            = (TextView) mView.findViewById(R.id.H2001ColorTextView);

        // Works as a two-level lookup. mEntity.shape from 1 to 7 picks the shape label and the
        // drawable prefix, and mEntity.color from 1 to 6 picks the drawable and colour label
        // within it. For example, shape 3 with color 2 shows diary_common_hiby_brown with
        // strH2003ColorDarkBrown.
        switch (mEntity.shape) {

            case 1:
                {
                    shapeTextView.setText(R.string.strH2003ShapeKomaru);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_komaru_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        // A colour outside 1 to 6 keeps the shape label but hides the icon and
                        // blanks the colour label. INVISIBLE keeps the icon's layout space, so the
                        // rows around it do not shift.
                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            // Each remaining shape repeats the shape 1 colour table with its own drawable prefix.
            // Adding a colour therefore means adding a case to all seven inner switches.
            case 2:
                {
                    shapeTextView.setText(R.string.strH2003ShapeKattin);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_kattin_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            case 3:
                {
                    shapeTextView.setText(R.string.strH2003ShapeHiby);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hiby_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            case 4:
                {
                    shapeTextView.setText(R.string.strH2003ShapeIppon);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_ippon_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            case 5:
                {
                    shapeTextView.setText(R.string.strH2003ShapeHunyao);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_hunyao_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            case 6:
                {
                    shapeTextView.setText(R.string.strH2003ShapeDoro);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_doro_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            case 7:
                {
                    shapeTextView.setText(R.string.strH2003ShapeYuruo);

                    switch (mEntity.color) {

                        case 1:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_lightbrown);
                            colorTextView.setText(R.string.strH2003ColorLightBrown);
                            break;

                        case 2:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_brown);
                            colorTextView.setText(R.string.strH2003ColorDarkBrown);
                            break;

                        case 3:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_black);
                            colorTextView.setText(R.string.strH2003ColorBlack);
                            break;

                        case 4:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_red);
                            colorTextView.setText(R.string.strH2003ColorRed);
                            break;

                        case 5:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_white);
                            colorTextView.setText(R.string.strH2003ColorWhite);
                            break;

                        case 6:
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(
                                R.drawable.diary_common_yuruo_other);
                            colorTextView.setText(R.string.strH2003ColorOther);
                            break;

                        default:
                            imageView.setVisibility(View.INVISIBLE);
                            colorTextView.setText("");
                            break;
                    }
                }
                break;

            // A shape outside 1 to 7 hides the icon and clears both labels, whatever the colour
            // value.
            default:
                imageView.setVisibility(View.INVISIBLE);
                shapeTextView.setText("");
                colorTextView.setText("");
                break;
        }
    }

    /**
     * 備考文字列をViewにセットします。
     */
    private void changeRemarkIcon() {

        final ImageView imageView
            = (ImageView) mView.findViewById(R.id.H2001RemarkIconImageView);
        final TextView textView
            = (TextView) mView.findViewById(R.id.H2001RemarkTextView);

        // A remark from 1 to 5 shows its icon and label. Any other value hides both views with
        // INVISIBLE but leaves the previous label text in the hidden view.
        switch (mEntity.remark) {

            case 1:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.diary_common_remark_kaiben);
                textView.setText(R.string.strH2006RemarkKaiben);
                break;

            case 2:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.diary_common_remark_futsuu);
                textView.setText(R.string.strH2006RemarkFutsuu);
                break;

            case 3:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.diary_common_remark_fukai);
                textView.setText(R.string.strH2006RemarkFukai);
                break;

            case 4:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.diary_common_remark_onaka);
                textView.setText(R.string.strH2006RemarkOnaka);
                break;

            case 5:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.diary_common_remark_oshiri);
                textView.setText(R.string.strH2006RemarkOshiri);
                break;

            default:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * メモ文字列をViewにセットします。
     */
    private void setMemo() {

        final TextView textView
            = (TextView) mView.findViewById(R.id.H2001MemoTextView);

        // Shows the memo exactly as stored. It runs on every start and after an accepted memo
        // result.
        textView.setText(mEntity.memo);
    }

    /**
     * 保存ボタンのタッチリスナーを設定します。
     */
    private void setSaveTouchEvent() {

        final ImageView imageView
            = (ImageView) mView.findViewById(R.id.H2001CompleteImageView);

        // With no changes recorded, the save image is set gray and disabled.
        if (!mChanged) {

            imageView.setImageResource(R.drawable.h2001_save_gray);
            imageView.setEnabled(false);

        } else if (!imageView.isEnabled()) {

            // The enabled state marks that the listener is already installed. The
            // SaveTouchListener is therefore created only on the first change, not again on each
            // later call from onActivityResult.
            imageView.setImageResource(R.drawable.h2001_save);
            imageView.setOnTouchListener(
                new ImageViewTouchListener(
                    R.drawable.h2001_save,
                    R.drawable.h2001_save_on,
                    new SaveTouchListener()));

            imageView.setEnabled(true);
        }
    }

    /**
     * @see AbstractDiaryFooterActivity#getHeaderResouceId()
     */
    @Override
    public int getHeaderResouceId() {

        // Header view id that this screen supplies to its base class.
        return R.id.H2001Header;
    }

    /**
     * @see AbstractActivity#getLayoutResouceIdAtType(Constants.DESIGN_TYPE)
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {

        // The design type is ignored, and every type uses the same layout.
        return R.layout.h2001;
    }

    /**
     * @see AbstractActivity#getTitleResouceIdAtType(Constants.DESIGN_TYPE)
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {

        // The design type is ignored here too, and every type gets the same title image.
        return R.drawable.h2001_title;
    }

    /**
     * @see AbstractActivity#isShowActivityHeader()
     */
    @Override
    public boolean isShowActivityHeader() {

        // This screen always asks for the activity header.
        return true;
    }

    /**
     *
     * ダイアログ確定ボタンのタッチリスナーです。
     *
     */
    private class ConfirmUpdateDialogClickListener implements
        DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Only the positive button writes. Any other button does nothing here, so the screen
            // stays open with its edits.
            if (which == DialogInterface.BUTTON_POSITIVE) {

                final RecordingManager manager = RecordingManager.getInstance();
                // For an existing record the entry under its original key is removed first, and
                // then updateRecordingInfo writes mEntity over the record already stored at the
                // new date and time. A new record has no original key to remove.
                if (!mNewRecord) {
                    manager.deleteRecordingInfo(mDate, mTime);
                }
                manager.updateRecordingInfo(mEntity);

                // Reports the final date and time to the caller with RESULT_OK for both new and
                // existing records, then closes the screen.
                final Intent intent = new Intent();
                intent.putExtra("EXTRA_DATE", mEntity.date);
                intent.putExtra("EXTRA_TIME", mEntity.time);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     *
     * 保存ボタンのタッチリスナーです。
     *
     */
    private class SaveTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Records are keyed by date and time. Every branch that would write to a key other
            // than the record's own first checks that key with getRecordingListData.
            final RecordingManager manager = RecordingManager.getInstance();

            if (mNewRecord) {

                final ArrayList<RecordingEntity> list
                    = manager.getRecordingListData(mEntity.date, mEntity.time);

                // A record already stored at the new record's key triggers the overwrite question.
                // Returning here keeps the screen open, and ConfirmUpdateDialogClickListener
                // completes the save if the user confirms.
                if (list.size() != 0) {

                    Utility.showYesNoDialog(
                        view.getContext(),
                        R.string.err010_title,
                        R.string.err010_message,
                        new ConfirmUpdateDialogClickListener());

                    return ;
                }

                // A new record with a free key is inserted. This branch finishes without setting a
                // result.
                manager.setRecordingInfo(mEntity);

            } else {

                // An unchanged key means the stored record is updated in place, with no conflict
                // check needed.
                if (mEntity.date.equals(mDate) && mEntity.time.equals(mTime)) {

                    manager.updateRecordingInfo(mEntity);

                } else {

                    // The key moved, so the target date and time are checked for another record
                    // before anything is written.
                    final ArrayList<RecordingEntity> list
                        = manager.getRecordingListData(mEntity.date, mEntity.time);

                    if (list.size() != 0) {

                        Utility.showYesNoDialog(
                            view.getContext(),
                            R.string.err010_title,
                            R.string.err010_message,
                            new ConfirmUpdateDialogClickListener());

                        return ;
                    }

                    // Moving to a free key deletes the entry under the original key and inserts
                    // the entity under the new one.
                    manager.deleteRecordingInfo(mDate, mTime);
                    manager.setRecordingInfo(mEntity);
                }

                // An existing record always reports its final date and time to the caller, whether
                // it was updated in place or moved.
                final Intent intent = new Intent();
                intent.putExtra("EXTRA_DATE", mEntity.date);
                intent.putExtra("EXTRA_TIME", mEntity.time);
                setResult(RESULT_OK, intent);
            }

            // Reached by every path except the two that stop for the overwrite dialog.
            finish();
        }
    }

    /**
     *
     * メモアローボタンのタッチリスナーです。
     *
     */
    private class MemoArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Passes the current memo and starts H2005Activity by explicit class name. Its result
            // arrives under REQUEST_CODE_MEMO and is applied only if the text differs.
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_MEMO", mEntity.memo);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                "jp.co.privanor.remotesatis201210.activity.H2005Activity");
            startActivityForResult(intent, REQUEST_CODE_MEMO);
        }
    }

    /**
     *
     * 備考アローボタンのタッチリスナーです。
     *
     */
    private class RemarkArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Passes the current remark and starts H2004Activity. A 0 result is ignored in
            // onActivityResult.
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_REMARK_TYPE", mEntity.remark);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                "jp.co.privanor.remotesatis201210.activity.H2004Activity");
            startActivityForResult(intent, REQUEST_CODE_REMARK);
        }
    }

    /**
     *
     * 形状・色アローボタンのタッチリスナーです。
     *
     */
    private class ShapeArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Passes both current values and starts H2003Activity. A result with both values 0 is
            // ignored in onActivityResult.
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_SHAPE_TYPE", mEntity.shape);
            intent.putExtra("EXTRA_COLOR_TYPE", mEntity.color);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                "jp.co.privanor.remotesatis201210.activity.H2003Activity");
            startActivityForResult(intent, REQUEST_CODE_SHAPE_COLOR);
        }
    }

    /**
     *
     * 日時アローボタンのタッチリスナーです。
     *
     */
    private class DateArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Passes the current date and time and starts H2002Activity. The same request code is
            // used by the date and time texts, so all three share one result branch.
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_DATE", mEntity.date);
            intent.putExtra("EXTRA_TIME", mEntity.time);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                "jp.co.privanor.remotesatis201210.activity.H2002Activity");
            startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
        }
    }

    /**
     *
     * テキストのタッチリスナーです。
     *
     */
    private class TextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Acts only on ACTION_UP, so each touch gesture opens at most one sub-screen.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                int id = view.getId();

                switch (id) {

                    // The date text opens H2002Activity with the same extras as the date arrow.
                    case R.id.H2001DateTextView:
                        {
                            final Intent intent = new Intent();
                            intent.putExtra("EXTRA_DATE", mEntity.date);
                            intent.putExtra("EXTRA_TIME", mEntity.time);
                            intent.setClassName("jp.co.privanor.remotesatis201210",
                                "jp.co.privanor.remotesatis201210.activity.H2002Activity");
                            startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
                        }
                        break;

                    case R.id.H2001TimeTextView:
                        {
                            final Intent intent = new Intent();
                            intent.putExtra("EXTRA_DATE", mEntity.date);
                            intent.putExtra("EXTRA_TIME", mEntity.time);
                            // Only the time text adds EXTRA_H2002_DISPLAY_DATE set to false.
                            // Otherwise it starts H2002Activity exactly as the date text and the
                            // date arrow do.
                            intent.putExtra("EXTRA_H2002_DISPLAY_DATE",
                                false);
                            intent.setClassName("jp.co.privanor.remotesatis201210",
                                "jp.co.privanor.remotesatis201210.activity.H2002Activity");
                            startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
                        }
                        break;

                    // The memo text opens the same sub-screen with the same extra as the memo
                    // arrow.
                    case R.id.H2001MemoTextView:
                        {
                            final Intent intent = new Intent();
                            intent.putExtra("EXTRA_MEMO", mEntity.memo);
                            intent.setClassName("jp.co.privanor.remotesatis201210",
                                "jp.co.privanor.remotesatis201210.activity.H2005Activity");
                            startActivityForResult(intent, REQUEST_CODE_MEMO);
                        }
                        break;
                }
            }

            // Returning true consumes every event, including down and move events and touches on
            // ids not listed above.
            return true;
        }
    }
}
