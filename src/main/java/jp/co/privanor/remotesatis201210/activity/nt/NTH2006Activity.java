/*
 * Shows one recorded diary entry in detail and lets the user step to neighbouring entries, open
 * the entry for editing, or delete it. onStartImpl picks the entry from the date and time extras
 * of the launching intent, keeps that entry on later calls, and wires the arrow, edit and delete
 * buttons and the footer. onResumeImpl reloads the oldest and newest entry timestamps from
 * RecordingManager and redraws through updateDisplay. updateDisplay and its helpers read only
 * mEntity and the two timestamp fields, so every path that replaces mEntity (arrows, edit result,
 * delete) must leave it non-null before a redraw. A confirmed delete moves to the next or previous
 * entry, or closes the screen when none remains.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
 * 詳細画面アクティビティークラス
 */
public class NTH2006Activity extends AbstractNTDiaryFooterActivity {

    /**
     * Request code passed by EditTouchListener to startActivityForResult; onActivityResult handles
     * only results that carry this code and ignores any other request code.
     */
    private static final int REQUEST_CODE_UPDATE = 20061;
    
    /** 表示するレコーディングデータ */
    private RecordingEntity mEntity = null;

    /** 最も過去のレコーディング日時（yyyy-MM-dd HH:mm形式。存在しない場合はnull） */
    private String mOldestRecordingDate = null;

    /** 最も新しいレコーディング日時（yyyy-MM-dd HH:mm形式。存在しない場合はnull） */
    private String mNewestRecordingDate = null;
    
