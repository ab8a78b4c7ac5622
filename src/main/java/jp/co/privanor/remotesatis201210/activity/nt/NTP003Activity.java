/*
 * Displays a bundled HTML page in a WebView with pinch zoom and JavaScript. TYPE_A shows the p003
 * page and title image, and any other design type shows the p103 pair. onStartImpl sets up and
 * loads the view, and the overrides give the base class the layout, header and title resources.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class NTP003Activity extends AbstractNTActivity {

    @Override
    protected void onStartImpl() {
        WebView webView = (WebView) mView.findViewById(R.id.P003WebView);
        // Setting a WebViewClient keeps navigation within the page inside this WebView.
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
            // The setter above enables zoom, and then reflection writes false into the settings
            // object's private field of this name. On any exception the public setter with false
            // is used instead.
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(settings, false);
        } catch (Exception e) {
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        // The choice is made on mDesignType, while the title uses the type passed in; a null
        // design type falls to the else branch in both.
        if (mDesignType == Constants.DESIGN_TYPE.TYPE_A) {
            webView.loadUrl("file:///android_asset/html/remote/p003.html");
        } else {
            webView.loadUrl("file:///android_asset/html/remote/p103.html");
        }
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        if (type == Constants.DESIGN_TYPE.TYPE_A) {
            return R.drawable.p003_title;
        } else {
            return R.drawable.p103_title;
        }
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.P003Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // One layout serves both design types.
        return R.layout.p003;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }
}
