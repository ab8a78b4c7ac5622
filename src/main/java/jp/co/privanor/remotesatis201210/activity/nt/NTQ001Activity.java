/*
 * Shows one fixed bundled HTML page in a zoomable, JavaScript-enabled WebView and attaches a
 * footer with the INFO tab selected. Unlike the screens that switch pages, this one uses the same
 * page, layout and title image for every design type.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class NTQ001Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    @Override
    protected void onStartImpl() {
        // No WebViewClient is assigned to this WebView.
        WebView webView = (WebView) mView.findViewById(R.id.Q001WebView);
        webView.setVerticalScrollbarOverlay(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // リフレクションでコントロールを消す
        try {
            // The setter call enables zoom first, and then reflection writes false into the
            // private field of this name. Any failure falls back to the public setter with false.
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        } catch (Exception e) {
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        // The q001 page is loaded without looking at the design type.
        webView.loadUrl("file:///android_asset/html/remote/q001.html");

        setupFooter(R.id.NTQ001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Q001Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.q001_nt;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The type argument is ignored; both designs share this title image.
        return R.drawable.q001_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }
}
