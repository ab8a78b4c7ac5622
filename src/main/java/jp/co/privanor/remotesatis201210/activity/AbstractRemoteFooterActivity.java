/*
 * Adds a rate popup to footer screens. When tapped, CostTouchListener checks the Bluetooth
 * connection, reads four rate values from ToiletInfoManager and draws each one as four digit
 * images. It then shows the popup whose view ID the subclass supplies through getPopupResouceId.
 * The two static helpers map a single digit and the saved design type to a drawable, one for the
 * this-month rows and one for the last-month rows. All views are looked up in the activity itself,
 * so the popup layout must be part of the current content view before a tap.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * フッター共通のタップ処理を行うクラス.
 * 
 * 
 */
public abstract class AbstractRemoteFooterActivity extends AbstractFooterActivity {

	/**
	 * Returns the view ID of the ViewGroup made visible at the end of didTouch; if no view has
	 * that ID, the digits are still set but nothing is shown.
	 */
	protected abstract int getPopupResouceId();
	
	/**
	 * Tap handler for the rate tab; it only fills in and reveals the popup and never hides it
	 * again.
	 */
	protected class CostTouchListener implements ImageTouchListener {

		/**
		 * 光熱費画面用クラス
		 * 
		 * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity.ImageTouchListener#didTouch(android.view.View)
		 */
		@Override
		public void didTouch(View v) {

			// 接続されていない場合は動作させない
			if (ClassicBluetoothManager.getInstance().getState() != 2) {
				// Any connection state other than 2 stops here with the err003 dialog, before any
				// rate data is read, so the popup keeps whatever digits it showed last.
				Utility.showDialog(AbstractRemoteFooterActivity.this, R.string.err003_title, R.string.err003_message, null);
				return;
			}

			// The design type is read once and passed to every digit lookup, so all sixteen digit
			// images come from the same image set.
			Constants.DESIGN_TYPE desingType = ApplicationSettingManager.getInstance().getDesingType();
			
			// Index 0 fills this month's electric row, 1 last month's electric, 2 this month's
			// water and 3 last month's water, following the view IDs each value is written to.
			int[] rates = ToiletInfoManager.getInstance().getRateInfo();
			
			// count is the index of the first element drawn; when the array holds more than four
			// entries only the last four are shown, so for six entries count starts at 2 and
			// elements 2 to 5 fill the four slots.
			int[] number = Utility.perseNumber(rates[0]);
			int count = 0;
			if(number.length > 4){
				count = number.length - 4;
			}
			ImageView v1 = (ImageView)findViewById(R.id.RatePopupThisMonthElectricBillImageView1);
			// Slots 1 to 3 fall back to the zero image while the array is too short to reach them,
			// which pads on the left: for the two entries [1,5], slots 1 and 2 show 0, slot 3
			// shows element 0 and slot 4 element 1, giving 0015.
			if(number.length < 4){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthElectricBillImageView2);
			if(number.length < 3){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthElectricBillImageView3);
			if(number.length < 2){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthElectricBillImageView4);
			// The last slot has no length check and takes element count, which by now always
			// points at the last array entry, whatever the length.
			v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
			
			// The same padding rule repeats for the other three values, with count reset so each
			// value is aligned on its own.
			number = Utility.perseNumber(rates[1]);
			count = 0;
			if(number.length > 4){
				count = number.length - 4;
			}
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthElectricBillImageView1);
			if(number.length < 4){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthElectricBillImageView2);
			if(number.length < 3){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthElectricBillImageView3);
			if(number.length < 2){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthElectricBillImageView4);
			v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
			
			number = Utility.perseNumber(rates[2]);
			count = 0;
			if(number.length > 4){
				count = number.length - 4;
			}
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthWaterBillImageView1);
			if(number.length < 4){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthWaterBillImageView2);
			if(number.length < 3){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthWaterBillImageView3);
			if(number.length < 2){
				v1.setImageResource(thisMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupThisMonthWaterBillImageView4);
			v1.setImageResource(thisMonthNumberResouceId(number[count], desingType));
			
			number = Utility.perseNumber(rates[3]);
			count = 0;
			if(number.length > 4){
				count = number.length - 4;
			}
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthWaterBillImageView1);
			if(number.length < 4){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthWaterBillImageView2);
			if(number.length < 3){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthWaterBillImageView3);
			if(number.length < 2){
				v1.setImageResource(lastMonthNumberResouceId(0, desingType));
			}else{
				v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
				count ++;
			}
			
			v1 = (ImageView)findViewById(R.id.RatePopupLastMonthWaterBillImageView4);
			v1.setImageResource(lastMonthNumberResouceId(number[count], desingType));
			
