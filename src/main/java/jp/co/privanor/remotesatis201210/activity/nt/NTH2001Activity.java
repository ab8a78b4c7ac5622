/*
 * Shows one diary record for creating or editing, and saves it through the RecordingManager
 * singleton. onStartImpl loads or creates the RecordingEntity once, then wires the touch listeners
 * and fills the views from it. Four child screens edit the date and time, the shape and color, the
 * remark and the memo. Their results return through onActivityResult, which copies accepted values
 * into that same entity, sets mChanged and redraws the matching view. The save button stays gray
 * and disabled until mChanged is true. Saving then inserts, updates, deletes and reinserts, or
 * overwrites after a yes/no dialog, using mDate and mTime as the key the record had when the
 * screen opened.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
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
 * 日記記録：記録・編集画面のActivity
 */
public class NTH2001Activity extends AbstractNTDiaryFooterActivity {

    /** 記録日時編集画面からの戻りを示す定数 */
    private static final int REQUEST_CODE_DATE_TIME = 20011;

    /** 形・色選択画面からの戻りを示す定数 */
    private static final int REQUEST_CODE_SHAPE_COLOR = 20012;

    /** 変化編集画面からの戻りを示す定数 */
    private static final int REQUEST_CODE_REMARK = 20013;

    /** メモ編集画面からの戻りを示す定数 */
    private static final int REQUEST_CODE_MEMO = 20014;

    /** データベースの情報を格納する */
    private RecordingEntity mEntity = null;

    /** 編集画面で情報が編集されたか */
    private boolean mChanged = false;

    /** 新規登録フラグ（true の場合、確定ボタンで新規登録処理が行われる） */
    private boolean mNewRecord = false;

    /** 編集前の日付（更新時のレコード特定に使用する） */
    private String mDate = null;

    /** 編集前の時刻（更新時のレコード特定に使用する） */
    private String mTime = null;