    /**
     * Resolves the entry to show and attaches the button listeners. The entry is loaded only while
     * mEntity is still null, so later calls keep whatever entry the user has navigated to instead
     * of resetting to the one in the launching intent.
     */
    @Override
    protected void onStartImpl() {
        // Guard so the intent is read just once; without it, returning to this screen after using
        // the arrows would jump back to the originally requested entry.
        if (mEntity == null) {
            Intent intent = getIntent();
            // "EXTRA_DATE" and "EXTRA_TIME" are the same keys EditTouchListener sends to the edit
            // screen and onActivityResult reads back, so all three places must change together.
            String inputDate = intent.getStringExtra("EXTRA_DATE");
            String inputTime = intent.getStringExtra("EXTRA_TIME");
            ArrayList<RecordingEntity> entList =
                    RecordingManager.getInstance().getRecordingListData(inputDate, inputTime);
            // No entry matches the requested date and time, so the screen closes and returns
            // before any listener or footer is set up.
            if (entList.size() == 0) {
                finish();
                return;
            }
            // When several entries match, only the first one in the list returned by
            // RecordingManager is shown.
            mEntity = entList.get(0);
        }
        
        // 矢印と編集と削除ボタンにタッチイベントを設定
        ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setOnTouchListener(
                new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on,
                        new ArrowTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setOnTouchListener(
                new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on,
                        new ArrowTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006EditImageView)).setOnTouchListener(
                new ImageViewTouchListener(R.drawable.h2006_edit, R.drawable.h2006_edit_on,
                        new EditTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006DeleteImageView)).setOnTouchListener(
                new ImageViewTouchListener(R.drawable.h2006_delete, R.drawable.h2006_delete_on,
                        new DeleteTouchListener(this)));

        // フッターを設定
        setupFooter(R.id.H2006Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
    }
    
    /**
     * Refreshes the oldest and newest timestamps on every call, because entries may have been
     * added, edited or deleted on other screens while this one was hidden. updateDisplay needs
     * those values to decide which arrows to hide.
     */
    @Override
    protected void onResumeImpl() {
        RecordingManager mng = RecordingManager.getInstance();
        mOldestRecordingDate = mng.getOldestRecordingDate();
        mNewestRecordingDate = mng.getNewestRecordingDate();
        updateDisplay();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let the base class process the result first; the handling below only replaces mEntity
        // and does not redraw.
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent carries no date or time to reload, so it is ignored. The
        // result code itself is not checked, so any result that has data is handled.
        if (data == null)
            return;

        // Only results from the edit screen are handled; any other request code falls through the
        // switch without changing state.
        switch (requestCode) {
            case REQUEST_CODE_UPDATE:
                // The returned date is rejected only when it is non-null, exactly 10 characters
                // long, and does not split into three parts on "-". For example "2012/10/05"
                // splits into 1 part, so the screen finishes, while "2012-10-05" gives 3 parts and
                // passes.
                Bundle bundle = data.getExtras();
                String inputDate = bundle.getString("EXTRA_DATE");
                if (inputDate != null && inputDate.length() == 10
                        && inputDate.split("-").length != 3) {
                    finish();
                    return;
                }
                // Same kind of check for the time: a non-null value of 3 to 5 characters must
                // split into exactly two parts on ":". "0830" gives 1 part and closes the screen;
                // "8:30" or "08:30" gives 2 parts and passes.
                String inputTime = bundle.getString("EXTRA_TIME");
                if (inputTime != null && (inputTime.length() >= 3 && inputTime.length() <= 5)
                        && inputTime.split(":").length != 2) {
                    finish();
                    return;
                }
                // Reloads the entry under the possibly changed date and time. If the edit moved or
                // removed it and nothing matches, the screen closes instead of keeping a stale
                // entry.
                ArrayList<RecordingEntity> entList =
                        RecordingManager.getInstance().getRecordingListData(inputDate, inputTime);
                if (entList.size() == 0) {
                    finish();
                    return;
                }
                // The new entry takes effect on screen the next time updateDisplay runs, which
                // happens in onResumeImpl.
                mEntity = entList.get(0);
                break;
        }
    }
    
    /**
     * 表示を更新
     */
    private void updateDisplay() {
        // Builds a "date time" key such as "2012-10-05 08:30", to compare with the oldest and
        // newest timestamps. The comparison matches only if RecordingManager uses the same format.
        // A null timestamp never equals the key, so in that case both arrows fall into the visible
        // branches.
        String recordingDateStr = mEntity.date + " " + mEntity.time;
        // When the entry is both the oldest and the newest, it is the only entry left, and both
        // arrows are hidden. INVISIBLE keeps each arrow's layout space so the rest of the screen
        // does not shift.
        if (recordingDateStr.equals(mOldestRecordingDate)) {
            // 最も過去の場合、左矢印は非表示
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.INVISIBLE);
            ImageView rightImageView = ((ImageView) mView.findViewById(R.id.H2006RightImageView));
            if (recordingDateStr.equals(mNewestRecordingDate)) {
                // データが一件しかないので、右矢印も非表示
                rightImageView.setVisibility(View.INVISIBLE);
            } else {
                // データが２件以上あるので、右矢印は表示
                rightImageView.setVisibility(View.VISIBLE);
            }
        } else if (recordingDateStr.equals(mNewestRecordingDate)) {
            // 最も新しい場合、右矢印は非表示
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setVisibility(View.INVISIBLE);
        } else {
            // その他の場合、矢印は両方とも表示
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setVisibility(View.VISIBLE);
        }
        // The title, shape, colour and remark helpers each set separate views, so their order does
        // not matter. They all read the current mEntity.
        setDateTitle();
        setShapeAndColor();
        setRemark();
        ((TextView) mView.findViewById(R.id.H2006MemoTextView)).setText(mEntity.memo);
    }
    
    /**
     * 日付タイトルメッセージを設定
     */
    private void setDateTitle() {
        // Expects mEntity.date as "yyyy-MM-dd". A part that is not numeric makes Integer.valueOf
        // throw NumberFormatException, and fewer than three parts makes splitArr[2] throw
        // ArrayIndexOutOfBoundsException.
        String[] splitArr = mEntity.date.split("-");
        int year = Integer.valueOf(splitArr[0]);
        int month = Integer.valueOf(splitArr[1]);
        int date = Integer.valueOf(splitArr[2]);
        // getInstance starts from the current moment, but only the year, month and day are set and
        // formatted, so the leftover time of day never appears in the title.
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. For "2012-10-05" this gives October 5.
        // The pattern then produces "2012年10月05日 (金)" in a Japanese locale, because 'E' prints the
        // weekday name in the default locale, and the raw time string is appended after a space.
        cal.set(year, month - 1, date);
        ((TextView) mView.findViewById(R.id.H2006DateTextView)).setText(new SimpleDateFormat(
                "yyyy'年'MM'月'dd'日 ('E')'").format(cal.getTime())
                + " " + mEntity.time);
    }
    
