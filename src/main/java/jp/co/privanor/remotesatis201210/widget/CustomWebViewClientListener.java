package jp.co.privanor.remotesatis201210.widget;

/**
 * {@link WebView} と {@link WebViewClient} の間でインタラクションを行うインターフェース
 */
interface CustomWebViewClientListener {
	/**
	 * 画面ロードが完了した場合の処理
	 */
	public void OnPageLoadFinished();
}
