/*
 * Shows the bundled function.html page in a WebView with JavaScript, zoom support, overview mode
 * and wide viewport turned on, then sets up the footer with the INFO tab selected. The settings
 * steps match those in NTH3002Activity and NTH4003Activity.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * NT 本の使い方（H4002）クラス
 * 
 */
public class NTH4002Activity extends AbstractNTDiaryFooterActivity {
	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.
	 * AbstractNTDiaryFooterActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl() {
		
		WebView webView = (WebView) mView.findViewById(R.id.h4002WebView);
		// Unlike NTH3002Activity, no WebViewClient is set here, so link handling follows the
		// WebView default.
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
		
		webView.loadUrl("file:///android_asset/html/diary/function.html");
		
		setupFooter(R.id.H4002Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H4002Header;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getLayoutResouceIdAtType(
	 * jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// designType is ignored; this screen has one fixed layout and one fixed title drawable.
		return R.layout.h4002;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * getTitleResouceIdAtType(
	 * jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE)
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h4002_title;
	}

	/* (非 Javadoc)
	 * @see jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity#
	 * isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
// End of File
