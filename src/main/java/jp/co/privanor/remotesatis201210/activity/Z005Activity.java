/*
 * Shows a third bundled HTML page in a WebView set up like those in Z002 and Z004. The footer is
 * always set up on the INFO tab, and there is no button or agreement check.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class Z005Activity extends AbstractRemoteFooter5TopBlackActivity {

	@Override
	public int getHeaderResouceId() {
		return R.id.Z005Header;
	}

	@Override
	protected void onStartImpl() {
		final WebView webView = mView.findViewById(R.id.Z005WebView);
        // The empty client keeps link navigations inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
        });
        
        webView.setVerticalScrollbarOverlay(true);
        
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The built-in zoom controls field is set to false by reflection; if that throws, the
        // trace is printed and the public setter turns them off instead.
        try {
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        }
        catch (Exception e) {
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        
        webView.loadUrl("file:///android_asset/html/remote/z005.html");
        
        // The footer is configured unconditionally, since this screen has no layout for the
        // pre-agreement state.
        setupFooter(R.id.Z005Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.z005_title;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z005;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