			// The popup is made visible only after every digit image has been assigned.
			ViewGroup popup = (ViewGroup) findViewById(getPopupResouceId());
			if (popup != null) {
				popup.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 今月分の数字画像を取得します
	 */
	private static int thisMonthNumberResouceId(int number, Constants.DESIGN_TYPE desingType) {
		
		// Stays 0 when the design type is neither TYPE_A nor TYPE_B, so the method returns 0 for
		// any other type, including null.
		int id = 0;
		
		if (desingType == Constants.DESIGN_TYPE.TYPE_A) {
			// The zero image is assigned before the switch, so any number outside 1 to 9,
			// including 0 itself and negatives, maps to it.
			id = R.drawable.r001_popup_num_a0;
			switch (number) {
			case 1:
				id = R.drawable.r001_popup_num_a1;
	
				break;
			case 2:
				id = R.drawable.r001_popup_num_a2;
	
				break;
			case 3:
				id = R.drawable.r001_popup_num_a3;
	
				break;
			case 4:
				id = R.drawable.r001_popup_num_a4;
	
				break;
			case 5:
				id = R.drawable.r001_popup_num_a5;
	
				break;
			case 6:
				id = R.drawable.r001_popup_num_a6;
	
				break;
			case 7:
				id = R.drawable.r001_popup_num_a7;
	
				break;
			case 8:
				id = R.drawable.r001_popup_num_a8;
	
				break;
			case 9:
				id = R.drawable.r001_popup_num_a9;
	
				break;
			}
		} else if (desingType == Constants.DESIGN_TYPE.TYPE_B) {
			id = R.drawable.r101_popup_num_a0;
			switch (number) {
			case 1:
				id = R.drawable.r101_popup_num_a1;
	
				break;
			case 2:
				id = R.drawable.r101_popup_num_a2;
	
				break;
			case 3:
				id = R.drawable.r101_popup_num_a3;
	
				break;
			case 4:
				id = R.drawable.r101_popup_num_a4;
	
				break;
			case 5:
				id = R.drawable.r101_popup_num_a5;
	
				break;
			case 6:
				id = R.drawable.r101_popup_num_a6;
	
				break;
			case 7:
				id = R.drawable.r101_popup_num_a7;
	
				break;
			case 8:
				id = R.drawable.r101_popup_num_a8;
	
				break;
			case 9:
				id = R.drawable.r101_popup_num_a9;
	
				break;
			}
		}

		return id;
	}

	/**
	 * 前月分の数字画像を取得します
	 */
	private static int lastMonthNumberResouceId(int number, Constants.DESIGN_TYPE desingType) {
		// Same shape as thisMonthNumberResouceId; TYPE_A uses the b-series images, while TYPE_B
		// uses the same r101 a-series images as the this-month rows, so under TYPE_B both months
		// draw alike.
		int id = 0;

		if (desingType == Constants.DESIGN_TYPE.TYPE_A) {
			id = R.drawable.r001_popup_num_b0;
			switch (number) {
			case 1:
				id = R.drawable.r001_popup_num_b1;
	
				break;
			case 2:
				id = R.drawable.r001_popup_num_b2;
	
				break;
			case 3:
				id = R.drawable.r001_popup_num_b3;
	
				break;
			case 4:
				id = R.drawable.r001_popup_num_b4;
	
				break;
			case 5:
				id = R.drawable.r001_popup_num_b5;
	
				break;
			case 6:
				id = R.drawable.r001_popup_num_b6;
	
				break;
			case 7:
				id = R.drawable.r001_popup_num_b7;
	
				break;
			case 8:
				id = R.drawable.r001_popup_num_b8;
	
				break;
			case 9:
				id = R.drawable.r001_popup_num_b9;
	
				break;
			}
		} else if (desingType == Constants.DESIGN_TYPE.TYPE_B) {
			id = R.drawable.r101_popup_num_a0;
			switch (number) {
			case 1:
				id = R.drawable.r101_popup_num_a1;
	
				break;
			case 2:
				id = R.drawable.r101_popup_num_a2;
	
				break;
			case 3:
				id = R.drawable.r101_popup_num_a3;
	
				break;
			case 4:
				id = R.drawable.r101_popup_num_a4;
	
				break;
			case 5:
				id = R.drawable.r101_popup_num_a5;
	
				break;
			case 6:
				id = R.drawable.r101_popup_num_a6;
	
				break;
			case 7:
				id = R.drawable.r101_popup_num_a7;
	
				break;
			case 8:
				id = R.drawable.r101_popup_num_a8;
	
				break;
			case 9:
				id = R.drawable.r101_popup_num_a9;
	
				break;
			}
		}

		return id;
	}

}
