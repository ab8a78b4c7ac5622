/*
 * Shows one bundled HTML page, q001.html, in a WebView under the shared five-tab remote footer,
 * with the INFO tab marked. JavaScript and zoom are enabled. The built-in zoom buttons are
 * switched off by writing a private settings field through reflection, or by the public setter if
 * that write fails. The design type changes neither the page, the layout nor the title here.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class Q001Activity extends AbstractRemoteFooter5TopBlackActivity {

    @Override
    protected void onStartImpl() {
        // WebView表示
        WebView webView = (WebView) mView.findViewById(R.id.Q001WebView);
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
            // The field is searched only on the runtime class of the settings object; if it is
            // absent, the catch runs.
            Class<?> zoomButtonControllerClass = settings.getClass();
            Field mBuiltInZoomControlsField = zoomButtonControllerClass
                    .getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControlsField.setAccessible(true);
            mBuiltInZoomControlsField.set(settings, false);
        } catch (Exception e) {
            // If the reflective write fails, the zoom buttons are turned off through
            // setBuiltInZoomControls.
            e.printStackTrace();
            // Webkitズームが非対応の場合はズームコントロールを非表示に設定
            settings.setBuiltInZoomControls(false);
        }
        // The same page is loaded for every design type.
        webView.loadUrl("file:///android_asset/html/remote/q001.html");

        // フッター対応
        setupFooter(R.id.Q001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Q001Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.q001;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.q001_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

}
