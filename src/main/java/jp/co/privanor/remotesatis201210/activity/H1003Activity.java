/*
 * Shows diary counts split into seven shape categories, each as a ProgressBar filled to that
 * category's share of the total, plus a text label with its raw count. onStartImpl runs the base
 * setup and wires the header top button, the data-tab header and the footer. It then marks this
 * screen's shape item as selected, sizes every bar from two drawables and calls
 * changeDisplaySummaryType. That method reads counts from the RecordingManager singleton, either
 * all-time or for the year and month held in mCalendar, as mSummaryTypeTotal selects. It then
 * writes percentages and labels; the other overrides return this screen's layout, header and title
 * resource IDs.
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

public class H1003Activity extends AbstractDiaryDataActivity {
	/**
	 * super.onStartImpl runs first, so the base class's setup is done before mView is searched for
	 * this screen's views.
	 */
	@Override
	protected void onStartImpl() {
		super.onStartImpl();
		
		// ヘッダのトップボタン設定
    	ImageView view = (ImageView) mView.findViewById(R.id.H1003Header).findViewById(R.id.HeaderTopImageView);
    	// The listener is built with a normal and a pressed drawable and a HeaderTopTouchListener
    	// for the top button in this screen's own header.
    	view.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));
    	
    	// データタブのヘッダ設定
    	setupDataHeader();
    	
    	// フッタ設定
    	setupFooter(R.id.H1003Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
    	
    	// 共通ヘッダ子レイアウト項目へのアクセサ。Activity独自に設定
    	view = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataShapeImageView);
    	// Because this comes after setupDataHeader, the shape item ends up with its selected image
    	// and no touch listener, whatever that call put on the same view.
    	view.setImageResource(R.drawable.diary_common_keijou_select);
    	view.setOnTouchListener(null);

		// 背景ビットマップのIDから画像サイズを元にグラフ領域のサイズを自動算出
		Drawable graphBackground = getResources().getDrawable(R.drawable.h1003_graph_background);
		// Width is taken from the background image and height from the bar drawable; both are read
		// once and reused for all seven bars below.
		Drawable graphDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
		// 困る
    	ProgressBar graph = (ProgressBar) mView.findViewById(R.id.h1003KomaruProgressBar);
    	// getLayoutParams returns the bar's current params object, which is changed and passed
    	// back through setLayoutParams so the new size is applied.
    	ViewGroup.LayoutParams param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// かっちん
    	graph = (ProgressBar) mView.findViewById(R.id.h1003KattinProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);		
    	
    	// ひび
    	graph = (ProgressBar) mView.findViewById(R.id.h1003HibyProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// １本
    	graph = (ProgressBar) mView.findViewById(R.id.h1003IpponProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// ふにゃお
    	graph = (ProgressBar) mView.findViewById(R.id.h1003HunyaoProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);    		    		    		    			
    	
    	// 泥
    	graph = (ProgressBar) mView.findViewById(R.id.h1003DoroProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);
    	
    	// ゆるお
    	graph = (ProgressBar) mView.findViewById(R.id.h1003YuruoProgressBar);
    	param = graph.getLayoutParams();
    	param.width = graphBackground.getIntrinsicWidth();
    	param.height = graphDrawable.getIntrinsicHeight();
    	graph.setLayoutParams(param);    		    		
    	
    	// 集計データ変更
    	changeDisplaySummaryType();
	}
	
	@Override
	protected void changeDisplaySummaryType() {
		// Assigned in both branches below, so it is never null by the time the bars are filled.
		int[] shapeCount = null;
		int totalCount = 0;
		if(mSummaryTypeTotal) {
			// 合計時
			shapeCount = RecordingManager.getInstance().getShapeTotalCount();
			// The total adds every element, index 0 included, although index 0 gets no bar or
			// label below.
			for(int count : shapeCount) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryTotalTitle(totalCount);
		} else {
			// 月毎
			int year = mCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so adding 1 passes a month from 1 to 12.
			int month = mCalendar.get(Calendar.MONTH) + 1;
			shapeCount = RecordingManager.getInstance().getShapeMonthCount(year, month);
			for(int count : shapeCount) {
				totalCount += count;
			}
			// 画面に件数を表示
			setSummaryMonthTitle(totalCount);
		}
		
    	// Each bar gets count / total * 100, truncated toward zero by the int cast. Example:
    	// counts {0, 1, 2, 0, 0, 0, 0, 0} give a total of 3, so this bar gets 33 and the next 66.
    	// When the total is 0, 0f / 0f is NaN and (int) NaN is 0, so every bar shows empty.
    	ProgressBar graph = (ProgressBar) mView.findViewById(R.id.h1003KomaruProgressBar);
    	graph.setProgress((int)((float)shapeCount[1] / (float)totalCount * 100f));
    	
    	graph = (ProgressBar) mView.findViewById(R.id.h1003KattinProgressBar);
    	graph.setProgress((int)((float)shapeCount[2] / (float)totalCount * 100f));
    	
    	graph = (ProgressBar) mView.findViewById(R.id.h1003HibyProgressBar);
    	graph.setProgress((int)((float)shapeCount[3] / (float)totalCount * 100f));
    	
    	graph = (ProgressBar) mView.findViewById(R.id.h1003IpponProgressBar);
    	graph.setProgress((int)((float)shapeCount[4] / (float)totalCount * 100f));

    	graph = (ProgressBar) mView.findViewById(R.id.h1003HunyaoProgressBar);
    	graph.setProgress((int)((float)shapeCount[5] / (float)totalCount * 100f));

    	graph = (ProgressBar) mView.findViewById(R.id.h1003DoroProgressBar);
    	graph.setProgress((int)((float)shapeCount[6] / (float)totalCount * 100f));

    	graph = (ProgressBar) mView.findViewById(R.id.h1003YuruoProgressBar);
    	// Indices 1 to 7 are read, so the array from RecordingManager must have at least eight
    	// entries or an ArrayIndexOutOfBoundsException is thrown.
    	graph.setProgress((int)((float)shapeCount[7] / (float)totalCount * 100f));

    	// The count string is read once and appended after each number, so each label shows the
    	// raw count rather than the percentage.
    	String countString = (String)getResources().getString(R.string.strDiaryDataCount);
    	TextView countText = (TextView) mView.findViewById(R.id.H1003KomaruCountTextView);
    	countText.setText(String.valueOf(shapeCount[1]) + countString);

    	countText = (TextView) mView.findViewById(R.id.H1003KattinCountTextView);
    	countText.setText(String.valueOf(shapeCount[2]) + countString);
    	
    	countText = (TextView) mView.findViewById(R.id.H1003HibyCountTextView);
    	countText.setText(String.valueOf(shapeCount[3]) + countString);
    	
    	countText = (TextView) mView.findViewById(R.id.H1003IpponCountTextView);
    	countText.setText(String.valueOf(shapeCount[4]) + countString);
    	
    	countText = (TextView) mView.findViewById(R.id.H1003HunyaoCountTextView);
    	countText.setText(String.valueOf(shapeCount[5]) + countString);    	
    	
    	countText = (TextView) mView.findViewById(R.id.H1003DoroCountTextView);
    	countText.setText(String.valueOf(shapeCount[6]) + countString);    	
    	
    	countText = (TextView) mView.findViewById(R.id.H1003YuruoCountTextView);
    	countText.setText(String.valueOf(shapeCount[7]) + countString);    	    	
	}
	
	/**
	 * 集計データをHeaderのどこに組み込むかをレイアウトIDベースで指定します.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		// onStartImpl uses this ID to find the shape item inside the data header.
		return R.id.H1003DataHeader;
	}	

	@Override
	public int getHeaderResouceId() {
		// onStartImpl also looks up this same ID directly to reach the header's top button.
		return R.id.H1003Header;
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
		// The design type is ignored; every type gets the same layout.
		return R.layout.h1003;
	}

	@Override
	 public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The design type is ignored here too, and the same title drawable is used by the other
		// data screens in this document.
		return R.drawable.diary_common_data_title;
	}	
}
