/*
 * Shows the diary library as a list of titles from the DiaryLibraryTitle array, unlocking rows by
 * comparing the stored recording count with the DiaryLibraryUnlockCount thresholds. onStartImpl
 * computes the page count and the unlock index and installs the adapter. onResumeImpl then
 * refreshes the per-row read flags from the settings string that H3002Activity writes when it
 * pauses. The adapter reads these shared fields on every draw, and a row click hands the unlock
 * index, the row and the read flags to H3002Activity.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

public class H3001Activity extends AbstractDiaryFooterActivity {

	/** ページ数 */
	private int mPageNum = 0;
	/**
	 * Number of recordings, compared against the unlock thresholds in onStartImpl.
	 */
	private long mRecord = 0L;
	/**
	 * One flag per title, true once that page has been opened; it is allocated in onStartImpl, so
	 * onResumeImpl relies on onStartImpl having run first.
	 */
	private boolean [] mReadIndexList = null; 
	/**
	 * Highest unlocked row index, or -1 when nothing is unlocked; rows 0 through this value are
	 * enabled.
	 */
	private int mUnlockIndex = -1;

	@Override
	protected void onStartImpl() {

		ImageView topImageView = (ImageView)mView.findViewById(R.id.H3001Header).findViewById(R.id.HeaderTopImageView);
		topImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,R.drawable.common_btn_top_pressed,new HeaderTopTouchListener()));

		String []titleList = this.getResources().getStringArray(R.array.DiaryLibraryTitle);
		mPageNum = titleList.length;

		mReadIndexList = new boolean[mPageNum];

		mRecord = RecordingManager.getInstance().getRecordingDataCount();

		int [] unlockCountList = this.getResources().getIntArray(R.array.DiaryLibraryUnlockCount);
		int max = unlockCountList.length;
		// Counts the leading thresholds that the recording count reaches and stops at the first
		// one above it, so the thresholds are read as ascending. Example: thresholds {0, 5, 10}
		// with 7 recordings give mUnlockIndex 1, unlocking rows 0 and 1.
		mUnlockIndex = -1;
		for (int i=0;i<max;i++) {
			if (unlockCountList[i] <= mRecord) {
				mUnlockIndex++;
			} else {
				break;
			}
		}
		ListView listView = (ListView)mView.findViewById(R.id.H3001ListView);
		LiblaryListAdapter adapter = new LiblaryListAdapter(this,R.id.H3001ListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RowClickListener());
		setupFooter(R.id.H3001Footer,Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
	}

	@Override
	protected void onResumeImpl() {
		super.onResumeImpl();

		// Clears every flag first so that a page no longer listed in the settings does not stay
		// marked.
		int i;
		int max = mReadIndexList.length;
		for (i=0;i<max;i++) {
			mReadIndexList[i] = false;
		}

		// The setting is a comma-separated list of read indices such as "0,2,5"; indices outside
		// 0..mPageNum-1 are ignored.
		String readIndexs = ApplicationSettingManager.getInstance().getLibraryReadIndexList();
		if (readIndexs != null) {
			String []index = readIndexs.split(",");
			max = index.length;
			for (i=0;i<max;i++) {
				int value = Integer.valueOf(index[i]);
				if (value >= 0 && value < mPageNum) {
					mReadIndexList[value] = true;
				}
			}
		}
		ListView listView = (ListView)mView.findViewById(R.id.H3001ListView);
		// Forces the rows to redraw so their new-badges match the flags just loaded.
		listView.invalidateViews();
	}

	/**
	 * 選択したIndexを求めて、Activity切り替えを行う
	 * @param identifier
	 * @param position
	 */
	private void changeActivityExtra(String identifier,int max,int position) {

		// Builds an explicit intent from the activity name inside this package; the read flags
		// travel with it so the next screen can mark pages and save them.
		Intent intent = new Intent();
		intent.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity."+ identifier);
		intent.putExtra("EXTRA_LIBLARY_PAGE_NUM", max);
		intent.putExtra("EXTRA_LIBLARY_INDEX", position);
		intent.putExtra("EXTRA_LIBLARY_READ_INDEX_LIST", mReadIndexList);
		startActivity(intent);
	}

	/**
	 * ListView を変更する時に必要
	 *
	 */
	private class LiblaryListAdapter extends ArrayAdapter<Integer> {

		private LayoutInflater mInflater = null;
		private String []mTitleList = null;

		public LiblaryListAdapter(Context context,int id) {
			super(context,id);
			mInflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			mTitleList = H3001Activity.this.getResources().getStringArray(R.array.DiaryLibraryTitle);
		}

		/**
		 * The adapter holds no items, so the row count comes from the title array length, and
		 * getView looks up each title by position.
		 */
		public int getCount() {
			return mPageNum;
		}

        @Override
        public boolean isEnabled(int position) {
    		// Locked rows are disabled, so clicks on them never reach RowClickListener.
    		return (mUnlockIndex >= position);
        }

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A recycled row view may arrive with the other branch's styling, so both branches
			// below set background, badge, text colour and arrow.
			if (view == null) {
				view = mInflater.inflate(R.layout.h3001row,null);
			}
		    TextView textView = (TextView) view.findViewById(R.id.H3001RowTextView);
		    textView.setText(mTitleList[position]);

		    Resources resources = H3001Activity.this.getResources();
		    // Unlocked rows get the normal background, black text and arrow, and show the new
		    // badge until the page is read; locked rows are grayed with the badge hidden.
		    if (mUnlockIndex >= position) {
		    	view.setBackgroundResource(R.color.s001row_color);
		    	ImageView imageView = (ImageView)view.findViewById(R.id.H3001RowNewImageView);
		    	if (mReadIndexList[position]) {
		    		imageView.setVisibility(View.INVISIBLE);
		    	} else {
		    		imageView.setVisibility(View.VISIBLE);
		    	}
		    	textView.setTextColor(resources.getColor(R.color.black));
		    	ImageView arrowImageView = (ImageView)view.findViewById(R.id.H3001RowArrowImageView);
		    	arrowImageView.setImageResource(R.drawable.diary_common_arrow);
		    } else {
		    	view.setBackgroundColor(resources.getColor(R.color.DialyLibraryGlayBackgroundColor));
		    	ImageView newImageView = (ImageView)view.findViewById(R.id.H3001RowNewImageView);
		    	newImageView.setVisibility(View.INVISIBLE);
		    	textView.setTextColor(resources.getColor(R.color.DialyLibraryGlayTextColor));
		    	ImageView imageView = (ImageView)view.findViewById(R.id.H3001RowArrowImageView);
		    	imageView.setImageResource(R.drawable.diary_common_arrow_on);
		    }
			return view;
		}
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h3001;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H3001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h3001_title;
	}

	/**
	 * 選択したIndexを求めて、Activity切り替えを行う
	 *
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener {

	    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The unlock index is passed as the page count, so the reader can step only as far as
			// the last unlocked page.
			changeActivityExtra("H3002Activity", mUnlockIndex, position);
	    }
	}
}
