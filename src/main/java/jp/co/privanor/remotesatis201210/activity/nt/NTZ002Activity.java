/*
 * Shows a bundled explanation page in a web view, with a next button that goes to NTZ004Activity.
 * Unlike NTZ001Activity, this screen does not disable the button and attaches no scroll listener;
 * the web view only gets a plain WebViewClient. The stored agreement flag decides whether the
 * lower button area or the INFO footer is visible. The footer is configured only when it is shown.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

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

/**
 * 【説明】画面遷移Z002（リモート機能画面）
 *
 * 【全権限】
 * ・特に無し
 */
public class NTZ002Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    
    @Override
    protected void onStartImpl(){
        
        ImageView imageview = (ImageView) mView.findViewById(R.id.Z002NextImageView);
        imageview.setOnTouchListener(new ImageViewTouchListener(R.drawable.z002_btn_next, 
                R.drawable.z002_btn_next_pressed, new ButtonTouchListener()));
        
        WebView webView = (WebView) mView.findViewById(R.id.Z002WebView);
        // With a default WebViewClient set, links followed on the page load inside this WebView
        // instead of being handed to another app.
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
            // Overwrites the private flag with false after the public setter set it to true above.
            mBuiltInZoomControls.set(webSettings, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Used when reflection throws: zoom controls are switched off through the public API
            // instead.
            webSettings.setBuiltInZoomControls(false);
        }                         

        webView.loadUrl("file:///android_asset/html/remote/z002.html");
        
        
        final ViewGroup bottom = (ViewGroup) mView.findViewById(R.id.Z002BottomLayout);
        final ViewGroup footer = (ViewGroup) mView.findViewById(R.id.NTZ002Footer);
        // Agreed users see the footer, while first-time users see the bottom area holding the next
        // button.
        boolean isAgreement = ApplicationSettingManager.getInstance().isAgreement();
        if ( isAgreement == true ) { 
            bottom.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            
            // フッター設定
            setupFooter(R.id.NTZ002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
            
        } else {
            bottom.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            
        }
    }



    /**
     * ヘッダの設定
     * 
     * @return ヘッダRES ID
     */
    @Override
    public int getHeaderResouceId(){
        return R.id.Z002Header;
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
        return R.layout.z002_nt;
    }
    
    /**
     * 各タイプ用のタイトル画像ID
     * 
     * @param inDesignType デザインタイプ
     * @return タイトル画像のRESID
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.drawable.z002_title;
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
    
    /**
     * 画像ボタンが押下された場合の処理を行う
     */
    private class ButtonTouchListener implements ImageTouchListener {
        
        /**
         * 画像ボタンが押下された場合の処理を行う
         * 
         * @param inView Viewオブジェクト
         * 
         */
        @Override
        public void didTouch( View inView ) {
            // The next button is the only view given this listener, so touches from any other view
            // do nothing.
            if( inView.getId() == R.id.Z002NextImageView ) {
                changeActivity("nt.NTZ004Activity");
            }
        }
        
    }

}
