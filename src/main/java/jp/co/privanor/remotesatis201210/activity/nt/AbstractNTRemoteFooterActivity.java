/*
 * Builds a four-digit rate popup for footer screens. A touch on a cost button first checks the BLE
 * connection state; when it is not 2, the listener shows an error dialog and stops. Otherwise it
 * reads four rate values from NToiletInfoManager and converts each into a digit array with
 * Utility.perseNumber. It then draws the last four digits as images into this-month and last-month
 * slots for the electricity and water bills, choosing images by the configured design type.
 * Subclasses supply, through getPopupResouceId, the ID of the view that is made visible once all
 * sixteen images are set.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * 画面フッターに対して処理を行う画面の親.
 * 
 */
public abstract class AbstractNTRemoteFooterActivity extends AbstractNTFooterActivity {

	/**
	 * 表示番号リソースIDを取得する.
	 * 
	 * 指定された数字に応じた番号リソースIDを取得.
	 * 
	 * @param number 番号
	 * @param dType デザインタイプ
	 * @return リソースID
	 */
	private static int thisMonthNumberResouceId(int number, Constants.DESIGN_TYPE dType) {
		// Stays 0 when dType matches neither TYPE_A nor TYPE_B, including null, so the caller then
		// passes 0 to setImageResource.
		int resouceId = 0;
		if (dType == Constants.DESIGN_TYPE.TYPE_A) {
			// Preset to the zero image so any number outside 1 to 9, such as 10 or -1, falls
			// through the switch and renders as 0.
			resouceId = R.drawable.r001_popup_num_a0;
			switch (number) {
			case 1:
				resouceId = R.drawable.r001_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r001_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r001_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r001_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r001_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r001_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r001_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r001_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r001_popup_num_a9;
				break;
			}
		} else if (dType == Constants.DESIGN_TYPE.TYPE_B) {
			// Same mapping as TYPE_A, but taken from the r101 drawable series.
			resouceId = R.drawable.r101_popup_num_a0;
			switch (number) {
			case 1:
				resouceId = R.drawable.r101_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r101_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r101_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r101_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r101_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r101_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r101_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r101_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r101_popup_num_a9;
				break;
			}
		}

		return resouceId;
	}

	/**
	 * 表示番号リソースIDを取得する.
	 * 
	 * 指定された数字に応じた番号リソースIDを取得.
	 * 
	 * @param number 番号
	 * @param dType デザインタイプ
	 * @return リソースID
	 */
	private static int lastMonthNumberResouceId(int number, Constants.DESIGN_TYPE dType) {
		// Same shape as thisMonthNumberResouceId: 0 for an unmatched design type, and the zero
		// image for any number outside 1 to 9.
		int resouceId = 0;
		if (dType == Constants.DESIGN_TYPE.TYPE_A) {
			// TYPE_A uses the b-series drawables, so under this design last-month digits use
			// different images from this-month digits.
			resouceId = R.drawable.r001_popup_num_b0;
			switch (number) {
			case 1:
				resouceId = R.drawable.r001_popup_num_b1;
				break;
			case 2:
				resouceId = R.drawable.r001_popup_num_b2;
				break;
			case 3:
				resouceId = R.drawable.r001_popup_num_b3;
				break;
			case 4:
				resouceId = R.drawable.r001_popup_num_b4;
				break;
			case 5:
				resouceId = R.drawable.r001_popup_num_b5;
				break;
			case 6:
				resouceId = R.drawable.r001_popup_num_b6;
				break;
			case 7:
				resouceId = R.drawable.r001_popup_num_b7;
				break;
			case 8:
				resouceId = R.drawable.r001_popup_num_b8;
				break;
			case 9:
				resouceId = R.drawable.r001_popup_num_b9;
				break;
			}
		} else if (dType == Constants.DESIGN_TYPE.TYPE_B) {
			// The TYPE_B branch picks from the r101 a-series, the same drawables
			// thisMonthNumberResouceId returns for TYPE_B.
			resouceId = R.drawable.r101_popup_num_a0;
			switch (number) {
			case 1:
				resouceId = R.drawable.r101_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r101_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r101_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r101_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r101_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r101_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r101_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r101_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r101_popup_num_a9;
				break;
			}
		}
		return resouceId;
	}

	/**
	 * 表示するポップアップのレイアウトIDを返す.
	 * 
	 * @return レイアウトID
	 */
	protected abstract int getPopupResouceId();

	/**
	 * コスト関連のボタンに対するタッチイベントリスナ.
	 * 
	 */
	protected class CostTouchListener implements ImageTouchListener {

