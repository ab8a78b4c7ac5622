/*
 * Shows the bundled function.html asset in a zoomable WebView under the info footer tab,
 * configured the same way as the other diary web pages.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class H4002Activity extends AbstractDiaryFooterActivity {

	@Override
	protected void onStartImpl() {
		WebView wv = (WebView)mView.findViewById(R.id.h4002WebView);
		wv.setVerticalScrollbarOverlay(true);
	    WebSettings wvSetting = wv.getSettings();
	    wvSetting.setJavaScriptEnabled(true);
	    wvSetting.setSupportZoom(true);
	    wvSetting.setBuiltInZoomControls(true);

	    wvSetting.setLoadWithOverviewMode(true);
	    wvSetting.setUseWideViewPort(true);

		// Zoom is enabled through the public setters, then the private zoom-controls field is set
		// to false by reflection; if that fails, the public setter disables built-in zoom instead.
		try {
			Field f = wvSetting.getClass().getDeclaredField("mBuiltInZoomControls");
			f.setAccessible(true);
			f.set(wvSetting, false);
		} catch(Exception e) {
			e.printStackTrace();
			wvSetting.setBuiltInZoomControls(false);
		}
	    // Loads the fixed help page from the app assets.
	    wv.loadUrl("file:///android_asset/html/diary/function.html");

	    setupFooter(R.id.H4002Footer,Constants.DIARY_FOOTER_TAB_TYPE.INFO);

	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h4002;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H4002Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h4002_title;
	}
}
