/*
 * Shows the colour page of the diary data: six bars and six count labels, one pair per colour
 * category, filled from RecordingManager's colour counts. onStartImpl does the shared header, data
 * header and footer setup, marks the colour tab as selected, sizes each bar and then calls
 * changeDisplaySummaryType. That method picks all-time or monthly counts through mSummaryTypeTotal
 * and mCalendar and sets the summary title with their sum. It then writes each bar's percentage
 * and each label's count text.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import java.util.Calendar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;

public class NTH1004Activity extends AbstractNTDiaryDataActivity {

	/**
	 * The same layout is returned for every design type.
	 */
	@Override
	public int getLayoutResouceIdAtType(final Constants.DESIGN_TYPE type) {
		return R.layout.h1004;
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.H1004Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(final Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	@Override
	protected void onStartImpl() {
		// Base setup comes first since all lookups go through mView; bar values are filled last,
		// once the bars are sized.
		super.onStartImpl();
		
		final View headerView = mView.findViewById(R.id.H1004Header);
		// The header top button's listener is given its normal and pressed drawables and
		// HeaderTopTouchListener as the action.
		final ImageView imageView = (ImageView) headerView.findViewById(R.id.HeaderTopImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.common_btn_top,
					R.drawable.common_btn_top_pressed,
					new HeaderTopTouchListener()
				));
		setupDataHeader();
		setupFooter(R.id.H1004Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The colour tab in the data header gets its selected drawable and loses its touch
		// listener, leaving the current page's tab without a touch handler.
		ImageView colorImageView = (ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataColorImageView);
		colorImageView.setImageResource(R.drawable.diary_common_iro_select);
		colorImageView.setOnTouchListener(null);
		
		// 棒グラフの設定
		Resources resource = getResources();
		// Sizing uses the same two drawables as the shape page, h1003_graph_background for width
		// and diary_common_data_graph for height, so bars on both pages come out the same size.
		Drawable backgroundDrawable = resource.getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = resource.getDrawable(R.drawable.diary_common_data_graph);
		{
			// One sizing block per colour bar; a new colour needs a block here and matching bar
			// and label lines in changeDisplaySummaryType.
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004LightBrownProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004DarkBrownProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004BlackProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004RedProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004WhiteProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004OtherProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		
		// Fills bars and labels for the current summary mode.
		changeDisplaySummaryType();
	}

	/**
	 * Reads indexes 1 to 6, so the counts array must hold at least seven entries. The sum takes in
	 * every entry, index 0 included, even though index 0 has no bar.
	 */
	@Override
	protected void changeDisplaySummaryType() {
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so December arrives as 11 and becomes 12. Year and month
		// are computed before the branch, and only the monthly branch passes them on.
		month++;	// 月だけは現在の月-1されているので補正する
		int[] counts;
		int sum = 0;
		// The flag chooses all-time colour counts, or counts for the mCalendar month; each branch
		// sets its own title with the sum.
		if ( mSummaryTypeTotal ) {
			counts = RecordingManager.getInstance().getColorTotalCount();
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryTotalTitle(sum);
		} else {
			counts = RecordingManager.getInstance().getColorMonthCount(year, month);
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryMonthTitle(sum);
		}
		
		// 割合をセット
		{
			// Percentage is count over sum times 100, truncated: counts[1] = 2 with sum = 7 gives
			// 28.57, which shows as 28. When sum is 0 every count is 0, so 0f/0 is NaN, which
			// casts to 0 and leaves every bar empty.
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004LightBrownProgressBar);
			bar.setProgress((int)(((float)counts[1] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004DarkBrownProgressBar);
			bar.setProgress((int)(((float)counts[2] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004BlackProgressBar);
			bar.setProgress((int)(((float)counts[3] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004RedProgressBar);
			bar.setProgress((int)(((float)counts[4] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004WhiteProgressBar);
			bar.setProgress((int)(((float)counts[5] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004OtherProgressBar);
			bar.setProgress((int)(((float)counts[6] / sum) * 100.f));
		}
		
		// カウントをセット
		{
			// Each label shows the count followed by the strDiaryDataCount unit text; for example,
			// a count of 4 becomes "4" plus that unit. The unit is fetched again for each label.
			TextView countText = (TextView)mView.findViewById(R.id.H1004LightBrownCountTextView);
			countText.setText(String.valueOf(counts[1]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1004DarkBrownCountTextView);
			countText.setText(String.valueOf(counts[2]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1004BlackCountTextView);
			countText.setText(String.valueOf(counts[3]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1004RedCountTextView);
			countText.setText(String.valueOf(counts[4]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1004WhiteCountTextView);
			countText.setText(String.valueOf(counts[5]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1004OtherCountTextView);
			countText.setText(String.valueOf(counts[6]) + getResources().getString(R.string.strDiaryDataCount));
		}
	}
	
	/**
	 * Id of the data header whose colour tab onStartImpl marks as selected.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1004DataHeader;
	}
	
}
