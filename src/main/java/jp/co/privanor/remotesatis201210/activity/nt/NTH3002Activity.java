/*
 * Shows one page of a bundled HTML library in a WebView and pages through it with left and right
 * arrow images. onStartImpl reads three values from the launching Intent: the last page index, the
 * current index and a read-flag array with one entry per page. If any of them is missing, the
 * screen closes. Each arrow touch moves mIndex, then refreshes the arrows, title and page together
 * and marks the new page read. onPauseImpl packs the read flags into a comma-separated index
 * string and stores it in ApplicationSettingManager.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

/**
 * NT 図書館（H3002）クラス
 * 
 */
public class NTH3002Activity extends AbstractNTDiaryFooterActivity {
	/** ページの最大値 */
	private int mPageNum = -1;
	/** インデックス値 */
	private int mIndex = -1;
	/** ページごとの既読状態リスト */
	private boolean mReadIndexList[] = null;
	/** ページ選択ボタンのタイトルリスト */
	private String[] mTitleList = null;
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		mPageNum = intent.getIntExtra("EXTRA_LIBLARY_PAGE_NUM", -1);
		mIndex = intent.getIntExtra("EXTRA_LIBLARY_INDEX", -1);
		mReadIndexList = intent.getBooleanArrayExtra("EXTRA_LIBLARY_READ_INDEX_LIST");
		// A value of -1 or null means the extra was absent; finishing here keeps the title, array
		// and URL steps below from running without a page.
		if(mPageNum < 0 || mIndex < 0 || mReadIndexList == null) {
			finish();
			return;
		}
		
		Resources rs = getResources();
		mTitleList = rs.getStringArray(R.array.DiaryLibraryTitle);

		// Must run after mTitleList is loaded, since setTitle indexes it with mIndex.
		setTitle();
		
		ImageView leftImageView = (ImageView) findViewById(R.id.H3002LeftImageView);
		leftImageView
				.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.diary_common_left,
						R.drawable.diary_common_left_on,
						new ButtonTouchListener()));

		ImageView rightImageView = (ImageView) findViewById(R.id.H3002RightImageView);
		rightImageView
				.setOnTouchListener(new ImageViewTouchListener(
						R.drawable.diary_common_right,
						R.drawable.diary_common_right_on,
						new ButtonTouchListener()));

		// ボタンの状態を決める
		setPageChangeButton();
		
		// 読了状態のセット
		mReadIndexList[mIndex] = true;
		
		WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
		// An empty WebViewClient keeps link loads inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient() {});
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		try {
			Class<?> clazz = settings.getClass();
			Field field = clazz.getDeclaredField("mBuiltInZoomControls");
			field.setAccessible(true);
			field.set(settings, false);
		} catch (Exception e) {
			e.printStackTrace();
			settings.setBuiltInZoomControls(false);
		}
		
		// Loads the asset page for the starting index; createLiblaryUrl gives the file name.
		webView.loadUrl(createLiblaryUrl());
		
		setupFooter(R.id.H3002Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
	}
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onPauseImpl()
	 */
	@Override
	protected void onPauseImpl() {
		// Flags {true, false, true} produce "0,2"; if no page is read, the stored value is the
		// empty string.
		String readIndex = "";
		for (int i = 0; i < mReadIndexList.length; i++) {
			if (mReadIndexList[i]) {
				if (readIndex.length() == 0) {
					readIndex = String.valueOf(i);
				} else {
					readIndex = readIndex + "," + String.valueOf(i);
				}
			}
		}
		
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		settingManager.setLibraryReadIndexList(readIndex);
	}

	private void setTitle() {
		TextView titleTextView = (TextView) mView.findViewById(R.id.H3002TitleTextView);
		// Precondition: mIndex lies inside mTitleList, or this throws
		// ArrayIndexOutOfBoundsException.
		titleTextView.setText(mTitleList[mIndex]);
	}

	/**
	 * 左右ボタンの描画を残してよいか判定し、ボタンの表示・非表示を行う
	 */
	private void setPageChangeButton() {
		// Three cases: the first page hides the left arrow (and the right one too when mPageNum is
		// 0), the last page hides the right arrow, and any other page shows both.
		if (mIndex == 0) {
			ImageView leftImageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(ImageView.INVISIBLE);
			
			ImageView rightImageView = (ImageView) findViewById(R.id.H3002RightImageView);
			if(mPageNum == 0) {
				rightImageView.setVisibility(ImageView.INVISIBLE);
			} else {
				rightImageView.setVisibility(ImageView.VISIBLE);
			}
		} else if (mIndex == mPageNum) {
			ImageView leftImageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(ImageView.VISIBLE);
			
			ImageView rightImageView = (ImageView) findViewById(R.id.H3002RightImageView);
			rightImageView.setVisibility(ImageView.INVISIBLE);
		} else {
			ImageView leftImageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(ImageView.VISIBLE);
			
			ImageView rightImageView = (ImageView) findViewById(R.id.H3002RightImageView);
			rightImageView.setVisibility(ImageView.VISIBLE);
		}
	}

	/**
	 * HTML文書を呼び出すURLを生成する
	 * @return HTML文書のURL
	 */
	private String createLiblaryUrl() {
		// A negative index yields an empty URL instead of a file path.
		if(mIndex < 0) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("file:///android_asset/html/diary/");
		// File names are one-based and padded to two digits: mIndex 0 gives 1 and "01.html",
		// mIndex 9 gives 10 and "10.html". From index 100 up, names have three digits.
		int index = mIndex + 1;
		if (index / 10 == 0) {
			buffer.append("0");
			buffer.append(String.valueOf(index));
		} else {
			buffer.append(String.valueOf(index));
		}
		buffer.append(".html");
		return buffer.toString();
	}
	
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H3002Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getLayoutResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h3002;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getTitleResouceIdAtType(jp.co.privanor.remotesatis201210.common.
	 * Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h3002_title;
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
	 * ごあんない - 図書館キーコントロールクラス
	 * 
	 */
	private class ButtonTouchListener implements ImageTouchListener {
		/* (非 Javadoc)
		 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener#didTouch(android.view.View)
		 */
		@Override
		public void didTouch(View view) {
			int viewId = view.getId();
			
			// Both arrow IDs share one block, which branches on the ID to step mIndex down or up.
			switch (viewId) {
			case R.id.H3002LeftImageView:
				// no break;
			case R.id.H3002RightImageView:
				if (viewId == R.id.H3002LeftImageView) {
					if (mIndex < 0) {// 念のため
						return;
					}
					
					mIndex--;
				} else {
					// The right arrow stops at mPageNum, so the title list and read array are
					// never indexed past the last page by this path.
					if (mIndex == mPageNum) {
						return;
					}
					
					mIndex++;
				}
				// Order matters: the arrows, title and URL are all derived from the
				// already-updated mIndex, and the read flag is set for that same new page.
				setPageChangeButton();
				setTitle();

				WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
				webView.loadUrl(createLiblaryUrl());
				
				// 読み込み済みとしておく
				mReadIndexList[mIndex] = true;
				break;
			}
		}
	}
}
// End of File
