/*
 * Builds an information screen whose list shows one image row for each drawable in a fixed
 * nine-entry array, and sends row taps either to other screens by name or out to web pages.
 * onStartImpl wires the header's top button, fills the list through InfomationListAdapter,
 * attaches RowClickListener and sets up the footer on the INFO tab. The adapter inflates each row
 * once and keeps it by position. The last row (position 8) uses its own layout and also shows the
 * app's version name. The title and layout getters ignore the design type, so the same resources
 * are used for every type.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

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

/**
 * インフォメーション画面クラス
 */
public class NTS001Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    /**
     * 画面開始時の処理
     */
    @Override
    protected void onStartImpl() {
        // インフォメーションリソースID配列生成
        Integer[] infomationResourceIds = new Integer[] {
                R.drawable.s001_text_01, R.drawable.s001_text_02, R.drawable.s001_text_04,
                R.drawable.s001_text_05, R.drawable.s001_text_06, R.drawable.s001_text_07,
                R.drawable.s001_text_03, R.drawable.s001_text_09, R.drawable.s001_version
        };

        // Headerの戻るボタンリスナーセット
        View header = mView.findViewById(R.id.S001Header);
        // The button is looked up inside the S001Header view only, so HeaderTopImageView resolves
        // to the copy in this screen's header.
        ImageView backImageView = (ImageView) header.findViewById(R.id.HeaderTopImageView);
        ImageTouchListener listener = new HeaderTopTouchListener();
        // The touch listener is given the normal image, the pressed image and the
        // HeaderTopTouchListener to notify when the image is touched.
        backImageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
                R.drawable.common_btn_top_pressed, listener));

        // リストビューのセットアップ
        ListView mListView = (ListView) findViewById(R.id.S001ListView);
        // The array order fixes the row order, and both RowClickListener's positions and the
        // adapter's position-8 version row depend on it. Reordering the array means updating both.
        // getView is overridden, so ArrayAdapter never inflates the resource passed here itself.
        mListView.setAdapter(new InfomationListAdapter(this, R.id.S001ListView,
                infomationResourceIds));

        // リストビューのリスナーの設定
        mListView.setOnItemClickListener(new RowClickListener());

        // フッターセットアップ
        setupFooter(R.id.NTS001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    /**
     * タイトル画像IDを取得
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Returns the same title image whatever design type is passed.
        return R.drawable.s001_title;
    }

    /**
     * レイアウトIDを取得
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Returns the same layout whatever design type is passed.
        return R.layout.s001_nt;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.S001Header;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * リストビュー行クリックリスナ
     */
    private class RowClickListener implements AdapterView.OnItemClickListener {
        /**
         * 画面遷移
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the drawable array in onStartImpl. Position 8, the version row, has
            // no case, so tapping it does nothing even though isEnabled returns true. Positions 2
            // and 3 leave the app through an ACTION_VIEW intent, and the rest change screen by
            // name.
            switch (position) {
            case 0:
                // 音声マルチ設定画面遷移
                changeActivity("nt.NTP004Activity");
                break;
            case 1:
                // 操作動画一覧画面遷移
                changeActivity("nt.NTQ001Activity");
                break;
            case 2:
                // ユーザー説明システムへ遷移
                String url = "http://www.manufacturer.example/scripts/owner_t/";
                Uri uri = Uri.parse(url);
                // An ACTION_VIEW intent on an http(s) URI lets the system choose which installed
                // app shows the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case 3:
                // 修理情報ページへ遷移
                String url2 = "https://support.manufacturer.example/maintenance/repair/toilet/#shower";
                Uri uri2 = Uri.parse(url2);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;
            case 4:
                // 取扱説明書画面遷移
                changeActivity("nt.NTZ004Activity");
                break;
            case 5:
                // メンテナンスサポート画面遷移
                changeActivity("nt.NTZ005Activity");
                break;
            case 6:
                // 特徴説明一覧画面遷移
                changeActivity("nt.NTZ002Activity");
                break;
            case 7:
                // 使い方説明一覧画面遷移
                changeActivity("nt.NTZ001Activity");
                break;
            }
        }
    }

    /**
     * インフォメーションリスト用のアダプタ クラス
     */
    private class InfomationListAdapter extends ArrayAdapter<Integer> {
        /**
         * Obtained once in the constructor from the passed context and reused for every row
         * inflation.
         */
        private LayoutInflater mInflater = null;
        /**
         * Caches row views by position, with null as a placeholder for positions not yet built.
         * convertView is never used, so every row keeps its own view for the adapter's lifetime.
         */
        private ArrayList<View> mViewList = new ArrayList<View>();

        public InfomationListAdapter(Context context, int id, Integer[] resourceIds) {
            super(context, id, resourceIds);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable, including the version row.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 表示個所になっていない場所のものはひとまず生成する
            View view = null;
            // A row is built when the cache is too short or its slot is still null. For example,
            // the first call for position 5 on an empty cache inflates a row, pads indices 0 to 4
            // with null and stores the view at 5.
            if (mViewList.size() <= position || mViewList.get(position) == null) {
                if (position == 8) {
                    view = mInflater.inflate(R.layout.s001version_row, null);
                } else {
                    view = mInflater.inflate(R.layout.s001row, null);
                }
                // The list must be padded before set(), because set() throws if the index is not
                // already inside the list.
                while (mViewList.size() <= position) {
                    mViewList.add(null);
                }
                mViewList.set(position, view);
            } else {
                view = mViewList.get(position);
            }

            // バージョン行にはアプリのバージョン名を表示する
            if (position == 8) {
                String versionName;
                try {
                    // The version is read from this app's own package info. If the lookup throws
                    // NameNotFoundException, the text is set to an empty string.
                    PackageInfo packageInfo = NTS001Activity.this.getPackageManager().getPackageInfo(
                            getPackageName(), PackageManager.GET_META_DATA);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }
                // Only the version row layout is expected to hold S001RowTextView, which is why
                // this lookup is limited to position 8.
                TextView textView = (TextView) view.findViewById(R.id.S001RowTextView);
                textView.setText(versionName);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.S001RowImageView);
            // getItem returns the drawable resource ID at this index of the array. The image is
            // set again on every call, including calls that reuse a cached view.
            Drawable drawable = getResources().getDrawable(this.getItem(position));
            imageView.setImageDrawable(drawable);

            return view;
        }
    }
}
