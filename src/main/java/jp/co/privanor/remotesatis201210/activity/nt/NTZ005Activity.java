/*
 * Shows a bundled page in a web view, with zoom set up the same way as the other screens, and
 * always sets up the INFO footer. It has no button of its own, no touch listener and no agreement
 * check, so its layout never switches between a bottom area and the footer.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * 【説明】画面遷移Z005
 *
 * 【全権限】
 * ・特に無し
 */
public class NTZ005Activity extends AbstractNTRemoteFooter4TopBlackActivity {
    
    @Override
    protected void onStartImpl(){

        WebView webView = (WebView) mView.findViewById(R.id.Z005WebView);
        // A default WebViewClient keeps followed links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollbarOverlay(true);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // ズームコントロールを非表示にする
        try {
            Field mBuiltInZoomControls;
            // The lookup covers only the runtime class of the settings object; if it fails, the
            // catch falls back to the public setter.
            mBuiltInZoomControls = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            mBuiltInZoomControls.set(webSettings, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Used when reflection throws: zoom controls are switched off through the public API.
            webSettings.setBuiltInZoomControls(false);
        }                         
        
        webView.loadUrl("file:///android_asset/html/remote/z005.html");
        // Called unconditionally, since this screen has no agreement-dependent bottom area.
        setupFooter(R.id.NTZ005Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        
        
    }
    

    /**
     * ヘッダの設定
     * 
     * @return ヘッダRES ID
     */
    @Override
    public int getHeaderResouceId(){
        return R.id.Z005Header;
    }
    
    /**
     * 各タイプ用のレイアウトIDを設定する
     * 
     * @param inDesignType デザインタイプ
     * @return レイアウトのRESID
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        // Every design type maps to this one layout; inDesignType is not consulted.
        return R.layout.z005_nt;
    }
    
    /**
     * 各タイプ用のタイトル画像ID
     * 
     * @param inDesignType デザインタイプ
     * @return タイトル画像のRESID
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.drawable.z005_title;
    }

    /**
     * システムヘッダを表示するか
     * 
     * @return <code>true</code> システムヘッダを表示する
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

}
