/*
 * Shows the shape page of the diary data: seven bars and seven count labels, one pair per shape
 * category, filled from the counts held by RecordingManager. onStartImpl does the header, data
 * header and footer setup, marks the shape tab as selected, sizes every bar from two graph
 * drawables and then calls changeDisplaySummaryType. That method reads either all-time counts or
 * one month's counts, chosen by the inherited mSummaryTypeTotal flag and mCalendar. It sets the
 * summary title with their sum and writes each bar's percentage and each label's text.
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

public class NTH1003Activity extends AbstractNTDiaryDataActivity {

	/**
	 * Every design type maps to the same layout; the type argument is not consulted.
	 */
	@Override
	public int getLayoutResouceIdAtType(final Constants.DESIGN_TYPE type) {
		return R.layout.h1003;
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.H1003Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(final Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	/**
	 * The base setup runs first because every view below is looked up through mView; the graph
	 * values are filled only at the very end, after the bars have been sized.
	 */
	@Override
	protected void onStartImpl() {
		super.onStartImpl();
		
		final View headerView = mView.findViewById(R.id.H1003Header);
		// The header's top button gets a touch listener built from its normal and pressed
		// drawables, with HeaderTopTouchListener as the action.
		final ImageView imageView = (ImageView) headerView.findViewById(R.id.HeaderTopImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.common_btn_top,
					R.drawable.common_btn_top_pressed,
					new HeaderTopTouchListener()
				));
		setupDataHeader();
		setupFooter(R.id.H1003Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The shape tab inside the data header is switched to its selected drawable and its touch
		// listener is set to null, so the tab for the current page has no touch handler.
		ImageView shapeImageView = (ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataShapeImageView);
		shapeImageView.setImageResource(R.drawable.diary_common_keijou_select);
		shapeImageView.setOnTouchListener(null);
		
		// 棒グラフの設定
		Resources resource = getResources();
		// Each bar takes its width from the background graphic's intrinsic width and its height
		// from the progress graphic's intrinsic height, so all seven bars get the same size.
		Drawable backgroundDrawable = resource.getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = resource.getDrawable(R.drawable.diary_common_data_graph);
		{
			// The same sizing block repeats once per category bar; adding a category needs a block
			// here plus a bar line and a label line in changeDisplaySummaryType.
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003KomaruProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003KattinProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003HibyProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003IpponProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003HunyaoProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003DoroProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		{
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003YuruoProgressBar);
			ViewGroup.LayoutParams params = bar.getLayoutParams();
			params.width = backgroundDrawable.getIntrinsicWidth();
			params.height = progressDrawable.getIntrinsicHeight();
			bar.setLayoutParams(params);
		}
		
		// Fills the bars and labels for whichever summary mode is current.
		changeDisplaySummaryType();
	}
	
	/**
	 * Recomputes every bar and label from scratch. Indexes 1 to 7 are read, so the counts array
	 * needs at least eight entries. The sum covers every entry, including index 0, which has no
	 * bar or label of its own.
	 */
	@Override
	protected void changeDisplaySummaryType() {
		int[] counts;
		int sum = 0;
		// A true flag selects all-time counts; otherwise the month in mCalendar is used. Each
		// branch sets its own base-class title with the total.
		if ( mSummaryTypeTotal ) {
			counts = RecordingManager.getInstance().getShapeTotalCount();
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryTotalTitle(sum);
		} else {
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH);
			// Calendar.MONTH is zero-based, so March arrives as 2 and becomes 3 before the lookup.
			month++;	// 月だけは現在の月-1されているので補正する
			counts = RecordingManager.getInstance().getShapeMonthCount(year, month);
			for (int count : counts) {
				sum += count;
			}
			super.setSummaryMonthTitle(sum);
		}
		
		// 割合をセット
		{
			// Each percentage is count divided by sum, times 100, cut down to an int. For example,
			// counts[1] = 1 with sum = 3 gives 33.33, which shows as 33, so the bars can add up to
			// less than 100. With counts {2,1,1,0,0,0,0,0}, counts[0] only enlarges the divisor:
			// the sum is 4 and the first bar shows 25. When sum is 0 every count is 0, so 0f/0 is
			// NaN, the cast gives 0 and every bar is empty.
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003KomaruProgressBar);
			bar.setProgress((int)(((float)counts[1] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003KattinProgressBar);
			bar.setProgress((int)(((float)counts[2] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003HibyProgressBar);
			bar.setProgress((int)(((float)counts[3] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003IpponProgressBar);
			bar.setProgress((int)(((float)counts[4] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003HunyaoProgressBar);
			bar.setProgress((int)(((float)counts[5] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003DoroProgressBar);
			bar.setProgress((int)(((float)counts[6] / sum) * 100.f));
		} {
			ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003YuruoProgressBar);
			bar.setProgress((int)(((float)counts[7] / sum) * 100.f));
		}
		
		// カウントの設定
		String countUnit = getResources().getString(R.string.strDiaryDataCount);
		{
			TextView countText = (TextView)mView.findViewById(R.id.H1003KomaruCountTextView);
			countText.setText(String.valueOf(counts[1]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003KattinCountTextView);
			countText.setText(String.valueOf(counts[2]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003HibyCountTextView);
			countText.setText(String.valueOf(counts[3]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003IpponCountTextView);
			countText.setText(String.valueOf(counts[4]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003HunyaoCountTextView);
			countText.setText(String.valueOf(counts[5]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003DoroCountTextView);
			countText.setText(String.valueOf(counts[6]) + countUnit);
		} {
			TextView countText = (TextView)mView.findViewById(R.id.H1003YuruoCountTextView);
			countText.setText(String.valueOf(counts[7]) + countUnit);
		}
	}
	
	/**
	 * Id of the data header whose shape tab onStartImpl marks as selected.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1003DataHeader;
	}
	
}