    /**
     * 形と色を設定
     */
    private void setShapeAndColor() {
        // mEntity.shape (1 to 7) selects the shape label and the icon family; mEntity.color (1 to
        // 6) selects the icon variant and the colour label within that family. For example, shape
        // 3 with color 4 shows diary_common_hiby_red, strH2003ShapeHiby and strH2003ColorRed.
        ImageView iconView = (ImageView) mView.findViewById(R.id.H2006IconImageView);
        TextView shapeTextView = (TextView) mView.findViewById(R.id.H2006ShapeTextView);
        TextView colorTextView = (TextView) mView.findViewById(R.id.H2006ColorTextView);
        // Every shape branch repeats the same colour switch with only the drawable prefix changed.
        // Adding a colour code means adding a case to all seven inner switches.
        switch (mEntity.shape) {
            case 1:
                shapeTextView.setText(R.string.strH2003ShapeKomaru);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_komaru_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    // An unknown colour hides the icon and clears only the colour label. The shape
                    // label already set for this shape stays visible.
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 2:
                shapeTextView.setText(R.string.strH2003ShapeKattin);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_kattin_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 3:
                shapeTextView.setText(R.string.strH2003ShapeHiby);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hiby_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 4:
                shapeTextView.setText(R.string.strH2003ShapeIppon);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_ippon_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 5:
                shapeTextView.setText(R.string.strH2003ShapeHunyao);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_hunyao_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 6:
                shapeTextView.setText(R.string.strH2003ShapeDoro);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_doro_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 7:
                shapeTextView.setText(R.string.strH2003ShapeYuruo);
                switch (mEntity.color) {
                    case 1:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.diary_common_yuruo_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        iconView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            // An unknown shape hides the icon and clears both labels, whatever the colour code is.
            default:
                iconView.setVisibility(View.INVISIBLE);
                shapeTextView.setText("");
                colorTextView.setText("");
                break;
        }
    }
    
    /**
     * 感想を設定
     */
    private void setRemark() {
        // mEntity.remark values 1 to 5 each show their own image and string; any other value hides
        // both views.
        ImageView remarkImageView = (ImageView) mView.findViewById(R.id.H2006RemarkImageView);
        TextView remarkTextView = (TextView) mView.findViewById(R.id.H2006RemarkTextView);
        switch (mEntity.remark) {
            case 1:
                remarkImageView.setVisibility(View.VISIBLE);
                remarkTextView.setVisibility(View.VISIBLE);
                remarkImageView.setImageResource(R.drawable.diary_common_kaiben);
                remarkTextView.setText(R.string.strH2006RemarkKaiben);
                break;
            case 2:
                remarkImageView.setVisibility(View.VISIBLE);
                remarkTextView.setVisibility(View.VISIBLE);
                remarkImageView.setImageResource(R.drawable.diary_common_futsuu);
                remarkTextView.setText(R.string.strH2006RemarkFutsuu);
                break;
            case 3:
                remarkImageView.setVisibility(View.VISIBLE);
                remarkTextView.setVisibility(View.VISIBLE);
                remarkImageView.setImageResource(R.drawable.diary_common_fukai);
                remarkTextView.setText(R.string.strH2006RemarkFukai);
                break;
            case 4:
                remarkImageView.setVisibility(View.VISIBLE);
                remarkTextView.setVisibility(View.VISIBLE);
                remarkImageView.setImageResource(R.drawable.diary_common_onaka);
                remarkTextView.setText(R.string.strH2006RemarkOnaka);
                break;
            case 5:
                remarkImageView.setVisibility(View.VISIBLE);
                remarkTextView.setVisibility(View.VISIBLE);
                remarkImageView.setImageResource(R.drawable.diary_common_oshiri);
                remarkTextView.setText(R.string.strH2006RemarkOshiri);
                break;
            default:
                // The default branch only hides the views and does not clear the text or image, so
                // whatever the previous entry set is still there but invisible. Any branch that
                // shows the views again must set new content.
                remarkImageView.setVisibility(View.INVISIBLE);
                remarkTextView.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
     * getLayoutResouceIdAtType
     * (jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Every design type uses the same h2006 layout; the type argument is ignored.
        return R.layout.h2006;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
     * isShowActivityHeader()
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
     * getTitleResouceIdAtType
     * (jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The title image is likewise the same for every design type.
        return R.drawable.h2006_title;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
     * getHeaderResouceId()
     */
    @Override
    public int getHeaderResouceId() {
        return R.id.H2006Header;
    }

    /**
     * タッチイベントリスナークラス（矢印をクリック時）
     */
    private class ArrowTouchListener implements ImageTouchListener {

        /**
         * One instance is created for each arrow, so the touched view's id decides the direction:
         * the left arrow asks RecordingManager for the previous entry relative to the current date
         * and time, and the right arrow asks for the next one.
         */
        @Override
        public void didTouch(View view) {
            RecordingEntity entity = null;
            RecordingManager mng = RecordingManager.getInstance();
            switch (view.getId()) {
                case R.id.H2006LeftImageView:
                    entity = mng.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
                    break;
                case R.id.H2006RightImageView:
                    entity = mng.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
                    break;
                default:
                    // 処理無し
                    break;
            }
            // When no neighbour exists in that direction, nothing changes. The oldest and newest
            // timestamps are not reloaded here, because stepping between entries does not change
            // them.
            if (entity != null) {
                mEntity = entity;
                updateDisplay();
            }
        }
    }
    
    /**
     * タッチイベントリスナークラス（編集ボタンをクリック時）
     */
    private class EditTouchListener implements ImageTouchListener {

        /**
         * Opens the edit screen for the current entry and expects its result under
         * REQUEST_CODE_UPDATE. onActivityResult then reloads mEntity from the date and time the
         * edit screen returns.
         */
        @Override
        public void didTouch(View view) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATE", mEntity.date);
            intent.putExtra("EXTRA_TIME", mEntity.time);
            // The target is named by package and class string instead of a class literal, so
            // renaming or moving NTH2001Activity also requires changing these strings.
            intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.nt.NTH2001Activity");
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        }
    }
    
    /**
     * タッチイベントリスナークラス（削除ボタンをクリック時）
     */
    private class DeleteTouchListener implements ImageTouchListener {

        /** コンテキスト */
        private Context mContext = null;
        
        /**
         * コンストラクタ
         * 
         * @param context コンテキスト
         */
        public DeleteTouchListener(Context context) {
            // Receives the activity itself from onStartImpl; showYesNoDialog needs it as the
            // dialog's context.
            mContext = context;
        }

        @Override
        public void didTouch(View view) {
            // Deletion is not done here: it runs only when the user confirms the dialog, in
            // DeleteDialogClickListener.
            Utility.showYesNoDialog(mContext, R.string.strH2006DeleteTitle, R.string.strH2006DeleteMessage,
                    new DeleteDialogClickListener());
        }
    }
    
    /**
     * ダイアログのボタンをクリック時のイベントリスナークラス
     */
    private class DeleteDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * Handles the confirmation dialog's buttons. Only the positive button changes anything;
         * the negative button and any other value leave the entry and the screen untouched.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                  // 削除処理
                  RecordingManager mng = RecordingManager.getInstance();
                  // Deletes the entry stored under the current date and time. mEntity still holds
                  // the removed entry's date and time after this line, and the lookups below use
                  // them as the anchor for finding a neighbour.
                  mng.deleteRecordingInfo(mEntity.date, mEntity.time);

                  // 次に表示するレコーディングデータを取得
                  RecordingEntity nextEntity =
                          mng.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
                  // Prefers the entry after the deleted one and falls back to the one before.
                  // Deleting the newest entry therefore shows the new newest entry, and deleting
                  // from the middle shows the later neighbour.
                  if (nextEntity == null)
                      nextEntity =
                              mng.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
                  
                  // データが無くなっている場合は終了、それ以外は次のデータを表示
                  if (nextEntity == null) {
                      // No neighbour exists in either direction, so no entries remain and the
                      // screen closes instead of drawing a deleted entry.
                      finish();
                  } else {
                      // 最も過去のデータと新しいデータなどの状態を再度設定
                      mOldestRecordingDate = mng.getOldestRecordingDate();
                      mNewestRecordingDate = mng.getNewestRecordingDate();
                      mEntity = nextEntity;
                      updateDisplay();
                  }
                  break;

              // "No" simply closes the dialog and keeps the current entry.
              case DialogInterface.BUTTON_NEGATIVE:
                  break;
            }
        }
    }
}
