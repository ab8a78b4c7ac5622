/*
 * A WebView that tells a listener when its content has been scrolled to the bottom, or is fully
 * visible without scrolling. Its inner WebViewClient reports each finished page back through
 * OnPageLoadFinished, which sets mLoaded. After that, onDraw tries once per frame to work out the
 * bottom position, and fires onScrollToBottom if at least 99% of the content is already on screen.
 * Separately, every scroll change that ends within 10 pixels of the content end fires the same
 * event, so listeners may receive it many times.
 */
package jp.co.privanor.remotesatis201210.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends WebView implements CustomWebViewClientListener {
	// 終点スクロール判定
	private boolean mLoaded = false;
	/**
	 * -1 means not yet computed. Once calcBottomScrollPostion gets a nonzero content height, this
	 * holds the scrollable distance, or 0 when the page already fits. Any value other than -1
	 * stops onDraw from checking again.
	 */
	private int mBottomScrollPostion = -1;

	// イベント通知用
	private CustomWebViewListener mListener = null;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Viewクライアントの設定
		setWebViewClient(new CustomWebViewClient(this));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Content height is scaled to screen pixels, e.g. 1000 at scale 1.5 gives 1500.
		int contentPixelHeight = (int) Math.floor(getContentHeight() * getScale());
		int currentHeight      = getScrollY() + getMeasuredHeight();

		// スクロール位置がWebViewの終点に到達したらイベントを通知する
		if (currentHeight + 10 >= contentPixelHeight) {
			if (null != mListener) {
				mListener.onScrollToBottom();
			}
		}
	}

	public void setOnScrollToBottomListener(CustomWebViewListener listener) {
		mListener = listener;
	}

	/**
	 * スクロールの最終位置の算出を試みる
	 */
	private void calcBottomScrollPostion() {
		// ContentHeightがまだ未取得
		if (0 == getContentHeight()) {
			return;
		}

		// スクロール可能の最終位置を算出
		mBottomScrollPostion = (int)(getContentHeight()*getScale()) - getHeight();

		// 99%以上到達しているかどうかを確認する
		int progress =
			(int)(100*((double)(getScrollY() + getHeight())/(double)(getContentHeight()*getScale())));
		// Example: scrollY 0, height 800, content 400 at scale 2 gives progress 100, so the page
		// counts as already at the bottom. The int cast truncates, so 99.7 becomes 99, which still
		// passes.
		if (99 <= progress) {
			mBottomScrollPostion = 0;
		}
	}

	/**
	 * Viewの描画を行う
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 最終位置がまだ未取得でありページがロードされている場合のみ
		if (!mLoaded || -1 != mBottomScrollPostion) {
			return;
		}

		// 最終位置の算出を試みる（ContentHeightが未取得の場合は再度取得されるタイミングまで遅延）
		calcBottomScrollPostion();
		if (0 == mBottomScrollPostion) {
			if (null != mListener) {
				mListener.onScrollToBottom();	// 最終位置にスクロールしているものとみなす
			}
		}
	}

	/**
	 * ページのロード完了通知が来た場合の処理
	 */
	@Override
	public void OnPageLoadFinished() {
		mLoaded = true;	// Viewクライアントからページのロードが完了したことを受け取る
	}

	/**
	 * Webviewクライアント
	 * @see WebViewClient
	 */
	private class CustomWebViewClient extends WebViewClient {
		// イベント通知用
		private CustomWebViewClientListener mListener = null;

		/**
		 * コンストラクタ
		 * @param listener イベントリスナー
		 */
		public CustomWebViewClient(CustomWebViewClientListener listener) {
			mListener = listener;
		}

		/**
		 * ページのロード完了イベント時の動作定義 <br>
		 * イベントはWebViewの表示コンテンツが更新された際に呼ばれる
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// WebView側に通知を送る
			if (null != mListener) {
				mListener.OnPageLoadFinished();
			}
		}
	}

	/**
	 * WebViewにおいてスクロールの終点到達を通知するリスナー
	 */
	public interface CustomWebViewListener {
		/**
		 * スクロールの終点にWebViewコンテンツが到達している場合に通知される <br>
		 * イベントとして重複している可能性あり
		 */
		public void onScrollToBottom();
	}
}
