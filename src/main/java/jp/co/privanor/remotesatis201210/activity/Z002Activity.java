/*
 * Shows a bundled HTML page in a WebView with zoom settings applied, plus a Next button that opens
 * Z004Activity. Layout depends on ApplicationSettingManager's agreement flag. Before agreement,
 * the bottom layout holding Next is shown and the footer is hidden. After agreement, the footer is
 * shown with the INFO tab and the bottom layout is hidden.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;

public class Z002Activity extends AbstractRemoteFooter5TopBlackActivity {

	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Only the Next image is handled; touches from any other view id fall through and do
			// nothing.
			switch (view.getId()) {
			case R.id.Z002NextImageView:
				changeActivity("Z004Activity");
				break;
			}
		}
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.Z002Header;
	}

	@Override
	protected void onStartImpl() {
		final ImageView nextImageView = mView.findViewById(R.id.Z002NextImageView);
		nextImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.z002_btn_next,
				R.drawable.z002_btn_next_pressed,
				new ButtonTouchListener()));
		
		final WebView webView = mView.findViewById(R.id.Z002WebView);
        // An empty WebViewClient is enough to make link navigations load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
        });
        
        webView.setVerticalScrollbarOverlay(true);
        
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Built-in zoom controls were just enabled, and here the settings object's own field of
        // that name is forced to false by reflection. Any failure, such as the field not existing
        // on this settings class, is printed and the public setter is called with false instead.
        try {
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        } catch (Exception e){
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        
        webView.loadUrl("file:///android_asset/html/remote/z002.html");
        
        ViewGroup bottomLayout = mView.findViewById(R.id.Z002BottomLayout);
        ViewGroup footerLayout = mView.findViewById(R.id.Z002Footer);
    	final ApplicationSettingManager settingMnager = ApplicationSettingManager.getInstance();
    	// The footer is set up only in this branch, so before agreement the hidden footer is never
    	// configured.
    	if (settingMnager.isAgreement()) {
            bottomLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
            setupFooter(R.id.Z002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    	} else {
            bottomLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
    	}
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.z002_title;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z002;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
