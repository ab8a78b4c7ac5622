/*
 * Shows the bundled terms page in a web view and keeps the agree button disabled until
 * CustomWebView reports through onScrollToBottom that the page end has been reached. Pressing the
 * enabled button moves on to NTZ002Activity. The stored agreement flag decides what appears at the
 * bottom. With the flag set, the agree area is hidden and the INFO footer is shown and set up.
 * Without it, the agree area is shown and the footer is hidden, so the same screen serves both
 * first-time consent and later viewing.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import java.lang.reflect.Field;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.widget.CustomWebView;

/**
 * 【説明】画面遷移Z001（利用規約画面）
 *
 * 【全権限】
 * ・特に無し
 */
public class NTZ001Activity extends AbstractNTRemoteFooter4TopBlackActivity 
        implements CustomWebView.CustomWebViewListener{
    
    @Override
    protected void onStartImpl(){
        // 同意するボタン押下時処理
        ImageView imageview= (ImageView)mView.findViewById(R.id.Z001AgreeImageView);
        // The button starts disabled, and onScrollToBottom is the only code here that enables it,
        // so agreeing first requires reaching the end of the page.
        imageview.setEnabled(false);
        imageview.setOnTouchListener(new ImageViewTouchListener(R.drawable.z001_btn_agree, 
                R.drawable.z001_btn_agree_pressed, new ButtonTouchListener()));
        
        CustomWebView webView = (CustomWebView)mView.findViewById(R.id.Z001WebView);
        // Registers this activity so that CustomWebView calls onScrollToBottom once the page has
        // been scrolled to its end.
        webView.setOnScrollToBottomListener(this);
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
            // getDeclaredField searches only the runtime class of this settings object and not its
            // superclasses, so a field declared elsewhere or under another name throws and ends in
            // the catch below.
            mBuiltInZoomControls = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            // Writes false directly into that private field, replacing the true that the public
            // setter stored a few lines above.
            mBuiltInZoomControls.set(webSettings, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            // If reflection fails for any reason, built-in zoom controls are turned off through
            // the public setter instead.
            webSettings.setBuiltInZoomControls(false);
        }                         
        
        webView.loadUrl("file:///android_asset/html/remote/z001.html");
        final ViewGroup bottom = (ViewGroup) mView.findViewById(R.id.Z001BottomLayout);
        final ViewGroup footer = (ViewGroup) mView.findViewById(R.id.NTZ001Footer);
        // A user who has already agreed reaches this screen only to view the terms, so they get
        // the footer; everyone else gets the agree area.
        boolean isAgreement = ApplicationSettingManager.getInstance().isAgreement();
        if ( isAgreement == true ) { 
            bottom.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
        
            // フッター設定
            setupFooter(R.id.NTZ001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        
        } else {
            bottom.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        
        }
    }
    
    /**
     * 利用約款を最後までスクロールした場合のイベント通知
     */
    @Override
    public void onScrollToBottom() {
        // Sets the normal, unpressed agree image and enables the button, which also enables its
        // touch handling.
        ImageView imageview= (ImageView)mView.findViewById(R.id.Z001AgreeImageView);
        imageview.setImageResource(R.drawable.z001_btn_agree);
        imageview.setEnabled(true);
        
    }

    /**
     * ヘッダの設定
     * 
     * @return ヘッダRES ID
     */
    @Override
    public int getHeaderResouceId(){
        return R.id.Z001Header;
    }
    
    /**
     * 各タイプ用のレイアウトIDを設定する
     * 
     * @param inDesignType デザインタイプ
     * @return レイアウトのRESID
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.layout.z001_nt;
    }
    
    /**
     * 各タイプ用のタイトル画像ID
     * 
     * @param inDesignType デザインタイプ
     * @return タイトル画像のRESID
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE inDesignType) {
        return R.drawable.z001_title;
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

            if( inView.getId() == R.id.Z001AgreeImageView ) {
                // The agree button is the only view given this listener here, so any other id is
                // ignored.
                changeActivity("nt.NTZ002Activity");
            }
        
        }
    
    }

}
