/*
 * Shows a bundled HTML information page in a WebView under the shared five-tab remote footer, with
 * the INFO tab marked. Zoom is on while the built-in zoom buttons are hidden through a reflective
 * write to a private settings field, with the public setter as fallback. p004.html is loaded for
 * TYPE_A and p104.html for other design types.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class P004Activity extends AbstractRemoteFooter5TopBlackActivity {

    @Override
    protected void onStartImpl() {
        // WebView表示
        WebView webView = (WebView) mView.findViewById(R.id.P004WebView);
        // An empty WebViewClient keeps page navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
        });
        webView.setVerticalScrollbarOverlay(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Webkitズーム対応
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // ズームコントロールリフレクション
        try {
            // getDeclaredField checks only the runtime class of the settings object; a missing
            // field lands in the catch.
            Class<?> zoomButtonControllerClass = settings.getClass();
            Field mBuiltInZoomControlsField = zoomButtonControllerClass
                    .getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControlsField.setAccessible(true);
            mBuiltInZoomControlsField.set(settings, false);
        } catch (Exception e) {
            // If the reflective write fails, the zoom buttons are turned off through the public
            // setter.
            e.printStackTrace();
            // Webkitズームが非対応の場合はズームコントロールを非表示に設定
            settings.setBuiltInZoomControls(false);
        }

        // Every design type other than TYPE_A gets the p104 page.
        if (mDesignType == Constants.DESIGN_TYPE.TYPE_A) {
            webView.loadUrl("file:///android_asset/html/remote/p004.html");
        } else {
            webView.loadUrl("file:///android_asset/html/remote/p104.html");
        }

        // フッター対応
        setupFooter(R.id.P004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // TYPE_A gets the p004 title; every other type gets p104.
        return (type == Constants.DESIGN_TYPE.TYPE_A) ? R.drawable.p004_title : R.drawable.p104_title;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.P004Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.p004;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

}