		/**
		 * タッチイベント.
		 * 
		 * @param v タッチされたImageView
		 */
		@Override
		public void didTouch(View v) {
			// Any state other than 2 shows the error dialog and returns, leaving every digit image
			// and the popup untouched.
			if (BLEManager.getInstance().getState() != 2) {
				// ダイアログを表示
				Utility.showDialog(AbstractNTRemoteFooterActivity.this,
						R.string.err003_title,
						R.string.err003_message,
						null);
				return;
			}
			
			//デザインタイプ取得
			Constants.DESIGN_TYPE dType = ApplicationSettingManager.getInstance().getDesingType();
			
			// Read by position: 0 is this month's electricity, 1 last month's electricity, 2 this
			// month's water, 3 last month's water; the array needs at least four entries.
			int[] rateInfo = NToiletInfoManager.getInstance().getRateInfo();

			// Reused for all four values, so startIndex must be reset before each one, since it
			// ends pointing at the ones digit of the previous value.
			int[] costDigits = null;
			int startIndex = 0;

			// 光熱費今月画像の配置（下4桁を表示）
			costDigits = Utility.perseNumber(rateInfo[0]);
			// With more than four digits only the last four are shown. For 12345 the length is 5,
			// so startIndex becomes 1 and the slots show 2, 3, 4, 5.
			if (costDigits.length > 4) {
				startIndex = costDigits.length - 4;
			}
			// 1000の位
			ImageView thisMonthElectricBillImageView1 = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView1);
			// A value shorter than four digits fills the leading slots with the zero image without
			// consuming a digit, so startIndex advances only when a digit is actually drawn.
			if (costDigits.length < 4) {
				thisMonthElectricBillImageView1.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthElectricBillImageView1.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 100の位
			ImageView thisMonthElectricBillImageView2 = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView2);
			// Example for 57: the digit array has length 2, so the thousands and hundreds slots
			// show 0, and the tens slot takes digit 0 (5) and moves startIndex to 1.
			if (costDigits.length < 3) {
				thisMonthElectricBillImageView2.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthElectricBillImageView2.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 10の位
			ImageView thisMonthElectricBillImageView3 = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView3);
			if (costDigits.length < 2) {
				thisMonthElectricBillImageView3.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthElectricBillImageView3.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 1の位
			ImageView thisMonthElectricBillImageView4 = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView4);
			// The ones slot has no padding branch; it reads the digit at startIndex after the
			// higher slots took theirs, giving 7 for 57 and the final digit for longer values.
			thisMonthElectricBillImageView4.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));

			// 光熱費先月画像の配置
			costDigits = Utility.perseNumber(rateInfo[1]);
			// Reset so the last-month electricity value starts from its own first digit, not from
			// where the previous value ended.
			startIndex = 0;
			if (costDigits.length > 4) {
				startIndex = costDigits.length - 4;
			}
			// 1000の位
			ImageView lastMonthElectricBillImageView1 = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView1);
			if (costDigits.length < 4) {
				lastMonthElectricBillImageView1.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthElectricBillImageView1.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 100の位
			ImageView lastMonthElectricBillImageView2 = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView2);
			if (costDigits.length < 3) {
				lastMonthElectricBillImageView2.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthElectricBillImageView2.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 10の位
			ImageView lastMonthElectricBillImageView3 = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView3);
			if (costDigits.length < 2) {
				lastMonthElectricBillImageView3.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthElectricBillImageView3.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 1の位
			ImageView lastMonthElectricBillImageView4 = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView4);
			// Uses lastMonthNumberResouceId, so these four slots draw from the last-month drawable
			// set for the current design type.
			lastMonthElectricBillImageView4.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));

			// 水道代今月画像の配置
			costDigits = Utility.perseNumber(rateInfo[2]);
			// Same four-slot truncation and zero padding, applied to this month's water charge.
			startIndex = 0;
			if (costDigits.length > 4) {
				startIndex = costDigits.length - 4;
			}
			// 1000の位
			ImageView thisMonthWaterBillImageView1 = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView1);
			if (costDigits.length < 4) {
				thisMonthWaterBillImageView1.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthWaterBillImageView1.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 100の位
			ImageView thisMonthWaterBillImageView2 = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView2);
			if (costDigits.length < 3) {
				thisMonthWaterBillImageView2.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthWaterBillImageView2.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 10の位
			ImageView thisMonthWaterBillImageView3 = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView3);
			if (costDigits.length < 2) {
				thisMonthWaterBillImageView3.setImageResource(thisMonthNumberResouceId(0, dType));
			} else {
				thisMonthWaterBillImageView3.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 1の位
			ImageView thisMonthWaterBillImageView4 = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView4);
			thisMonthWaterBillImageView4.setImageResource(thisMonthNumberResouceId(costDigits[startIndex], dType));

			// 水道代先月画像の配置
			costDigits = Utility.perseNumber(rateInfo[3]);
			// Same again for last month's water charge, using last-month images.
			startIndex = 0;
			if (costDigits.length > 4) {
				startIndex = costDigits.length - 4;
			}
			// 1000の位
			ImageView lastMonthWaterBillImageView1 = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView1);
			if (costDigits.length < 4) {
				lastMonthWaterBillImageView1.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthWaterBillImageView1.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 100の位
			ImageView lastMonthWaterBillImageView2 = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView2);
			if (costDigits.length < 3) {
				lastMonthWaterBillImageView2.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthWaterBillImageView2.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 10の位
			ImageView lastMonthWaterBillImageView3 = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView3);
			if (costDigits.length < 2) {
				lastMonthWaterBillImageView3.setImageResource(lastMonthNumberResouceId(0, dType));
			} else {
				lastMonthWaterBillImageView3.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));
				startIndex++;
			}
			// 1の位
			ImageView lastMonthWaterBillImageView4 = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView4);
			lastMonthWaterBillImageView4.setImageResource(lastMonthNumberResouceId(costDigits[startIndex], dType));

			// The popup is looked up only after all sixteen images are set, so it appears already
			// filled; its ID comes from the subclass.
			ViewGroup viewGroup = (ViewGroup) findViewById(getPopupResouceId());
			// If the current layout has no view with that ID, the images are still set but nothing
			// is shown.
			if (viewGroup != null) {
				viewGroup.setVisibility(View.VISIBLE);
			}
		};
	}
}
