/*
 * Shows another bundled page with a next button that leads to NTZ003Activity, the design selection
 * screen. The button reuses the next-button images from NTZ002Activity. Unlike NTZ001Activity and
 * NTZ002Activity, the footer is set up before visibility is decided. It is therefore configured
 * even when the agreement flag hides it and the lower button area is shown instead.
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
 * 【説明】画面遷移Z004
 *
 * 【全権限】
 * ・特に無し
 */
public class NTZ004Activity extends AbstractNTRemoteFooter4TopBlackActivity{

    @Override
    protected void onStartImpl(){

        ImageView imageview = (ImageView) mView.findViewById(R.id.Z004NextImageView);
        // Reuses the z002 next-button drawables rather than images of its own.
        imageview.setOnTouchListener(new ImageViewTouchListener(R.drawable.z002_btn_next, 
                R.drawable.z002_btn_next_pressed, new ButtonTouchListener()));
        
        WebView webView = (WebView) mView.findViewById(R.id.Z004WebView);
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
            // The lookup covers only the runtime class of the settings object; any failure falls
            // through to the setter in the catch.
            mBuiltInZoomControls = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            mBuiltInZoomControls.set(webSettings, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Used when reflection throws: zoom controls are turned off through the public setter.
            webSettings.setBuiltInZoomControls(false);
        }                         
        
        webView.loadUrl("file:///android_asset/html/remote/z004.html");
        // Runs on every start, before the agreement check below, so the footer is configured even
        // when it ends up hidden.
        setupFooter(R.id.NTZ004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        
        final ViewGroup bottom = (ViewGroup) mView.findViewById(R.id.Z004BottomLayout);
        final ViewGroup footer = (ViewGroup) mView.findViewById(R.id.NTZ004Footer);
        // Agreed users get the footer, while first-time users get the bottom area holding the next
        // button.
        boolean isAgreement = ApplicationSettingManager.getInstance().isAgreement();
        if ( isAgreement == true ) { 
            bottom.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            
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
        return R.id.Z004Header;
    }
    
    /**
     * 各タイプ用のレイアウトIDを設定する
     * 
     * @param inDesignType デザインタイプ
     * @return レイアウトのRESID
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.layout.z004_nt;
    }
    
    /**
     * 各タイプ用のタイトル画像ID
     * 
     * @param inDesignType デザインタイプ
     * @return タイトル画像のRESID
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.drawable.z004_title;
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
            if( inView.getId() == R.id.Z004NextImageView ) {
                // Continues the first-run sequence to design selection.
                changeActivity("nt.NTZ003Activity");
            }        
        }
    
    }

}
