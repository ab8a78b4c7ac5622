/*
 * Shows the remark page of the diary data: five bars and five count labels, one pair per remark
 * category, filled from RecordingManager's remark counts. onStartImpl does the header, data header
 * and footer setup, marks the remark tab as selected, sizes each bar and then calls
 * changeDisplaySummaryType. That method takes all-time or monthly counts according to
 * mSummaryTypeTotal and mCalendar, sets the summary title with the total, and writes the
 * percentages and the count labels.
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

public class NTH1005Activity extends AbstractNTDiaryDataActivity {

	/**
	 * The design type is ignored; one layout serves every type.
	 */
	@Override
	public int getLayoutResouceIdAtType(final Constants.DESIGN_TYPE type) {
		return R.layout.h1005;
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.H1005Header;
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
		// The base setup runs before any mView lookup, and filling the values comes last, after
		// sizing.
		super.onStartImpl();

		final View headerView = mView.findViewById(R.id.H1005Header);
		final ImageView imageView = (ImageView) headerView.findViewById(R.id.HeaderTopImageView);
		// The top button's listener gets its normal and pressed drawables and
		// HeaderTopTouchListener as the action.
		imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.common_btn_top,
					R.drawable.common_btn_top_pressed,
					new HeaderTopTouchListener()
				));
		setupDataHeader();
		setupFooter(R.id.H1005Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The remark tab is shown as selected and its touch listener is set to null, so the
		// current page's tab has no touch handler.
		ImageView remarkImageView = (ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataRemarkImageView);
		remarkImageView.setImageResource(R.drawable.diary_common_kansou_select);
		remarkImageView.setOnTouchListener(null);

		// 棒グラフの設定
		Resources resource = getResources();
		// These are the same drawables the shape and colour pages use: width comes from the
		// background and height from the progress graphic.
		Drawable backgroundDrawable = resource.getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = resource.getDrawable(R.drawable.diary_common_data_graph);
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005KaibenProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005FutuProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005FukaiProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005OnakaProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005OshiriProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}

		// Fills bars and labels for the current summary mode.
		changeDisplaySummaryType();
	}

	/**
	 * Indexes 1 to 5 are read, so the counts array needs at least six entries. The sum covers
	 * every entry, so index 0 and any entries past 5 lower every percentage without being shown.
	 */
	@Override
	protected void changeDisplaySummaryType() {
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so January arrives as 0 and is looked up as 1.
		month++;	// 月だけは現在の月-1されているので補正する
		int[] counts;
		int sum = 0;
		// The flag picks all-time remark counts or the counts for the month in mCalendar; the
		// matching title is set with the sum.
		if ( mSummaryTypeTotal ) {
			counts = RecordingManager.getInstance().getRemarkTotalCount();
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryTotalTitle(sum);
		} else {
			counts = RecordingManager.getInstance().getRemarkMonthCount(year, month);
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryMonthTitle(sum);
		}

		// 割合をセット
		{
			// Truncated percentage of count over sum: with counts {1,3,1,0,0,0} the sum is 5, so
			// the first bar shows 60 and the second 20. When sum is 0, 0f/0 is NaN, which casts to
			// 0 and leaves every bar empty.
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005KaibenProgressBar);
			bar.setProgress((int)(((float)counts[1] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005FutuProgressBar);
			bar.setProgress((int)(((float)counts[2] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005FukaiProgressBar);
			bar.setProgress((int)(((float)counts[3] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005OnakaProgressBar);
			bar.setProgress((int)(((float)counts[4] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005OshiriProgressBar);
			bar.setProgress((int)(((float)counts[5] / sum) * 100.f));
		}

		// カウントをセット
		{
			// The label ids do not mirror the bar ids (KaibenBrown, Futsuu), so when editing, each
			// one has to be matched against the h1005 layout on its own. Each label shows the
			// count followed by the unit text.
			TextView countText = (TextView)mView.findViewById(R.id.H1005KaibenBrownCountTextView);
			countText.setText(String.valueOf(counts[1]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1005FutsuuBrownCountTextView);
			countText.setText(String.valueOf(counts[2]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1005FukaiCountTextView);
			countText.setText(String.valueOf(counts[3]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1005OnakaCountTextView);
			countText.setText(String.valueOf(counts[4]) + getResources().getString(R.string.strDiaryDataCount));
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1005OshiriCountTextView);
			countText.setText(String.valueOf(counts[5]) + getResources().getString(R.string.strDiaryDataCount));
		}
	}

	/**
	 * Id of the data header whose remark tab onStartImpl marks as selected.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1005DataHeader;
	}

}
