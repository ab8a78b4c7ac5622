/*
 * Displays one diary library page in a WebView, loading a numbered HTML asset for the index
 * received from H3001Activity, with left and right buttons to step between pages. The page count,
 * starting index and read flags come from the launching intent, and each page shown is marked read
 * in those flags. onPauseImpl writes the flags back to the settings as a comma-separated list,
 * which H3001Activity reads in onResumeImpl to hide its new badges.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Intent;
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

public class H3002Activity extends AbstractDiaryFooterActivity {

	private int mPageNum = -1;
	private int mIndex = -1;
	private boolean [] mReadIndexList = null;
	private String []mTitleList = null;

	@Override
	protected void onStartImpl() {
		Intent intent = this.getIntent();
		mPageNum = intent.getIntExtra("EXTRA_LIBLARY_PAGE_NUM", -1);
		mIndex = intent.getIntExtra("EXTRA_LIBLARY_INDEX", -1);
		mReadIndexList = intent.getBooleanArrayExtra("EXTRA_LIBLARY_READ_INDEX_LIST");
		// Any missing extra closes the screen before the views are set up, because later steps
		// index the title and flag arrays with mIndex.
		if (mPageNum < 0 || mIndex < 0 || mReadIndexList==null) {
			this.finish();
			return;
		}
		mTitleList = this.getResources().getStringArray(R.array.DiaryLibraryTitle);
		setTitle();

		ImageView diaryLeftImageView = (ImageView)this.findViewById(R.id.H3002LeftImageView);
		diaryLeftImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_left,R.drawable.diary_common_left_on,new ButtonTouchListener()));

		ImageView diaryRightImageView = (ImageView)this.findViewById(R.id.H3002RightImageView);
		diaryRightImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_right,R.drawable.diary_common_right_on,new ButtonTouchListener()));

		setPageChangeButton();

		// Marks the page opened from the list as read.
		mReadIndexList[mIndex] = true;

		WebView wv = (WebView)mView.findViewById(R.id.H3002WebView);
		wv.setWebViewClient(new WebViewClient());
		wv.setVerticalScrollbarOverlay(true);
	    WebSettings wvSetting = wv.getSettings();
	    wvSetting.setJavaScriptEnabled(true);
	    wvSetting.setSupportZoom(true);
	    wvSetting.setBuiltInZoomControls(true);

	    wvSetting.setLoadWithOverviewMode(true);
	    wvSetting.setUseWideViewPort(true);

		// Zoom is first enabled through the public setters, then the private zoom-controls field
		// is cleared by reflection; if that field cannot be reached, the public setter turns
		// built-in zoom off instead.
		try {
			Field f = wvSetting.getClass().getDeclaredField("mBuiltInZoomControls");
			f.setAccessible(true);
			f.set(wvSetting, false);
		} catch(Exception e) {
			e.printStackTrace();
			wvSetting.setBuiltInZoomControls(false);
		}

	    wv.loadUrl(createLiblaryUrl());

	    setupFooter(R.id.H3002Footer,Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);

	}

	@Override
	protected void onPauseImpl() {
		// Joins the indices of read pages; for example, flags true at 0, 2 and 5 give "0,2,5".
		String result = "";
		int max = mReadIndexList.length;
		for (int i=0;i<max;i++) {
			if (mReadIndexList[i]) {
				if (result.length() == 0) {
					result = String.valueOf(i);
				} else {
					result = result + "," + String.valueOf(i);
				}
			}
		}
		ApplicationSettingManager.getInstance().setLibraryReadIndexList(result);
	}

	private class ButtonTouchListener implements ImageTouchListener {

		public void didTouch(View view) {
			// Each branch moves the index by one, then the buttons, title and page are refreshed
			// and the new page is marked read, all using the updated mIndex.
			switch (view.getId()) {
			case R.id.H3002LeftImageView:	{
					if (mIndex < 0) return;
					mIndex--;
					break;
			}

			case R.id.H3002RightImageView: {
					if (mIndex == mPageNum) return;
					mIndex++;
					break;
			}
			default: return;
			}
			setPageChangeButton();
			setTitle();

			WebView wv = (WebView)mView.findViewById(R.id.H3002WebView);
		    wv.loadUrl(createLiblaryUrl());
			mReadIndexList[mIndex] = true;
		}
	};

	/**
	 * タイトルを設定する
	 */
	private void setTitle() {
		TextView textView = (TextView)mView.findViewById(R.id.H3002TitleTextView);
		textView.setText(mTitleList[mIndex]);
	}

	/**
	 * ページ狩り替えのボタンの変更をする
	 */
	private void setPageChangeButton() {
		// The left button is hidden on the first page and the right one when mIndex reaches
		// mPageNum, the last index passed in; with mPageNum 0 both are hidden.
		if (mIndex == 0) {
			ImageView leftImageView = (ImageView)this.findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(View.INVISIBLE);

			ImageView rightImageView = (ImageView)this.findViewById(R.id.H3002RightImageView);
			if (mPageNum == 0) {
				rightImageView.setVisibility(View.INVISIBLE);
			} else {
				rightImageView.setVisibility(View.VISIBLE);
			}
		} else if (mIndex == mPageNum) {
			ImageView leftImageView = (ImageView)this.findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(View.VISIBLE);

			ImageView rightImageView = (ImageView)this.findViewById(R.id.H3002RightImageView);
			rightImageView.setVisibility(View.INVISIBLE);

		} else {
			ImageView leftImageView = (ImageView)this.findViewById(R.id.H3002LeftImageView);
			leftImageView.setVisibility(View.VISIBLE);

			ImageView rightImageView = (ImageView)this.findViewById(R.id.H3002RightImageView);
			rightImageView.setVisibility(View.VISIBLE);
		}
	}

	private String createLiblaryUrl() {
		if (mIndex < 0) return "";

		// Page files are numbered from 1 and padded to two digits below 10, so index 0 loads
		// 01.html and index 9 loads 10.html.
		int index = mIndex + 1;
		String result = "01";
		if (index/10==0) {
			result = "0"+String.valueOf(index);
		} else {
			result = String.valueOf(index);
		}
		return "file:///android_asset/html/diary/"+result+".html";
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h3002;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H3002Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h3002_title;
	}
}
