/*
 * Builds the five-tab diary footer and the listeners that move between diary screens. setupFooter
 * takes a footer layout id and the tab to mark active. The active tab is drawn with its _on image
 * and given a listener with no callback, so touching it navigates nowhere, while the other tabs
 * open their screens through changeActivityClearTop. The top button is wired the same way for
 * every tab type, and its listener also finishes this activity.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * H1XXフッター共通アクティビティ
 * 
 */
public abstract class AbstractDiaryFooterActivity extends AbstractActivity {

    /**
     * フッター処理設定
     * 
     * @param footerId
     *            フッターID
     * @param tabType
     *            タブタイプ(アクティブボタン)
     */
    protected void setupFooter(int footerId, Constants.DIARY_FOOTER_TAB_TYPE tabType) {

        // If the id is not found in mView, nothing is set up.
        LinearLayout layout = (LinearLayout) mView.findViewById(footerId);
        if (null == layout) {
            // 関係ないフッター
            return;
        }

        // Top
        ImageView topImage = (ImageView) layout.findViewById(R.id.DiaryFooterTopImageView);
        topImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_footer01, R.drawable.diary_footer01_on, new TopTouchListener()));

        // カレンダー
        ImageView calendarImage = (ImageView) layout.findViewById(R.id.DiaryFooterCalendarImageView);
        // One variable is reused for every tab, but each assignment creates a new
        // ImageViewTouchListener, so no two tabs share one.
        ImageViewTouchListener listener;
        // For the active tab the drawable pair is swapped, with the on image first, and no
        // callback is given. For example, tabType CALENDER shows diary_footer02_on, and touching
        // the calendar tab triggers nothing.
        if (Constants.DIARY_FOOTER_TAB_TYPE.CALENDER == tabType) {
            // アクティブとさせる
            calendarImage.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer02_on));
            listener = new ImageViewTouchListener(R.drawable.diary_footer02_on, R.drawable.diary_footer02, null);
        } else {
            listener = new ImageViewTouchListener(R.drawable.diary_footer02, R.drawable.diary_footer02_on, new CalenderTouchListener());
        }
        calendarImage.setOnTouchListener(listener);

        // データ
        ImageView dataImage = (ImageView) layout.findViewById(R.id.DiaryFooterDataImageView);
        if (Constants.DIARY_FOOTER_TAB_TYPE.DATA == tabType) {
            dataImage.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer03_on));
            listener = new ImageViewTouchListener(R.drawable.diary_footer03_on, R.drawable.diary_footer03, null);
        } else {
            listener = new ImageViewTouchListener(R.drawable.diary_footer03, R.drawable.diary_footer03_on, new DataTouchListener());
        }
        dataImage.setOnTouchListener(listener);

        // ライブラリ
        ImageView libraryImage = (ImageView) layout.findViewById(R.id.DiaryFooterLibraryImageView);
        if (Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY == tabType) {
            libraryImage.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer04_on));
            listener = new ImageViewTouchListener(R.drawable.diary_footer04_on, R.drawable.diary_footer04, null);
        } else {
            listener = new ImageViewTouchListener(R.drawable.diary_footer04, R.drawable.diary_footer04_on, new LibraryTouchListener());
        }
        libraryImage.setOnTouchListener(listener);

        // インフォメーション
        ImageView infoImage = (ImageView) layout.findViewById(R.id.DiaryFooterInfoImageView);
        if (Constants.DIARY_FOOTER_TAB_TYPE.INFO == tabType) {
            infoImage.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer05_on));
            listener = new ImageViewTouchListener(R.drawable.diary_footer05_on, R.drawable.diary_footer05, null);
        } else {
            listener = new ImageViewTouchListener(R.drawable.diary_footer05, R.drawable.diary_footer05_on, new InfoTouchListener());
        }
        infoImage.setOnTouchListener(listener);

    }

    /**
     * TOP遷移ボタン押下時のリスナー
     *
     */
    protected class TopTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {

            // Unlike the other tabs, the top tab also ends this activity after starting
            // R001Activity.
            changeActivityClearTop("R001Activity");

            // 自身の画面をキラー
            finish();
        }
    }

    /**
     * カレンダー遷移ボタン押下時のリスナー
     *
     */
    protected class CalenderTouchListener implements ImageTouchListener {

        /**
         * Every tab here uses clear-top navigation, with the target named by its simple class
         * name.
         */
        @Override
        public void didTouch(View target) {
            // H1001へ遷移
            changeActivityClearTop("H1001Activity");
        }
    }

    /**
     * データ遷移ボタン押下時のリスナー
     *
     */
    protected class DataTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {
            // H1003へ遷移
            changeActivityClearTop("H1003Activity");
        }
    }

    /**
     * ライブラリ遷移ボタン押下時のリスナー
     *
     */
    protected class LibraryTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {
            // H3001へ遷移
            changeActivityClearTop("H3001Activity");
        }
    }

    /**
     * インフォメーション遷移ボタン押下時のリスナー
     *
     */
    protected class InfoTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View target) {
            // H4001へ遷移
            changeActivityClearTop("H4001Activity");
        }
    }
}
