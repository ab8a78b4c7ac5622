/*
 * Shows diary counts split into six color categories as percentage ProgressBars with raw-count
 * labels, in the same way as the shape screen. onStartImpl wires the header, data-tab header and
 * footer, marks the color item as selected and sizes the six bars. It then calls
 * changeDisplaySummaryType, which reads all-time or monthly color counts from RecordingManager
 * according to mSummaryTypeTotal. The mode also decides whether setSummaryTotalTitle or
 * setSummaryMonthTitle receives the total.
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
 * mView, mCalendar and mSummaryTypeTotal are not declared here and come from the base class.
 */
public class H1004Activity extends AbstractDiaryDataActivity {
	@Override
	protected void onStartImpl() {
		super.onStartImpl();
		
		// ヘッダのトップボタン設定
    	ImageView view = (ImageView) mView.findViewById(R.id.H1004Header).findViewById(R.id.HeaderTopImageView);
    	view.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));
    	
    	// データタブのヘッダ設定
    	setupDataHeader();
    	
    	// フッタ設定
    	setupFooter(R.id.H1004Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
    	
    	// 共通ヘッダ子レイアウト項目へのアクセサ。Activity独自に設定
    	view = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataColorImageView);
    	// Set after setupDataHeader, so the color item keeps its selected image and is left
    	// without a touch listener.
    	view.setImageResource(R.drawable.diary_common_iro_select);
    	view.setOnTouchListener(null);
    	
		// 背景ビットマップのIDから画像サイズを元にグラフ領域のサイズを自動算出
		Drawable graphBackground = getResources().getDrawable(R.drawable.h1003_graph_background);
		Drawable graphDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
		// 薄茶
    	ProgressBar graph = (ProgressBar) mView.findViewById(R.id.h1004LightBrownProgressBar);
    	// The width and height pair is written into each bar's existing layout params and then
    	// reapplied through setLayoutParams.
    	ViewGroup.LayoutParams param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
		
    	// 濃茶
    	graph = (ProgressBar) mView.findViewById(R.id.h1004DarkBrownProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// 黒
    	graph = (ProgressBar) mView.findViewById(R.id.h1004BlackProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// 赤
    	graph = (ProgressBar) mView.findViewById(R.id.h1004RedProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
		
    	// 白
    	graph = (ProgressBar) mView.findViewById(R.id.h1004WhiteProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);    	
    	
    	// その他
    	graph = (ProgressBar) mView.findViewById(R.id.h1004OtherProgressBar);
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
        // Year and month are computed before the branch even though only the monthly branch uses
        // them; Calendar.MONTH is zero-based, hence the +1.
        int month = mCalendar.get(Calendar.MONTH) + 1;		
		int[] getData = null;
		int totalCount = 0;
		if(mSummaryTypeTotal) {
			// 合計時
			getData = RecordingManager.getInstance().getColorTotalCount();
			// Every element adds to the total, including index 0, which has no bar or label.
			for(int count : getData) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryTotalTitle(totalCount);
		} else {
	    	// 月毎
	    	getData = RecordingManager.getInstance().getColorMonthCount(year, month);
			for(int count : getData) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryMonthTitle(totalCount);	    	
		}
		
		// 薄茶
		ProgressBar graph = (ProgressBar) mView.findViewById(R.id.h1004LightBrownProgressBar);
		// Percentages are truncated by the int cast. Example: getData {0, 5, 3, 1, 0, 0, 0} gives
		// a total of 9, so the bars get 55, 33 and 11, which sum to 99. A total of 0 makes every
		// division NaN, which casts to 0.
		graph.setProgress((int)((float)getData[1] / (float)totalCount * 100f));
		
		// 濃茶
    	graph = (ProgressBar) mView.findViewById(R.id.h1004DarkBrownProgressBar);
    	graph.setProgress((int)((float)getData[2] / (float)totalCount * 100f));
    	
    	// 黒
    	graph = (ProgressBar) mView.findViewById(R.id.h1004BlackProgressBar);
    	graph.setProgress((int)((float)getData[3] / (float)totalCount * 100f));

    	// 赤
    	graph = (ProgressBar) mView.findViewById(R.id.h1004RedProgressBar);
    	graph.setProgress((int)((float)getData[4] / (float)totalCount * 100f));

    	// 白
    	graph = (ProgressBar) mView.findViewById(R.id.h1004WhiteProgressBar);
    	graph.setProgress((int)((float)getData[5] / (float)totalCount * 100f));

    	// その他
    	graph = (ProgressBar) mView.findViewById(R.id.h1004OtherProgressBar);
    	// Indices 1 to 6 are read, so the color count array needs at least seven entries.
    	graph.setProgress((int)((float)getData[6] / (float)totalCount * 100f));

    	// ラベル
    	String countString = (String)getResources().getString(R.string.strDiaryDataCount);

    	TextView countText = (TextView) mView.findViewById(R.id.H1004LightBrownCountTextView);
    	// Labels show the raw count followed by the shared suffix string, not the percentage.
    	countText.setText(String.valueOf(getData[1]) + countString);
    	
    	countText = (TextView) mView.findViewById(R.id.H1004DarkBrownCountTextView);
    	countText.setText(String.valueOf(getData[2]) + countString);

    	countText = (TextView) mView.findViewById(R.id.H1004BlackCountTextView);
    	countText.setText(String.valueOf(getData[3]) + countString);

    	countText = (TextView) mView.findViewById(R.id.H1004RedCountTextView);
    	countText.setText(String.valueOf(getData[4]) + countString);

    	countText = (TextView) mView.findViewById(R.id.H1004WhiteCountTextView);
    	countText.setText(String.valueOf(getData[5]) + countString);

    	countText = (TextView) mView.findViewById(R.id.H1004OtherCountTextView);
    	countText.setText(String.valueOf(getData[6]) + countString);
	}
	
	/**
	 * 集計データをHeaderのどこに組み込むかをレイアウトIDベースで指定します.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		// onStartImpl uses this ID to find the color item in the data header.
		return R.id.H1004DataHeader;
	}	

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H1004Header;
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
		// The design type argument is not consulted.
		return R.layout.h1004;
	}

	@Override
	 public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}		
}
