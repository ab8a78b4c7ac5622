/*
 * Shows one recorded diary entry (date heading, shape and colour icon with labels, remark icon and
 * text, memo) and lets the user page to neighbouring entries, edit the entry or delete it. All
 * views are filled from mEntity, and updateDisplay compares its "date time" key with
 * mOldestRecordingDate and mNewestRecordingDate to decide which paging arrows to show.
 * updateDisplay dereferences mEntity, so onStartImpl must have chosen an entry before any redraw.
 * Arrow taps ask RecordingManager for the previous or next entry. Edit opens H2001Activity for a
 * result and then looks the entry up again by the returned date and time. Delete asks for
 * confirmation, removes the entry, then shows a neighbour or closes the screen when none is left.
 */
package jp.co.privanor.remotesatis201210.activity;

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
 * H2006画面のViewクラスです。<br>
 * 
 */
public class H2006Activity extends AbstractDiaryFooterActivity {
    /** ID：変更画面のリクエストID */
    private static final int REQUEST_CODE_UPDATE = 20061;

    /** 表示する論理ドメインクラス */
    private RecordingEntity mEntity = null;
    /** 一番古い日付 */
    private String mOldestRecordingDate = null;
    /** 一番新しい日付 */
    private String mNewestRecordingDate = null;

    /**
     * Reads EXTRA_DATE and EXTRA_TIME on every start but uses them only while no entry is held. It
     * then attaches a new touch listener to each of the four image buttons and selects the
     * calendar tab in the footer.
     */
    @Override
    protected void onStartImpl() {
        Intent lastIntent = getIntent();
        String date = lastIntent.getStringExtra("EXTRA_DATE");
        String time = lastIntent.getStringExtra("EXTRA_TIME");
        RecordingManager manager = RecordingManager.getInstance();

        // On the first start, the date and time from the launching Intent select the entry. An empty
        // result closes the screen before any listener is set up or mEntity is assigned. Later starts
        // keep the entry currently shown.
        if (null == mEntity) {
            // The lookup can return several entries for the same date and time.
            ArrayList<RecordingEntity> entityList = manager.getRecordingListData(date, time);
            if (0 == entityList.size()) {
                finish();
                return;
            }
            // When more than one entry matches, the first in the list is the one shown.
            mEntity = entityList.get(0);
        }

        ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(
                R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ArrowTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(
                R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ArrowTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006EditImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(
                R.drawable.h2006_edit, R.drawable.h2006_edit_on, new EditTouchListener()));
        ((ImageView) mView.findViewById(R.id.H2006DeleteImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(
                R.drawable.h2006_delete, R.drawable.h2006_delete_on, new DeleteTouchListener(this)));

        // This runs only when an entry was found, because the empty case has already returned.
        setupFooter(R.id.H2006Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
    }

    /**
     * Fetches the oldest and newest keys again on each resume, so arrow visibility reflects
     * entries added, edited or removed while another screen was open. It then redraws from
     * mEntity.
     */
    @Override
    protected void onResumeImpl() {
        RecordingManager manager = RecordingManager.getInstance();
        // updateDisplay compares these values with mEntity.date + " " + mEntity.time, so the
        // manager must use that same "date time" layout for the arrows to hide at the ends.
        mOldestRecordingDate = manager.getOldestRecordingDate();
        mNewestRecordingDate = manager.getNewestRecordingDate();
        updateDisplay();
    }

    /**
     * Android delivers the result before the screen resumes, so an entry chosen here is the one
     * drawn by the redraw that follows. A null Intent leaves the current entry unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_UPDATE:
            // Only REQUEST_CODE_UPDATE (20061), the code used by the edit button, reaches this
            // branch. Other request codes fall through to the empty default.
            Bundle bundle = data.getExtras();
            String date = bundle.getString("EXTRA_DATE");
            // 引数チェック；何れかがNGの場合には本画面を終了する
            if (date != null && (date.length() == 10 && date.split("-").length != 3)) {
                finish();
                return;
            }
            String time = bundle.getString("EXTRA_TIME");
            // Closes the screen only when the time is 3 to 5 characters long and does not split
            // into two parts on ":". For example, "1230" gives 1 part and closes the screen,
            // "12:30" gives 2 and continues. A null time, or one of another length, goes on to the
            // lookup.
            if (time != null && (time.length() >= 3 && time.length() <= 5 && time.split(":").length != 2)) {
                finish();
                return;
            }
            // RecordingEntityを再検索
            ArrayList<RecordingEntity> entityList = RecordingManager.getInstance().getRecordingListData(date, time);
            // An edit may have moved the entry to a date and time that matches nothing, and then
            // the screen closes.
            if (0 == entityList.size()) {
                // 対象が見つからない場合には終了する
                finish();
                return;
            }
            // The first match replaces the shown entry. The oldest and newest keys are reloaded by
            // onResumeImpl, not here.
            mEntity = entityList.get(0);
            break;
        default:
            // nop
        }
    }

    /**
     * 表示を行います。
     */
    private void updateDisplay() {
        // 左右画像の表示を切替
        String key = mEntity.date + " " + mEntity.time;
        // The key joins date and time with one space, for example "2012-10-01" and "08:30" give
        // "2012-10-01 08:30". The left arrow (previous) is hidden at the oldest entry and the
        // right arrow (next) at the newest. Both are hidden when the single entry is both. Every
        // branch sets both views, because paging reuses them.
        if (key.equals(mOldestRecordingDate)) {
            // 最古データだったら;
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.INVISIBLE);
            ImageView right = (ImageView) mView.findViewById(R.id.H2006RightImageView);
            // The oldest entry is also the newest only when it is the single stored entry.
            if (key.equals(mNewestRecordingDate)) {
                // 最古データかつ最新だったら両方とも非表示
                right.setVisibility(View.INVISIBLE);
            } else {
                right.setVisibility(View.VISIBLE);
            }
        } else if (key.equals(mNewestRecordingDate)) {
            // 最新データだったら;
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setVisibility(View.INVISIBLE);
        } else {
            // それ以外だった場合には双方表示
            ((ImageView) mView.findViewById(R.id.H2006LeftImageView)).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.H2006RightImageView)).setVisibility(View.VISIBLE);
        }

        // Each helper reads mEntity directly, so the entry must be assigned before this point.
        setDateTitle();
        setShapeAndColor();
        setRemark();
        // メモの設定
        ((TextView) mView.findViewById(R.id.H2006MemoTextView)).setText(mEntity.memo);
    }

