/*
 * Shows a page from the app's assets in a CustomWebView, with an agree button that stays disabled
 * until the view reports it has scrolled to the bottom. Whether the user has agreed before, as
 * read from ApplicationSettingManager, chooses the layout. A first-time user sees the agree bar
 * and no footer, while a returning user sees the footer on its INFO tab and no agree bar. Tapping
 * agree opens Z002Activity.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.widget.CustomWebView;

public class Z001Activity extends AbstractRemoteFooter5TopBlackActivity implements CustomWebView.CustomWebViewListener {
	@Override
	protected void onStartImpl() {
		// 同意ボタン
		ImageView agreeImageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageView);
		// The button starts disabled and only onScrollToBottom turns it on, so the user must reach
		// the end of the page first.
		agreeImageView.setEnabled(false);
		agreeImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.z001_btn_agree, R.drawable.z001_btn_agree_pressed, new ButtonTouchListener()));
		// Web
		CustomWebView webview = (CustomWebView)mView.findViewById(R.id.Z001WebView);
		// This activity is the scroll callback and receives onScrollToBottom.
		webview.setOnScrollToBottomListener(this);
		webview.setVerticalScrollbarOverlay(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled( true );;
		webSettings.setSupportZoom(true);
		// Built-in zoom is turned on first so the zoom support applies, and then it is switched
		// off again below.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	    try {
	        // Writes the settings object's private mBuiltInZoomControls field directly; if that
	        // field is missing or cannot be set, the exception path uses the public setter to turn
	        // built-in zoom off.
	        Field field = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
	        field.setAccessible(true);
	        field.set(webSettings, false);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	webSettings.setBuiltInZoomControls(false);
	    }
	    webview.loadUrl("file:///android_asset/html/remote/z001.html");
	    
	    // 初めての方へ
	    ViewGroup shortcutLayout = (ViewGroup)mView.findViewById(R.id.Z001BottomLayout);
	    ViewGroup footer = (ViewGroup)mView.findViewById(R.id.Z001Footer);
	    // setupFooter is called only when the footer is shown, so a first-time user has no working
	    // footer tabs.
	    if(ApplicationSettingManager.getInstance().isAgreement()) {
	    	// 最初じゃない場合は同意ボタン不要
	    	shortcutLayout.setVisibility(View.GONE);
	    	// フッター
	    	footer.setVisibility(View.VISIBLE);
	    	setupFooter(R.id.Z001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
	    }
	    else {
	    	// 最初の場合は同意ボタンが必要
	    	shortcutLayout.setVisibility(View.VISIBLE);
	    	// フッター
	    	footer.setVisibility(View.GONE);
	    }
	}
	@Override
	public void onScrollToBottom() {
		ImageView agreeImageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageView);
		// Resets the button to its normal drawable at the same moment it becomes enabled.
		agreeImageView.setImageResource(R.drawable.z001_btn_agree);
		agreeImageView.setEnabled(true);
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.Z001Header;
	}
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.layout.z001;
	}
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.drawable.z001_title;
	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	/**************************************************
	 * ボタン
	 */
	private class ButtonTouchListener implements ImageTouchListener {
		public void didTouch(View v) {

			switch(v.getId()) {
			// Agree only changes screen; no agreement flag is written in this listener.
			case R.id.Z001AgreeImageView:
				changeActivity("Z002Activity");
				break;
			}
		}
	}
}
