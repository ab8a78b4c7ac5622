/*
 * Shows diary counts split into five remark categories as percentage ProgressBars with raw-count
 * labels, built like the shape and color screens. onStartImpl sets up the header, data-tab header
 * and footer, marks the remark item as selected and sizes the five bars. It then calls
 * changeDisplaySummaryType, which reads all-time or monthly remark counts from RecordingManager as
 * mSummaryTypeTotal selects. That method fills the bars and labels and passes the total to the
 * matching title setter.
 */
package jp.co.privanor.remotesatis201210.activity;

import java.util.Calendar;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

/**
 * mView, mCalendar and mSummaryTypeTotal come from the base class.
 */
public class H1005Activity extends AbstractDiaryDataActivity {
	@Override
	protected void onStartImpl() {
		super.onStartImpl();
		
		// ヘッダのトップボタン設定
    	ImageView view = (ImageView) mView.findViewById(R.id.H1005Header).findViewById(R.id.HeaderTopImageView);
    	view.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));
    	
    	// データタブのヘッダ設定
    	setupDataHeader();
    	
    	// フッタ設定
    	setupFooter(R.id.H1005Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
    	
    	// 共通ヘッダ子レイアウト項目へのアクセサ。Activity独自に設定
    	view = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataRemarkImageView);
    	// Done after setupDataHeader, so the remark item ends with its selected image and no touch
    	// listener.
    	view.setImageResource(R.drawable.diary_common_kansou_select);
    	view.setOnTouchListener(null);    	
    	
		// 背景ビットマップのIDから画像サイズを元にグラフ領域のサイズを自動算出
		Drawable graphBackground = getResources().getDrawable(R.drawable.h1003_graph_background);
		// Width comes from the shared background image and height from the bar drawable, read once
		// for all five bars.
		Drawable graphDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
    	// 快便の感想
    	ProgressBar graph = (ProgressBar) mView.findViewById(R.id.H1005KaibenProgressBar);
    	// Each bar's existing layout params are resized in place and reapplied with
    	// setLayoutParams so the layout picks up the change.
    	ViewGroup.LayoutParams param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// 普通の感想
    	graph = (ProgressBar) mView.findViewById(R.id.H1005FutuProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// 不快の感想
    	graph = (ProgressBar) mView.findViewById(R.id.H1005FukaiProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// お腹の感想
    	graph = (ProgressBar) mView.findViewById(R.id.H1005OnakaProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);    	
    	
    	// お尻の感想
    	graph = (ProgressBar) mView.findViewById(R.id.H1005OshiriProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);    	
    	
    	// 集計データ変更
    	changeDisplaySummaryType();		
	}
	
	@Override
	protected void changeDisplaySummaryType() {
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so +1 yields 1 to 12; both values go unused when the
        // all-time total is shown.
        int month = mCalendar.get(Calendar.MONTH) + 1;
		int[] getData = null;
		int totalCount = 0;
		if(mSummaryTypeTotal) {
			// 合計時
			getData = RecordingManager.getInstance().getRemarkTotalCount();
			// The total includes index 0, which is not shown as a bar, so the displayed
			// percentages can sum to less than 100.
			for(int count : getData) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryTotalTitle(totalCount);
		} else {
			// 月毎
			getData = RecordingManager.getInstance().getRemarkMonthCount(year, month);
			for(int count : getData) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryMonthTitle(totalCount);	
		}
		
		// 快便
		ProgressBar graph = (ProgressBar) mView.findViewById(R.id.H1005KaibenProgressBar);
		// Example: getData {2, 4, 4, 0, 0, 0} gives a total of 10, so the first two bars get 40
		// each and together show 80 percent. A total of 0 yields NaN, which the int cast turns
		// into 0.
		graph.setProgress((int)((float)getData[1] / (float)totalCount * 100f));
		
		// 普通
    	graph = (ProgressBar) mView.findViewById(R.id.H1005FutuProgressBar);
    	graph.setProgress((int)((float)getData[2] / (float)totalCount * 100f));
    	
    	// 不快
    	graph = (ProgressBar) mView.findViewById(R.id.H1005FukaiProgressBar);
    	graph.setProgress((int)((float)getData[3] / (float)totalCount * 100f));

    	// お腹
    	graph = (ProgressBar) mView.findViewById(R.id.H1005OnakaProgressBar);
    	graph.setProgress((int)((float)getData[4] / (float)totalCount * 100f));

    	// お尻
    	graph = (ProgressBar) mView.findViewById(R.id.H1005OshiriProgressBar);
    	// Indices 1 to 5 are read, so the remark count array must hold at least six entries.
    	graph.setProgress((int)((float)getData[5] / (float)totalCount * 100f));

    	// 快便
    	String countString = (String)getResources().getString(R.string.strDiaryDataCount);
    	// The label IDs are used as they stand; each label shows the raw count plus the shared
    	// suffix string.
    	TextView countText = (TextView) mView.findViewById(R.id.H1005KaibenBrownCountTextView);
    	countText.setText(String.valueOf(getData[1]) + countString);
    	
    	// 普通
    	countText = (TextView) mView.findViewById(R.id.H1005FutsuuBrownCountTextView);
    	countText.setText(String.valueOf(getData[2]) + countString);

    	// 不快
    	countText = (TextView) mView.findViewById(R.id.H1005FukaiCountTextView);
    	countText.setText(String.valueOf(getData[3]) + countString);    	
    	
    	// お腹
    	countText = (TextView) mView.findViewById(R.id.H1005OnakaCountTextView);
    	countText.setText(String.valueOf(getData[4]) + countString);      	    	
    	
    	// お尻
    	countText = (TextView) mView.findViewById(R.id.H1005OshiriCountTextView);
    	countText.setText(String.valueOf(getData[5]) + countString);      	    	
	}
	
	/**
	 * 集計データをHeaderのどこに組み込むかをレイアウトIDベースで指定します.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		// onStartImpl looks up the remark item inside the view with this ID.
		return R.id.H1005DataHeader;
	}	

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H1005Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The design type is ignored; the same layout is always returned.
		return R.layout.h1005;
	}

	@Override
	 public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}		
}
