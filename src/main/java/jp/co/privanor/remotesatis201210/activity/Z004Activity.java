/*
 * Shows a second bundled HTML page in the same WebView setup as Z002, with a Next button that
 * opens Z003Activity, the design picker. Before agreement, the bottom layout with Next is shown
 * and the footer is hidden; after agreement, the reverse.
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

public class Z004Activity extends AbstractRemoteFooter5TopBlackActivity {

	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Only Next is handled; other view ids are ignored.
			switch (view.getId()) {
			case R.id.Z004NextImageView:
				changeActivity("Z003Activity");
				break;
			}
		}
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.Z004Header;
	}

	@Override
	protected void onStartImpl() {
		final ImageView nextImageView = mView.findViewById(R.id.Z004NextImageView);
		// Reuses the Z002 next-button images for normal and pressed states.
		nextImageView.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.z002_btn_next,
				R.drawable.z002_btn_next_pressed,
				new ButtonTouchListener()));
			
		final WebView webView = mView.findViewById(R.id.Z004WebView);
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
        // Forces the built-in zoom controls field to false by reflection right after enabling
        // them. On any failure the stack trace is printed and the public setter is called with
        // false.
        try {
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        } catch (Exception e){
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        
        webView.loadUrl("file:///android_asset/html/remote/z004.html");
        
        // Unlike Z002, the footer is set up before the agreement check, so it is configured even
        // when it ends up hidden.
        setupFooter(R.id.Z004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        
        ViewGroup bottomLayout = mView.findViewById(R.id.Z004BottomLayout);
        ViewGroup footerLayout = mView.findViewById(R.id.Z004Footer);
    	final ApplicationSettingManager settingMnager = ApplicationSettingManager.getInstance();
    	if (settingMnager.isAgreement()) {
            bottomLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
    	} else {
            bottomLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
    	}
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.z004_title;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z004;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