    /**
     * Builds the screen from mEntity. The entity is loaded only while mEntity is null, so later
     * runs of this method on the same instance rebuild listeners and views from the entity as
     * edited so far. They do not reread the database, so unsaved edits are kept.
     */
    @Override
    protected void onStartImpl() {

        // 編集中のEntityが既にある場合は読み込み直さない
        if (this.mEntity == null) {
            // 呼び出し元から渡された日付・時刻の読み取り
            Intent intent = getIntent();
            // The caller's date and time are the record key. They stay in mDate and mTime
            // unchanged while the entity is edited, so a save can still find and delete the
            // original row after the user moves the record to another date or time.
            this.mDate = intent.getStringExtra("EXTRA_DATE");
            this.mTime = intent.getStringExtra("EXTRA_TIME");
            // One missing extra is enough to switch to new-record mode; for example, an intent
            // with only EXTRA_DATE opens an empty new record instead of looking anything up.
            this.mNewRecord = (this.mDate == null || this.mTime == null);

            // 日付・時刻が null の場合は新規登録
            if (this.mNewRecord) {
                // The fresh entity's date and time, as left by initialize, are copied into mDate
                // and mTime. For a new record the original key therefore starts equal to the
                // entity's own values.
                this.mEntity = new RecordingEntity();
                this.mEntity.initialize();
                this.mDate = this.mEntity.date;
                this.mTime = this.mEntity.time;
            } else {
                // 一致する日付・時刻のデータが無ければ終了
                RecordingManager recordingManager = RecordingManager.getInstance();
                // The lookup uses the exact date and time strings passed in, so a time stored as
                // "9:05" is not found by "09:05".
                ArrayList<RecordingEntity> recordingListData = recordingManager.getRecordingListData(this.mDate, this.mTime);
                if (recordingListData.size() == 0) {
                    // With no matching row the activity closes. The return also skips all the view
                    // setup below, which reads mEntity and would fail on null.
                    finish();
                    return;
                }
                // If several rows share the key, only the first is edited; the others are neither
                // shown nor written by this screen.
                this.mEntity = recordingListData.get(0);
            }
        }

        // キャンセルボタンのイベントを設定
        ImageView cancel = (ImageView) this.mView.findViewById(R.id.H2001CancelImageView);
        // Cancel goes through BackTouchListener, so leaving this way writes nothing and sets no
        // result here. Cancel passes a separate "_on" drawable as its second image.
        cancel.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_cancel,
                R.drawable.diary_common_cancel_on, new BackTouchListener()));

        // 確定ボタンのイベントを設定
        setSaveTouchEvent();

        // 日付/時刻編集ボタンのイベントを設定
        ImageView dateArrow = (ImageView) this.mView.findViewById(R.id.H2001DateArrowImageView);
        // Each arrow passes the same drawable as both image arguments, unlike cancel and save. Its
        // callback opens one child screen with startActivityForResult, using a request code that
        // onActivityResult switches on.
        dateArrow.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow, new DateArrowTouchListener()));

        // 日記状態選択（形・色）ボタンのイベントを設定
        ImageView shapeArrow = (ImageView) this.mView.findViewById(R.id.H2001ShapeArrowImageView);
        shapeArrow.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow, new ShapeArrowTouchListener()));

        // 変化選択ボタンのイベントを設定
        ImageView remarkArrow = (ImageView) this.mView.findViewById(R.id.H2001RemarkArrowImageView);
        remarkArrow.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow, new RemarkArrowTouchListener()));

        // メモ編集ボタンのイベントを設定
        ImageView memoArrow = (ImageView) this.mView.findViewById(R.id.H2001MemoArrowImageView);
        memoArrow.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_arrow,
                R.drawable.diary_common_arrow, new MemoArrowTouchListener()));

        // 日付/時刻テキストエリアのイベントを設定
        TextTouchListener textTouchListener = new TextTouchListener();
        // One TextTouchListener instance serves the date, time and memo text views. It branches on
        // the view id, so another text view registered here also needs its own case in that
        // switch.
        TextView dateTextView = (TextView) this.mView.findViewById(R.id.H2001DateTextView);
        dateTextView.setOnTouchListener(textTouchListener);
        TextView timeTextView = (TextView) this.mView.findViewById(R.id.H2001TimeTextView);
        timeTextView.setOnTouchListener(textTouchListener);

        // メモテキストエリアのイベントを設定
        TextView memoTextView = (TextView) this.mView.findViewById(R.id.H2001MemoTextView);
        memoTextView.setOnTouchListener(textTouchListener);

        // 日付テキスト・時刻テキストにEntityの日時を設定
        setDateTimeString();

        // 日記の状態を設定（形・色）
        changeShapeAndColor();

        // 変化アイコンの状態を設定
        changeRemarkIcon();

        // メモテキストを設定
        setMemo();

        // フッタ部分の設定
        setupFooter(R.id.H2001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not inspected, so any returned intent is processed whatever the child
        // screen reported. Only a null intent leaves the entity untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) { return; }

        Bundle extras;
        String date = null;
        String time = null;
        boolean isDateChanged = false;
        boolean isTimeChanged = false;
        CharSequence memoText = null;
        String memo = null;

        // Each case copies the returned values into mEntity, decides whether they count as an
        // edit, and redraws only the views that depend on them.
        switch (requestCode) {

        // 記録日時画面からの戻り
        case REQUEST_CODE_DATE_TIME:

            extras = data.getExtras();

            // 日付が編集された場合、反映する
            date = extras.getString("EXTRA_DATE");

            // A date is accepted only with ten characters and three dash-separated parts, like a
            // four-digit year, two-digit month and two-digit day. Anything else keeps the current
            // date. The comparison runs before the assignment, so it sees the old value.
            if (date != null && date.length() == 10 && date.split("-").length == 3) {
                isDateChanged = !this.mEntity.date.equals(date);
                this.mEntity.date = date;
            }

            // 時刻が編集された場合、反映する
            time = extras.getString("EXTRA_TIME");

            // Times of three to five characters with two colon-separated parts pass. That covers
            // "9:5", "9:05" and "09:05", which setDateTimeString shows as "09:05" while the entity
            // keeps the string as returned.
            if (time != null && time.length() >= 3 && time.length() <= 5 && time.split(":").length == 2) {
                isTimeChanged = !this.mEntity.time.equals(time);
                this.mEntity.time = time;
            }

            // 日付・時刻が編集された場合、確定ボタンを有効にする
            if (!this.mNewRecord && (isDateChanged || isTimeChanged)) {
                this.mChanged = true;
                setSaveTouchEvent();
            }

            // 日付テキスト・時刻テキストを設定
            setDateTimeString();

            break;

        // 形状・色編集画面からの戻り
        case REQUEST_CODE_SHAPE_COLOR:

            extras = data.getExtras();
            // The values are written into the entity after the check, and a missing extra becomes
            // 0.
            int shape = extras.getInt("EXTRA_SHAPE_TYPE", 0);
            int color = extras.getInt("EXTRA_COLOR_TYPE", 0);

            // 形・色とも未選択の場合は画面編集処理を行わない
            if (shape == 0 && color == 0) {
                // When both values are 0, the method returns before mChanged is set, leaving the
                // save button and the shape and color views as they were.
                return;
            }

            // One of the two values may still be 0 here. If shape is 0, changeShapeAndColor hides
            // the icon and blanks both labels. If only color is 0, it hides the icon and blanks
            // only the color label.
            this.mEntity.shape = shape;
            this.mEntity.color = color;

            // 日記状態が編集されたので、保存ボタンを有効にする
            this.mChanged = true;
            // setSaveTouchEvent reads mChanged, so it must run after the flag is set, or the
            // button would stay gray.
            setSaveTouchEvent();

            changeShapeAndColor();

            break;

        // 変化編集画面からの戻り
        case REQUEST_CODE_REMARK:

            extras = data.getExtras();
            // A missing extra becomes 0 and is stored only after the check.
            int remark = extras.getInt("EXTRA_REMARK_TYPE", 0);

            // 変化が未選択の場合は画面編集処理を行わない
            if (remark == 0) {
                // A remark of 0, which is also the default for a missing extra, exits before the
                // entity or the save button changes.
                return;
            }

            this.mEntity.remark = remark;

            // 変化が編集されたので、保存ボタンを有効にする
            this.mChanged = true;
            setSaveTouchEvent();

            changeRemarkIcon();

            break;

        // メモ編集画面からの戻り
        case REQUEST_CODE_MEMO:

            extras = data.getExtras();
            // A null memo means the child screen sent no memo; nothing changes.
            memoText = extras.getCharSequence("EXTRA_MEMO");
            if (memoText == null) {
                return;
            }

            memo = memoText.toString();
            // An unchanged memo returns early. Opening and closing the memo screen without typing
            // therefore does not enable save.
            if (this.mEntity.memo.equals(memo)) {
                return;
            }
            this.mEntity.memo = memo;

            // メモが編集されたので、保存ボタンを有効にする
            this.mChanged = true;
            setSaveTouchEvent();

            setMemo();

            break;

        // 何もしない
        default:
            break;
        }
    }

    /**
     * Entityが持つ日付・時刻情報を設定する
     */
    private void setDateTimeString() {

        // Splits the entity's date on "-" and its time on ":" and parses each part as an integer.
        // The format checks in onActivityResult limit what a child screen can put here. Values
        // from the database or from initialize are used as they are.
        String[] yyyy_mm_dd = this.mEntity.date.split("-");

        int year = Integer.valueOf(yyyy_mm_dd[0]);
        int month = Integer.valueOf(yyyy_mm_dd[1]);
        int day = Integer.valueOf(yyyy_mm_dd[2]);

        String[] hh_mm = this.mEntity.time.split(":");

        int hour = Integer.valueOf(hh_mm[0]);
        int minute = Integer.valueOf(hh_mm[1]);

        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero, so a month part of "10" is set as 9. Seconds and
        // milliseconds keep the values from getInstance, and neither format prints them.
        calendar.set(year, month - 1, day, hour, minute);

        // 日付テキスト
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'\u5e74'MM'\u6708'dd'\u65e5 ('E')'");
        // The pattern inserts quoted literal separators after the four-digit year, the two-digit
        // month and the two-digit day, then puts the weekday name (E) in parentheses. The weekday
        // text follows the default locale.
        TextView dateTextView = (TextView) this.mView.findViewById(R.id.H2001DateTextView);
        String dateString = dateFormat.format(calendar.getTime());

        if (dateString != null) {
            dateTextView.setText(dateString);
        }

        // 時刻テキスト
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        TextView timeTextView = (TextView) this.mView.findViewById(R.id.H2001TimeTextView);
        // HH:mm pads both fields with zeros, so a stored "9:5" is displayed as "09:05". The stored
        // string is not rewritten.
        String timeString = timeFormat.format(calendar.getTime());

        if (timeString != null) {
            timeTextView.setText(timeString);
        }
    }

    /**
     * 形・状、色を変更する
     */
    private void changeShapeAndColor() {

        // The outer switch maps mEntity.shape 1 to 7 to a shape label. Each inner switch maps
        // mEntity.color 1 to 6 to a color label and the drawable for that shape and color pair;
        // for example, shape 3 with color 4 shows the hiby_red image and the red label. Every
        // shape repeats the same six-color block, so a new color has to be added to all seven.
        ImageView iconImageView = (ImageView) this.mView.findViewById(R.id.H2001IconImageView);
        TextView shapeTextView = (TextView) this.mView.findViewById(R.id.H2001ShapeTextView);
        TextView colorTextView = (TextView) this.mView.findViewById(R.id.H2001ColorTextView);

        switch (this.mEntity.shape) {

        // こまる
        case 1:

            shapeTextView.setText(R.string.strH2003ShapeKomaru);
            switch (this.mEntity.color) {
            case 1:
                // Visibility is set again in every known pair because an earlier call with an
                // unknown color or shape may have made the icon invisible.
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_komaru_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // A known shape with an unknown color hides the icon and blanks only the color
                // text; the shape label set above stays.
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // かっちん
        case 2:

            shapeTextView.setText(R.string.strH2003ShapeKattin);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_kattin_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // ひび
        case 3:

            shapeTextView.setText(R.string.strH2003ShapeHiby);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hiby_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // いっぽん
        case 4:

            shapeTextView.setText(R.string.strH2003ShapeIppon);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_ippon_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // ふにゃお
        case 5:

            shapeTextView.setText(R.string.strH2003ShapeHunyao);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_hunyao_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // どろ
        case 6:

            shapeTextView.setText(R.string.strH2003ShapeDoro);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_doro_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // ゆるお
        case 7:

            shapeTextView.setText(R.string.strH2003ShapeYuruo);
            switch (this.mEntity.color) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.diary_common_yuruo_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                iconImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;

        // 未選択
        default:

            // Any shape outside 1 to 7 hides the icon and clears both labels without reading color
            // at all.
            iconImageView.setVisibility(View.INVISIBLE);
            shapeTextView.setText("");
            colorTextView.setText("");
            break;
        }
    }

    /**
     * 変化アイコンを変更する
     */
    private void changeRemarkIcon() {

        // Remark values 1 to 5 each choose an icon and a label and make both views visible. Any
        // other value hides both.
        ImageView remarkIconImageView = (ImageView) this.mView.findViewById(R.id.H2001RemarkIconImageView);
        TextView remarkTextView = (TextView) this.mView.findViewById(R.id.H2001RemarkTextView);

        switch (this.mEntity.remark) {

        // 快便
        case 1:
            remarkIconImageView.setVisibility(View.VISIBLE);
            remarkTextView.setVisibility(View.VISIBLE);
            remarkIconImageView.setImageResource(R.drawable.diary_common_remark_kaiben);
            remarkTextView.setText(R.string.strH2006RemarkKaiben);
            break;

        // 普通
        case 2:
            remarkIconImageView.setVisibility(View.VISIBLE);
            remarkTextView.setVisibility(View.VISIBLE);
            remarkIconImageView.setImageResource(R.drawable.diary_common_remark_futsuu);
            remarkTextView.setText(R.string.strH2006RemarkFutsuu);
            break;

        // 不快
        case 3:
            remarkIconImageView.setVisibility(View.VISIBLE);
            remarkTextView.setVisibility(View.VISIBLE);
            remarkIconImageView.setImageResource(R.drawable.diary_common_remark_fukai);
            remarkTextView.setText(R.string.strH2006RemarkFukai);
            break;

        // おなか
        case 4:
            remarkIconImageView.setVisibility(View.VISIBLE);
            remarkTextView.setVisibility(View.VISIBLE);
            remarkIconImageView.setImageResource(R.drawable.diary_common_remark_onaka);
            remarkTextView.setText(R.string.strH2006RemarkOnaka);
            break;

        // おしり
        case 5:
            remarkIconImageView.setVisibility(View.VISIBLE);
            remarkTextView.setVisibility(View.VISIBLE);
            remarkIconImageView.setImageResource(R.drawable.diary_common_remark_oshiri);
            remarkTextView.setText(R.string.strH2006RemarkOshiri);
            break;

        // 無選択
        default:
            // The label is only hidden, not cleared. Every known case sets new text when it makes
            // the label visible again, so stale text never shows.
            remarkIconImageView.setVisibility(View.INVISIBLE);
            remarkTextView.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * メモテキストを設定する
     */
    private void setMemo() {
        // Shows the memo exactly as stored; called on start and after a changed memo comes back.
        TextView memoTextView = (TextView) this.mView.findViewById(R.id.H2001MemoTextView);
        memoTextView.setText(this.mEntity.memo);
    }

    /**
     * 「確定」ボタンのイベントを設定する
     */
    private void setSaveTouchEvent() {

        // When nothing has changed, the button shows the gray image and is disabled; a disabled
        // view does not pass touches to its OnTouchListener, so taps are ignored. After the first
        // change, a disabled button gets the colored image, the save listener and is enabled, in
        // that order. Later calls with the button already enabled do nothing and keep the
        // installed listener.
        ImageView saveButton = (ImageView) this.mView.findViewById(R.id.H2001CompleteImageView);
        if (!this.mChanged) {
            saveButton.setImageResource(R.drawable.h2001_save_gray);
            saveButton.setEnabled(false);
        } else if (!saveButton.isEnabled()) {
            saveButton.setImageResource(R.drawable.h2001_save);
            saveButton.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2001_save, R.drawable.h2001_save_on,
                    new SaveTouchListener()));
            saveButton.setEnabled(true);
        }
    }

    // -------------------------------------------------------------------------
    // インタフェース
    // -------------------------------------------------------------------------

    @Override
    public int getHeaderResouceId() {
        // The view id of the header area, used by the base class.
        return R.id.H2001Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The same layout is returned for every design type.
        return R.layout.h2001;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Title drawable shown in the header.
        return R.drawable.h2001_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        // This screen always shows the activity header.
        return true;
    }

    // -------------------------------------------------------------------------
    // ImageTouchListener・OnTouchListenerインタフェース
    // -------------------------------------------------------------------------

    /**
     * 日付/時刻編集ボタンのイベント
     */
    private class DateArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Sends the entity's current date and time, including unsaved edits, so the child
            // screen starts from what is displayed. The explicit package and class name select the
            // activity directly.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATE", mEntity.date);
            intent.putExtra("EXTRA_TIME", mEntity.time);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                    "jp.co.privanor.remotesatis201210.activity.nt.NTH2002Activity");
            startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
        }
    }

    /**
     * 日記状態選択（形・色）ボタンのイベント
     */
    private class ShapeArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            Intent intent = new Intent();
            // The current shape and color go out under the same extra keys that onActivityResult
            // reads back, with 0 there meaning nothing was chosen.
            intent.putExtra("EXTRA_SHAPE_TYPE", mEntity.shape);
            intent.putExtra("EXTRA_COLOR_TYPE", mEntity.color);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                    "jp.co.privanor.remotesatis201210.activity.nt.NTH2003Activity");
            startActivityForResult(intent, REQUEST_CODE_SHAPE_COLOR);
        }
    }

    /**
     * 変化編集ボタンのイベント
     */
    private class RemarkArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            Intent intent = new Intent();
            // The current remark goes out under EXTRA_REMARK_TYPE, the key the REQUEST_CODE_REMARK
            // case reads back.
            intent.putExtra("EXTRA_REMARK_TYPE", mEntity.remark);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                    "jp.co.privanor.remotesatis201210.activity.nt.NTH2004Activity");
            startActivityForResult(intent, REQUEST_CODE_REMARK);
        }
    }

    /**
     * メモ編集ボタンのイベント
     */
    private class MemoArrowTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            Intent intent = new Intent();
            // The memo round-trips under EXTRA_MEMO. The result is compared with the stored memo
            // before being counted as an edit.
            intent.putExtra("EXTRA_MEMO", mEntity.memo);
            intent.setClassName("jp.co.privanor.remotesatis201210",
                    "jp.co.privanor.remotesatis201210.activity.nt.NTH2005Activity");
            startActivityForResult(intent, REQUEST_CODE_MEMO);
        }
    }

    /**
     * 編集部分表示エリアの「タッチを検知する」設定を行う
     */
    private class TextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_UP starts a child screen, so one tap opens one activity however many
            // move events come before it.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                Intent intent = null;
                int viewId = v.getId();
                switch (viewId) {
                // Same intent as DateArrowTouchListener, so tapping the date text or the date
                // arrow opens the same screen.
                case R.id.H2001DateTextView:
                    intent = new Intent();
                    intent.putExtra("EXTRA_DATE", mEntity.date);
                    intent.putExtra("EXTRA_TIME", mEntity.time);
                    intent.setClassName("jp.co.privanor.remotesatis201210",
                            "jp.co.privanor.remotesatis201210.activity.nt.NTH2002Activity");
                    startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
                    break;
                case R.id.H2001TimeTextView:
                    intent = new Intent();
                    intent.putExtra("EXTRA_DATE", mEntity.date);
                    intent.putExtra("EXTRA_TIME", mEntity.time);
                    // The time text differs from the date text only by passing false under
                    // EXTRA_H2002_DISPLAY_DATE to the same child screen and request code.
                    intent.putExtra("EXTRA_H2002_DISPLAY_DATE", false);
                    intent.setClassName("jp.co.privanor.remotesatis201210",
                            "jp.co.privanor.remotesatis201210.activity.nt.NTH2002Activity");
                    startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
                    break;
                case R.id.H2001MemoTextView:
                    intent = new Intent();
                    intent.putExtra("EXTRA_MEMO", mEntity.memo);
                    intent.setClassName("jp.co.privanor.remotesatis201210",
                            "jp.co.privanor.remotesatis201210.activity.nt.NTH2005Activity");
                    startActivityForResult(intent, REQUEST_CODE_MEMO);
                    break;
                }
            }

            // Returning true for every action, ACTION_DOWN included, keeps the view receiving the
            // rest of the gesture. Returning false on ACTION_DOWN would stop ACTION_UP from ever
            // arriving.
            return true;
        }
    }

    // -------------------------------------------------------------------------
    // DialogInterface.OnClickListener・ImageTouchListenerインタフェース
    // -------------------------------------------------------------------------

    /** 確定ボタンのイベント */
    private class SaveTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            // Picks the write by mode and by whether the key moved. Each path that writes ends in
            // finish. A path that meets an existing row at the target key returns early and leaves
            // the decision to the yes/no dialog.
            RecordingManager recordingManager = RecordingManager.getInstance();

            // 新規保存
            if (mNewRecord) {

                // 日付・時刻の同一レコードが存在しないか確認
                ArrayList<RecordingEntity> recordingListData = recordingManager.getRecordingListData(mEntity.date,
                        mEntity.time);
                // A row already at this date and time would be duplicated by an insert. The dialog
                // offers to overwrite it instead, and the screen stays open until the user
                // answers.
                if (recordingListData.size() != 0) {
                    Utility.showYesNoDialog(view.getContext(), R.string.err010_title, R.string.err010_message,
                            new ConfirmUpdateDialogClickListener());
                    return;
                }

                // 新規保存処理へ
                recordingManager.setRecordingInfo(mEntity);
            }
            // 更新
            else {

                // 日時が変化していれば、当該レコードを一旦削除した後インサートする
                if (!mEntity.date.equals(mDate) || !mEntity.time.equals(mTime)) {

                    // Only the new key is checked. The original row at mDate and mTime is not
                    // counted, because its key differs from the entity's.
                    if (recordingManager.getRecordingListData(mEntity.date, mEntity.time).size() != 0) {
                        Utility.showYesNoDialog(view.getContext(), R.string.err010_title, R.string.err010_message,
                                new ConfirmUpdateDialogClickListener());
                        return;
                    }

                    // 日付・時刻キーを元に当該レコードを削除する
                    recordingManager.deleteRecordingInfo(mDate, mTime);
                    // The record is moved by deleting the row at the original key and then
                    // inserting the entity at its new key. The delete comes first so the old row
                    // does not stay behind next to the new one.
                    recordingManager.setRecordingInfo(mEntity);
                }
                // それ以外の場合、UPDATEを実行する
                else {
                    // The key is the same as on opening, so the entity is written over its own
                    // row.
                    recordingManager.updateRecordingInfo(mEntity);
                }

                // RESULT_OK returns the key the record has now, which may differ from the one the
                // caller passed in, so the caller can find the saved row. The new-record branch
                // sets no result.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATE", mEntity.date);
                intent.putExtra("EXTRA_TIME", mEntity.time);
                setResult(Activity.RESULT_OK, intent);
            }

            // Reached after every direct write. The paths that open the dialog have already
            // returned, so the activity stays open for them.
            finish();
        }
    }

    /** 上書き確認ダイアログのボタン押下イベント */
    private class ConfirmUpdateDialogClickListener implements DialogInterface.OnClickListener {
        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // OKボタンでDB更新
            if (which == DialogInterface.BUTTON_POSITIVE) {

                // Only BUTTON_POSITIVE acts; any other button does nothing here, and the screen
                // stays open with its edits.
                RecordingManager recordingManager = RecordingManager.getInstance();
                if (!mNewRecord) {
                    // An existing record first loses its row at the original key, so after the
                    // overwrite one row remains at the entity's key, holding this entity's values.
                    // A new record has no original row, so only the duplicate is overwritten.
                    recordingManager.deleteRecordingInfo(mDate, mTime);
                }

                // 日付・時刻が重複しているため、当該キーを元にレコードを上書きする
                recordingManager.updateRecordingInfo(mEntity);

                // Unlike the direct new-record save, this path returns RESULT_OK with the saved
                // date and time in both modes before finishing.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATE", mEntity.date);
                intent.putExtra("EXTRA_TIME", mEntity.time);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

}
