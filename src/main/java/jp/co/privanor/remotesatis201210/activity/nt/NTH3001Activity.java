package jp.co.privanor.remotesatis201210.activity.nt;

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

/**
 * NT 図書館一覧（H3001）クラス
 * 
 */
public class NTH3001Activity extends AbstractNTDiaryFooterActivity {
	/** 図書ページの最大値 */
	private int mPageNum = 0;
	/** 製品の累計実績値 */
	private long mRecord = 0;
	/** ページごとの既読状態リスト */
	private boolean mReadIndexList[] = null;
	/** アンロックのインデックス位置 */
	private int mUnlockIndex = -1;

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		// The header's top button gets its normal and pressed images here; the tap is handled by
		// HeaderTopTouchListener.
		View headerView = mView.findViewById(R.id.H3001Header);
		ImageView topImageView = (ImageView) headerView
				.findViewById(R.id.HeaderTopImageView);
		topImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.common_btn_top, R.drawable.common_btn_top_pressed,
				new HeaderTopTouchListener()));

		// ページの最大値取得
		String[] titleList = getResources().getStringArray(R.array.DiaryLibraryTitle);
		// The number of titles sets the row count and the size of the read-flag array, so both
		// always match the title resource.
		mPageNum = titleList.length;
		mReadIndexList = new boolean[mPageNum];

		// The record count is read once per start; the unlock state does not change while this
		// screen stays visible.
		mRecord = RecordingManager.getInstance().getRecordingDataCount();
		// mUnlockIndex ends up as the index of the last threshold the record count has reached.
		// The thresholds are expected in ascending order, since the loop stops at the first one
		// not reached. Example: thresholds {0, 10, 30} with a record of 15 gives two increments,
		// so mUnlockIndex becomes 1 and rows 0 and 1 are unlocked. If the first threshold is
		// already above the record, it stays -1 and no row is unlocked.
		int[] unclockCountList = getResources().getIntArray(R.array.DiaryLibraryUnlockCount);
		mUnlockIndex = -1;
		for (int unclockCount : unclockCountList) {
			if (unclockCount <= mRecord) {
				mUnlockIndex++;
			} else {
				break;
			}
		}

		ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
		LiblaryListAdapter adapter = new LiblaryListAdapter(this, R.id.H3001ListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RowClickListener());
		
		setupFooter(R.id.H3001Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
	}
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onResumeImpl()
	 */
	@Override
	protected void onResumeImpl() {
		super.onResumeImpl();
		
		// 読み込み済みデータの取得
		for (int i = 0; i < mReadIndexList.length; i++) {
			mReadIndexList[i] = false;
		}
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		String readIndex = settingManager.getLibraryReadIndexList();
		if (readIndex != null) {
			// The stored value is a comma-separated list of page indices, for example "0,2,5".
			// NTH3002Activity writes it in onPauseImpl.
			String[] items = readIndex.split(",");
			int size = items.length;
			for (int i = 0; i < size; i++) {
				int index = Integer.valueOf(items[i]);
				// Indices outside 0..mPageNum-1 are skipped, so a stored list that is longer than
				// the current title array cannot index past mReadIndexList.
				if (0 <= index && index < mPageNum) {
					mReadIndexList[index] = true;
				}
			}
		}
		
		ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
		// The rows are redrawn so the NEW badges pick up read flags that the page screen saved
		// while it was in front.
		listView.invalidateViews();
	}
	
	/**
	 * 次のActivityへ遷移する
	 * @param className クラス名
	 * @param pageNum 選択可能な最大インデックス値
	 * @param index 選択したインデックス値
	 */
	private void changeActivityExtra(String className, int pageNum, int index) {
		Intent intent = new Intent();
		// The class name is resolved under the activity package, so callers pass it with its
		// subpackage, for example "nt.NTH3002Activity".
		intent.setClassName("jp.co.privanor.remotesatis201210",
				"jp.co.privanor.remotesatis201210.activity." + className);
		intent.putExtra("EXTRA_LIBLARY_PAGE_NUM", pageNum);
		intent.putExtra("EXTRA_LIBLARY_INDEX", index);
		// The viewer receives the whole read-flag array. It updates the flags and persists them
		// itself.
		intent.putExtra("EXTRA_LIBLARY_READ_INDEX_LIST", mReadIndexList);

		startActivity(intent);
	}
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H3001Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getLayoutResouceIdAtType(jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h3001;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getTitleResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h3001_title;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	// Inner Class
	/**
	 * ごあんない - 図書館一覧アダプタ
	 * 
	 */
	private class LiblaryListAdapter extends ArrayAdapter<Integer> {
		/** LayoutInflater */
		private LayoutInflater mInflater = null;

		/** タイトルリスト */
		private String[] mTitleList = null;
		
		/**
		 * コンストラクタ
		 * 
		 * @param context Context
		 * @param textViewResourceId テキストビューリソースID
		 */
		public LiblaryListAdapter(Context context, int textViewResourceId) {
			// The ListView id is passed through only to satisfy the ArrayAdapter constructor. The
			// adapter holds no items, and getCount and getView are overridden, so this id is never
			// used to find a text view.
			super(context, textViewResourceId);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			Resources rs = getResources();
			mTitleList = rs.getStringArray(R.array.DiaryLibraryTitle);
		}

		/* (非 Javadoc)
		 * @see android.widget.ArrayAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// The row count comes from the title resource, not from adapter items, because none
			// are ever added.
			return mPageNum;
		}

		/* (非 Javadoc)
		 * @see android.widget.ArrayAdapter#isEnabled(int)
		 */
		@Override
		public boolean isEnabled(int position) {
			// Rows 0..mUnlockIndex are enabled. ListView does not deliver item clicks for disabled
			// rows, so locked pages cannot be opened.
			if(mUnlockIndex >= position) {
				return true;
			}
			
			return false;
		}

		/* (非 Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, 
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Both branches below set the background, badge visibility, text
			// color and arrow, so a reused row never keeps the look of a row it showed before.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.h3001row, null);
			}

			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.H3001RowTextView);
			titleTextView.setText(mTitleList[position]);
			
			// アンロック済みかどうかで描画を切り替える
			Resources rs = getResources();
			if(mUnlockIndex >= position) {
				convertView.setBackgroundResource(R.color.s001row_color);

				ImageView newImageView = 
					(ImageView) convertView.findViewById(R.id.H3001RowNewImageView);
				// The NEW badge appears only on unlocked pages that have not been read yet. Locked
				// rows always hide it.
				if (mReadIndexList[position]) {
					newImageView.setVisibility(ImageView.INVISIBLE);
				} else {
					newImageView.setVisibility(ImageView.VISIBLE);
				}

				titleTextView.setTextColor(rs.getColor(R.color.black));

				ImageView arrowImageView =
					(ImageView) convertView.findViewById(R.id.H3001RowArrowImageView);
				arrowImageView.setImageResource(R.drawable.diary_common_arrow);
			} else {

				convertView.setBackgroundColor(rs
						.getColor(R.color.DialyLibraryGlayBackgroundColor));
				ImageView newImageView =
					(ImageView) convertView.findViewById(R.id.H3001RowNewImageView);
				newImageView.setVisibility(ImageView.INVISIBLE);
				
				titleTextView.setTextColor(rs.getColor(R.color.DialyLibraryGlayTextColor));
				
				ImageView arrowImageView =
					(ImageView) convertView.findViewById(R.id.H3001RowArrowImageView);
				arrowImageView.setImageResource(R.drawable.diary_common_arrow_on);
			}
			
			return convertView;
		}
	}
	
	/**
	 * ごあんない - 図書館一覧 - RowClickListener
	 * 
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener {

		/* (非 Javadoc)
		 * @see android.widget.AdapterView.OnItemClickListener#
		 * onItemClick(android.widget.AdapterView, 
		 * android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mUnlockIndex is sent as the page-number extra. The viewer treats it as the highest
			// index its right button may reach, so paging cannot go past the last unlocked page.
			changeActivityExtra("nt.NTH3002Activity", mUnlockIndex, position);
		}
	}
}
// End of File
