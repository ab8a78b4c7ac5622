/*
 * Shows an information menu as a list of nine image rows whose drawables come from a fixed array,
 * with the last row also showing the app's version name. onStartImpl builds that array, hooks the
 * header's top button, binds InfomationListAdapter and RowClickListener to the list, and sets up
 * the footer on the INFO tab. Row taps are routed only by list position, either to another screen
 * through changeActivity or to a web page through an ACTION_VIEW intent. The array order, the
 * switch cases and the adapter's position-8 check must therefore stay in step.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class S001Activity extends AbstractRemoteFooter5TopBlackActivity {
	@Override
	protected void onStartImpl() {
		// リスト作成
		Integer [] infomationList = new Integer [] {
			R.drawable.s001_text_01,
			R.drawable.s001_text_02,
			R.drawable.s001_text_04,
			R.drawable.s001_text_05,
			R.drawable.s001_text_06,
			R.drawable.s001_text_07,
			R.drawable.s001_text_03,
			R.drawable.s001_text_09,
			R.drawable.s001_version,
		};
		// トップへ遷移
		ImageView imageView = (ImageView)mView.findViewById(R.id.S001Header).findViewById(R.id.HeaderTopImageView);
		// The top button swaps between its normal and pressed drawables and hands the tap to
		// HeaderTopTouchListener.
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));
		// リスト設定
		ListView listView = (ListView)findViewById(R.id.S001ListView);
		// The second argument is the list view's id rather than a row layout, which is harmless
		// because getView inflates its own row layouts.
		InfomationListAdapter adapter = new InfomationListAdapter(this, R.id.S001ListView, infomationList);
		listView.setAdapter(adapter);
		// Clicks arrive as adapter positions that match indexes in infomationList, so inserting or
		// moving a drawable shifts every case in RowClickListener.
		listView.setOnItemClickListener(new RowClickListener());
		//フッター初期化
		setupFooter(R.id.S001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.S001Header;
	}
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.s001;
	}
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.s001_title;

	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	/**********************************
	 * 列クリック
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
			// Index 6 of the array holds s001_text_03, so the list shows the images out of their
			// numeric order, and the cases follow the displayed order.
			switch (position) {
			case 0:
				//FAQ
				changeActivity("P004Activity");
				break;
			case 1:
				// 必要な物
				changeActivity("Q001Activity");
				break;
			case 2:
				// メンテナンス
				Uri uri = Uri.parse("http://www.maker.example/scripts/owner_t/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case 3:
				// 樹脂パーツ組み立て方法はhtmlなので遷移
				Uri uri2 = Uri.parse("https://ssl.maker-support.example/maintenance/repair/toilet/#shower");
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
				startActivity(intent2);
				break;
			case 4:
				// 取扱説明書
				changeActivity("Z004Activity");
				break;
			case 5:
				// 商品カタログ
				changeActivity("Z005Activity");
				break;
			case 6:
				// 新着情報
				changeActivity("Z002Activity");
				break;
			case 7:
				// 使い方
				changeActivity("Z001Activity");
				break;
			// Position 8, the version row, lands here, so tapping it does nothing.
			default:
				break;
			}
		}
	}
	/**********************************
	 * リストアダプタ
	 */
	private class InfomationListAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mInflater = null;
		/**
		 * Cached row views indexed by position; an entry stays null until that row is first
		 * requested.
		 */
		private ArrayList<View> mViewList = new ArrayList<View>();
		
		public InfomationListAdapter(Context context, int textViewResourceId, Integer [] objects) {
			super(context, textViewResourceId, objects);
			this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Every row, including the version row, reports itself as clickable.
		 */
		public boolean isEnabled(int position) {
			return true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Each row view is inflated once and kept, and convertView is ignored, so rows are
			// never recycled. The list index equals the position.
			if(mViewList.size() <= position || mViewList.get(position) == null) {
				// Index 8 is the last array entry, so only the version drawable gets the layout
				// that carries the text view.
				if(position == 8) {
					view = mInflater.inflate(R.layout.s001version_row, null);
				}
				else {
					view = mInflater.inflate(R.layout.s001row, null);
				}
				// Pads with nulls so set() has a slot; for example, a first call for position 5 on
				// an empty list adds six nulls and then stores the view at index 5.
				while(mViewList.size() <= position) {
					mViewList.add(null);
				}
				mViewList.set(position, view);
			}
			else {
				view = mViewList.get(position);
			}
			
			// バージョン表示
			if(position == 8) {
				// Stays empty if the package lookup fails, so the row then shows no version text.
				String version = "";
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					version = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				TextView versionView = (TextView)view.findViewById(R.id.S001RowTextView);
				versionView.setText(version);
			}
			
			ImageView imageView = (ImageView)view.findViewById(R.id.S001RowImageView);
			// The drawable is set on every call, even for a cached view, using the resource id
			// stored at that position.
			Drawable drawable = getResources().getDrawable(this.getItem(position));
			imageView.setImageDrawable(drawable);
			return view;
		}
	}
}
