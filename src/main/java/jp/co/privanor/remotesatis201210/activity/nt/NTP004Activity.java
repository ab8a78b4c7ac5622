/*
 * Shows a bundled HTML page in a zoomable, JavaScript-enabled WebView and adds a footer with the
 * INFO tab selected. The page and the title image switch between the p004 and p104 variants by
 * design type. The base class with the footer supplies setupFooter, which onStartImpl calls after
 * the page load has been started.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class NTP004Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    @Override
    protected void onStartImpl() {
        WebView webView = (WebView) mView.findViewById(R.id.P004WebView);
        // Without a WebViewClient, links tapped in the page would be handed to another app instead
        // of loading here.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollbarOverlay(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // リフレクションでコントロールを消す
        try {
            // Zoom was enabled through the setter just above; this reflective write sets the
            // private field of this name back to false. If it throws, the public setter with false
            // is used, so the block always leaves that flag false.
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        } catch (Exception e) {
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        // TYPE_A loads p004, and every other value, null included, loads p104.
        if (mDesignType == Constants.DESIGN_TYPE.TYPE_A) {
            webView.loadUrl("file:///android_asset/html/remote/p004.html");
        } else {
            webView.loadUrl("file:///android_asset/html/remote/p104.html");
        }
        // The footer is attached to the NTP004Footer view with the INFO tab marked as current.
        setupFooter(R.id.NTP004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        if (type == Constants.DESIGN_TYPE.TYPE_A) {
            return R.drawable.p004_title;
        } else {
            return R.drawable.p104_title;
        }
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.P004Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The _nt layout is returned whatever the design type.
        return R.layout.p004_nt;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }
}