    /**
     * 日付の設定
     */
    private void setDateTitle() {
        // 日付の設定
        String[] splitDate = mEntity.date.split("-");
        // Expects mEntity.date as three numeric parts split by "-". For example, "2012-10-01"
        // gives year 2012, month 10 and day 1. A part that is not a number makes Integer.valueOf
        // throw NumberFormatException, and fewer than three parts make the array index throw.
        int year = Integer.valueOf(splitDate[0]);
        int month = Integer.valueOf(splitDate[1]);
        int day = Integer.valueOf(splitDate[2]);
        // getInstance starts from the current moment, and set changes only the year, month and
        // day. The time of day that remains is never printed, because the pattern formats only
        // date fields.
        Calendar calendar = Calendar.getInstance();
        // The heading is formatted as year, month and day with two-digit month and day, then the
        // weekday in brackets (default locale), then a space and mEntity.time as stored. For
        // example, 2012, 10, 1 and "08:30" give "2012年10月01日 (…) 08:30".
        calendar.set(year, month - 1, day); // monthは0から始まるので１引いておく
        // 日付テキストに設定
        ((TextView) mView.findViewById(R.id.H2006DateTextView)).setText(new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'").format(calendar
                .getTime())
                + " " + mEntity.time);
    }

    /**
     * 状態と色の設定
     */
    private void setShapeAndColor() {
        // Two nested switches map the codes to views. Shape codes 1 to 7 choose the shape label
        // and a family of drawables, and colour codes 1 to 6 choose the drawable in that family
        // and the colour label. For example, shape 2 with colour 4 shows diary_common_kattin_red
        // with the Kattin and Red strings. The icon becomes visible only when both codes are in
        // range. Visibility is set in every case because paging reuses these views for the next
        // entry.
        ImageView shapeImageView = (ImageView) mView.findViewById(R.id.H2006IconImageView);
        TextView shapeTextView = (TextView) mView.findViewById(R.id.H2006ShapeTextView);
        TextView colorTextView = (TextView) mView.findViewById(R.id.H2006ColorTextView);
        // Any shape outside 1 to 7 goes to the outer default, which blanks the whole section.
        switch (mEntity.shape) {
        case 1:
            // 状態の設定:こまる
            shapeTextView.setText(R.string.strH2003ShapeKomaru);
            // 色の設定
            switch (mEntity.color) {
            // Within every shape block, colour codes 1 to 6 map to the same colour strings: light
            // brown, dark brown, black, red, white and other. Only the drawable prefix differs.
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_komaru_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            // A valid shape with an out-of-range colour still shows its shape label. Only the icon
            // is hidden and the colour text emptied.
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the kattin drawables.
        case 2:
            // 状態の設定:カチン
            shapeTextView.setText(R.string.strH2003ShapeKattin);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_kattin_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the hiby drawables.
        case 3:
            // 状態の設定:ひび
            shapeTextView.setText(R.string.strH2003ShapeHiby);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hiby_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the ippon drawables.
        case 4:
            // 状態の設定:いっぽん
            shapeTextView.setText(R.string.strH2003ShapeIppon);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_ippon_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the hunyao drawables.
        case 5:
            // 状態の設定:ふにゃお
            shapeTextView.setText(R.string.strH2003ShapeHunyao);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_hunyao_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the doro drawables.
        case 6:
            // 状態の設定:どろ
            shapeTextView.setText(R.string.strH2003ShapeDoro);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_doro_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Same colour mapping as shape 1, using the yuruo drawables.
        case 7:
            // 状態の設定:ゆるお
            shapeTextView.setText(R.string.strH2003ShapeYuruo);
            // 色の設定
            switch (mEntity.color) {
            case 1:
                // 薄茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
                colorTextView.setText(R.string.strH2003ColorLightBrown);
                break;
            case 2:
                // 濃茶色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_brown);
                colorTextView.setText(R.string.strH2003ColorDarkBrown);
                break;
            case 3:
                // 黒色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_black);
                colorTextView.setText(R.string.strH2003ColorBlack);
                break;
            case 4:
                // 赤色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_red);
                colorTextView.setText(R.string.strH2003ColorRed);
                break;
            case 5:
                // 白色
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_white);
                colorTextView.setText(R.string.strH2003ColorWhite);
                break;
            case 6:
                // その他
                shapeImageView.setVisibility(View.VISIBLE);
                shapeImageView.setImageResource(R.drawable.diary_common_yuruo_other);
                colorTextView.setText(R.string.strH2003ColorOther);
                break;
            default:
                // まだ登録されていなければ
                shapeImageView.setVisibility(View.INVISIBLE);
                colorTextView.setText("");
                break;
            }
            break;
        // Both labels are emptied here, so an unregistered shape leaves no text from the entry
        // shown before.
        default:
            // まだ登録されていなければ
            shapeImageView.setVisibility(View.INVISIBLE);
            shapeTextView.setText("");
            colorTextView.setText("");
            break;
        }

    }

    /**
     * レマーク表示を行います
     */
    private void setRemark() {
        // Remark codes 1 to 5 each show a fixed drawable and string. For example, 3 shows
        // diary_common_fukai with strH2006RemarkFukai. Both views are made visible again in each
        // valid case, because an earlier entry may have hidden them.
        ImageView imageRemarkImageView = (ImageView) mView.findViewById(R.id.H2006RemarkImageView);
        TextView textRemarkTextView = (TextView) mView.findViewById(R.id.H2006RemarkTextView);

        switch (mEntity.remark) {
        case 1:
            // かいべん
            imageRemarkImageView.setVisibility(View.VISIBLE);
            textRemarkTextView.setVisibility(View.VISIBLE);
            imageRemarkImageView.setImageResource(R.drawable.diary_common_kaiben);
            textRemarkTextView.setText(R.string.strH2006RemarkKaiben);
            break;
        case 2:
            // 普通
            imageRemarkImageView.setVisibility(View.VISIBLE);
            textRemarkTextView.setVisibility(View.VISIBLE);
            imageRemarkImageView.setImageResource(R.drawable.diary_common_futsuu);
            textRemarkTextView.setText(R.string.strH2006RemarkFutsuu);
            break;
        case 3:
            // ふかい
            imageRemarkImageView.setVisibility(View.VISIBLE);
            textRemarkTextView.setVisibility(View.VISIBLE);
            imageRemarkImageView.setImageResource(R.drawable.diary_common_fukai);
            textRemarkTextView.setText(R.string.strH2006RemarkFukai);
            break;
        case 4:
            // お腹
            imageRemarkImageView.setVisibility(View.VISIBLE);
            textRemarkTextView.setVisibility(View.VISIBLE);
            imageRemarkImageView.setImageResource(R.drawable.diary_common_onaka);
            textRemarkTextView.setText(R.string.strH2006RemarkOnaka);
            break;
        case 5:
            // おしり
            imageRemarkImageView.setVisibility(View.VISIBLE);
            textRemarkTextView.setVisibility(View.VISIBLE);
            imageRemarkImageView.setImageResource(R.drawable.diary_common_oshiri);
            textRemarkTextView.setText(R.string.strH2006RemarkOshiri);
            break;
        // The text view keeps its previous string here but is hidden, so nothing from the earlier
        // entry is seen.
        default:
            // その他
            imageRemarkImageView.setVisibility(View.INVISIBLE);
            textRemarkTextView.setVisibility(View.INVISIBLE);
            break;
        }

    }

    /**
     * Gives the view id of this screen's header container.
     */
    @Override
    public int getHeaderResouceId() {
        return R.id.H2006Header;
    }

    /**
     * The same layout is returned for every design type.
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.layout.h2006;
    }

    /**
     * The same title drawable is returned for every design type.
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.drawable.h2006_title;
    }

    /**
     * Asks for the screen header to be shown.
     */
    @Override
    public boolean isShowActivityHeader() {
        // ヘッダを表示する
        return true;
    }

    /**
     * 矢印クリック時の論理ドメインクラス側の取り扱いを記載します
     * 
     */
    private class ArrowTouchListener implements AbstractActivity.ImageTouchListener {

        /**
         * The tapped view's id chooses the direction: left asks for the previous entry and right
         * for the next, both relative to the current date and time. Any other id leaves entity
         * null, so nothing changes.
         */
        @Override
        public void didTouch(View view) {
            RecordingManager manager = RecordingManager.getInstance();
            RecordingEntity entity = null;
            switch (view.getId()) {
            case R.id.H2006LeftImageView:
                entity = manager.getNextPrevRecordingData(mEntity.date, mEntity.time,
                        RecordingManager.SELECT_TYPE.PREV);
                break;
            case R.id.H2006RightImageView:
                entity = manager.getNextPrevRecordingData(mEntity.date, mEntity.time,
                        RecordingManager.SELECT_TYPE.NEXT);
                break;
            default:
                // nop
                break;
            }
            // A null result, for example at either end of the stored entries, keeps the current
            // entry and skips the redraw.
            if (null == entity) {
                return;
            }
            // The oldest and newest keys are not reloaded here, because paging does not change the
            // stored entries.
            mEntity = entity;
            updateDisplay();
        }
    }

    /**
     * 編集クリック時の論理ドメインクラス側の取り扱いを記載します
     * 
     */
    private class EditTouchListener implements AbstractActivity.ImageTouchListener {

        /**
         * Passes the current entry's date and time under the same extra keys this screen reads on
         * start. The result comes back to onActivityResult under REQUEST_CODE_UPDATE.
         */
        @Override
        public void didTouch(View view) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATE", mEntity.date);
            intent.putExtra("EXTRA_TIME", mEntity.time);
            // H2001に遷移
            intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.H2001Activity");
            // Opens the edit screen by explicit package and class name rather than by class
            // reference.
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        }
    }

    /**
     * 削除クリック時の論理ドメインクラス側の取り扱いを記載します
     * 
     */
    private class DeleteTouchListener implements AbstractActivity.ImageTouchListener {
        /** このタッチリスナを使用するViewのコンテキスト */
        private Context mContext = null;

        /**
         * コンストラクタ
         * 
         * @param context
         *            コンテキスト
         */
        public DeleteTouchListener(Context context) {
            // Keeps the context that is handed to the yes/no dialog. onStartImpl passes the
            // activity itself.
            mContext = context;
        }

        @Override
        public void didTouch(View view) {
            // Tapping only opens the confirmation dialog. Nothing is deleted until its listener
            // receives the positive button.
            Utility.showYesNoDialog(mContext, R.string.strH2006DeleteTitle, R.string.strH2006DeleteMessage,
                    new DeleteDialogClickListener());
        }
    }

    /**
     * 削除のダイアログ上のOKボタンクリック時の論理ドメインクラス側の取り扱いを記載します
     * 
     */
    private class DeleteDialogClickListener implements DialogInterface.OnClickListener {

        /**
         * Any button other than the positive one returns without changes.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // はいボタン
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            // Deletion goes first, then the neighbour lookup, so the deleted entry cannot be
            // returned as the next one shown.
            RecordingManager manager = RecordingManager.getInstance();
            RecordingEntity entity = null;

            // データ削除
            manager.deleteRecordingInfo(mEntity.date, mEntity.time);

            // nextが有効ならnext,無効ならpreviousを選択
            entity = manager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
            // The deleted entry's date and time are still used as the anchor, with the next entry
            // preferred. For example, with entries A, B and C, deleting B shows C, and then
            // deleting C shows B.
            if (null == entity) {
                // The previous entry is tried only when there is no next one, that is, when the
                // deleted entry was the newest.
                entity = manager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
            }
            // With no neighbour in either direction the screen closes. Otherwise both end keys are
            // reloaded before the redraw, because the deleted entry may have been the oldest or
            // newest and the arrows would still point past it.
            if (null == entity) {
                // データが無ければ終了する
                finish();
            } else {
                // 一番古い日付の更新
                mOldestRecordingDate = manager.getOldestRecordingDate();
                // 一番新しい日付の更新
                mNewestRecordingDate = manager.getNewestRecordingDate();
                // 表示対象の更新
                mEntity = entity;
                // 画面の表示更新
                updateDisplay();
            }
        }
    }
}
