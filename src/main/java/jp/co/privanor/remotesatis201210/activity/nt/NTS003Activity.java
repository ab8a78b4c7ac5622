/*
 * Shows and saves the custom-preference settings: fourteen stepped sliders for the three spray
 * modes and drying, two unit-price buttons, two on/off radio groups and a seat-temperature
 * spinner. On each start initialize() loads stored values from the ApplicationSettingManager
 * singleton into the widgets. It rescales every slider to 0..100 and keeps its layout-defined step
 * count in the view tag. SeekBarChangeListener snaps dragged sliders to those steps, and the
 * unit-price buttons open a three-digit picker dialog that writes back into the button text.
 * Touching the save image reads every widget back, converts slider positions to step indexes,
 * stores them, sends a BLE message and shows a confirmation dialog.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.widget.NumberPicker;

/**
 * NTS003:お好み設定画面
 * 
 */
public class NTS003Activity extends AbstractNTRemoteFooter5TopBlackActivity {

	/**
	 * NTS003:個別設定シークバーリスナー
	 * 
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Allowed progress values on the 0..100 scale, one per step; the array has ticks + 1
		 * entries so both ends are included.
		 */
		int[] mProgress;
		public SeekBarChangeListener(int ticks){
			// Each step's width in percent, using integer division. For ticks = 4 the unit is 25
			// and the table becomes {0, 25, 50, 75, 100}.
			int unit = 100 / ticks;
			this.mProgress = new int[ticks + 1];
			this.mProgress[0] = 0;
			// Pins the last entry to 100 before the loop runs, so the final step lands on the
			// bar's end.
			this.mProgress[ticks] = 100;	// 100%強制的に固定
			// Fills entries with unit * i and stops once the value just written reaches 100. With
			// ticks = 4, i runs 0..4 and writes 0, 25, 50, 75, 100.
			for(int i = 0, progress = 0; progress < 100; i++){
				progress = unit * i;
				this.mProgress[i] = progress;
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Only user drags are snapped. The setProgress call below fires this callback again
			// with fromUser false, and this return stops that call from recursing.
			if( ! fromUser) {
				return;
			}
			
			// 最も近い目盛りに吸着させる
			int min = 100;
			// Starting from a distance of 100 means any table entry within the 0..100 range can be
			// chosen.
			int idx = 0;
			for( int i = 0; i < this.mProgress.length; i++ ) {
				int sub = this.mProgress[i] - progress;
				// Strict less-than keeps the first (lower) entry on a tie. With the table
				// {0,25,50,75,100}, a drag to 37 gives distances 37, 12, 13, so it snaps to 25,
				// while 38 snaps to 50.
				if( Math.abs( sub ) < min ) {
					min = Math.abs( sub );
					idx = i;
				}
			}
			seekBar.setProgress(this.mProgress[idx]);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}
	
	/**
	 * NTS003:登録画像ボタンタッチリスナー
	 */
	private class RegisterTouchListener implements AbstractNTActivity.ImageTouchListener {
		/**
		 * Writes all screen values into ApplicationSettingManager, then sends the BLE message,
		 * then shows the save dialog. Stored values change only here, not while sliders move.
		 */
		public void didTouch(View view) {
			ApplicationSettingManager	asm = ApplicationSettingManager.getInstance();
			SeekBar seekBar;
			// おしりモード
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
			// Turns the 0..100 progress back into a step index by dividing by the step width,
			// taken from the tag initialize() stored. With tag 4, progress 75 gives 75 / (100 / 4)
			// = 3. Each slider below repeats the same conversion.
			asm.setButtockSprayPosition(	seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
			asm.setButtockSprayStrength(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
			asm.setButtockWaterTemperature(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
			asm.setButtockMassageSpeed(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
			asm.setButtockWideSpray(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			// マイルドモード
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
			asm.setMildSprayPosition( seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
			asm.setMildSprayStrength(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
			asm.setMildWaterTemperature(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
			asm.setMildMassageSpeed(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
			asm.setMildWideSpray(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			// ビデモード
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
			asm.setBidetSprayPosition(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
			asm.setBidetSprayStrength(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
			asm.setBidetWaterTemperature(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
			asm.setBidetWideSpray(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			// ドライ
			seekBar = (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
			asm.setDryWarmAirTemperature(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue()) );
			// 料金ほか
			Button btn;
			btn = (Button)mView.findViewById(R.id.S003ElectricButton);
			// The button text holds only digits, because initialize() and the price dialog both
			// set it from an int with String.valueOf.
			asm.setFeeUnitPriceElectric( Integer.parseInt((String)btn.getText()) );
			btn = (Button)mView.findViewById(R.id.S003WaterButton);
			asm.setFeeUnitPriceWater( Integer.parseInt((String)btn.getText()) );
			RadioGroup rg;
			rg = (RadioGroup)mView.findViewById(R.id.S003AutoWashingRadioGroup);
			// Stored as true only when the On button is checked. Any other checked id, including
			// none (-1), saves false.
			asm.setOtherAutoWashing(rg.getCheckedRadioButtonId() == R.id.S003AutoWashingRadioOn);
			Spinner spin;
			spin = (Spinner)mView.findViewById(R.id.S003ToiletSeatTemperatureSpinner);
			// The spinner's position index is stored as the seat temperature value, and
			// initialize() selects the spinner by that same index.
			asm.setOtherToiletSeatTemperature(spin.getSelectedItemPosition());
			rg = (RadioGroup)mView.findViewById(R.id.S003AutoTransitionRadioGroup);
			asm.setAutoTransition(rg.getCheckedRadioButtonId() == R.id.S003AutoTransitionRadioOn);
			// Runs after every setter above, so the message goes out once the stored settings are
			// already updated.
			sendCustomSettingMessage();
			Utility.showSettingSaveDialog(view.getContext());
		}
	}
	
	/**
	 * NTS003:単価ダイアログクリックリスナー
	 */
	private class UnitPriceDialogClickListener implements DialogInterface.OnClickListener {
		/**
		 * Id of the price button whose text receives the confirmed value.
		 */
		private int mResouceId = 0;
		/**
		 * Inflated dialog content that holds the three digit pickers.
		 */
		private View mUnitPriceView = null;
		public UnitPriceDialogClickListener(int id, View view) {
			this.mResouceId = id;
			this.mUnitPriceView = view;
		}
		/**
		 * Acts only on the positive button. Other buttons leave the price button text unchanged.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				NumberPicker npPrice;
				int price = 0;
				npPrice = (NumberPicker)this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
				// Rebuilds the price from hundreds, tens and units pickers. Picker values 0, 2 and
				// 7 give 0*100 + 2*10 + 7 = 27.
				price += npPrice.getValue() * 100;
				npPrice = (NumberPicker)this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
				price += npPrice.getValue() * 10;
				npPrice = (NumberPicker)this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
				price += npPrice.getValue();
				// Looks the button up again in the activity's view by its id instead of keeping a
				// reference to it.
				Button  btn = (Button)mView.findViewById(this.mResouceId);
				btn.setText(String.valueOf(price));
				break;
			default:
				// 何もしない
				break;
			}
		}
	}

	/**
	 * NTS003:単価ボタンクリックリスナー
	 */
	private class UnitPriceClickListener implements View.OnClickListener {
		/**
		 * Opens the digit-picker dialog for either unit-price button, starting from the button's
		 * current price.
		 */
		public void onClick(View view) {
			
			// Proceeds only for the electric and water price buttons and returns for any other
			// view.
			switch(view.getId()) {
			case R.id.S003ElectricButton:
			case R.id.S003WaterButton:
				;
				break;
			default:
				return;
			}
			
			Button  btn = (Button)view;
			// Inflates a new picker layout each time the dialog opens, so pickers from earlier
			// dialogs are never reused.
			View unitPriceView = LayoutInflater.from(NTS003Activity.this).inflate(R.layout.unit_price, null);
			// 百・十・一の位に分けて設定
			int price = Integer.parseInt((String)btn.getText());
			NumberPicker npPrice;
			npPrice = (NumberPicker)unitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
			// Splits the price into decimal digits, one per picker. 27 gives 0, 2 and 7, and 345
			// gives 3, 4 and 5. Each picker holds one digit, so the dialog covers 0 to 999.
			npPrice.setValue(price / 100 % 10);
			npPrice = (NumberPicker)unitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
			npPrice.setValue(price / 10 % 10);
			npPrice = (NumberPicker)unitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
			npPrice.setValue(price % 10);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(NTS003Activity.this);
			if( view.getId() == R.id.S003ElectricButton) {
				builder.setTitle(R.string.strS003UnitPriceElectric);
			}
			else if( view.getId() == R.id.S003WaterButton) {
				builder.setTitle(R.string.strS003UnitPriceWater);
			}
			builder.setView(unitPriceView);
			// Passes the button id and the inflated view so the listener can read the pickers and
			// update the same button.
			builder.setPositiveButton(R.string.strCommonSetting, new UnitPriceDialogClickListener(view.getId(), unitPriceView));
			// A null listener on Cancel just closes the dialog and leaves the button text
			// unchanged.
			builder.setNegativeButton(R.string.strCommonCancel,  null);
			builder.create().show();
		}
	}

	@Override
	protected void onStartImpl() {
		// Widgets are filled before the footer is set up. Both run on every start.
		initialize();
		setupFooter(R.id.S002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
	}

	/**
	 * Sets up the slider sizes and step counts, loads stored settings into every widget, attaches
	 * the listeners and applies the design-type colours.
	 */
	private void initialize() {

		Drawable seekbarBackground = getResources().getDrawable(R.drawable.s003_s_03);
		Drawable seekbarPadding    = getResources().getDrawable(R.drawable.s003_spacer_slider_002);
		Drawable seekbarThumb      = getResources().getDrawable(R.drawable.s003_slider);
		
		// Slider width is the background image width minus the left and right spacer widths, plus
		// 2 pixels. For example, a 300 px background with 10 px spacers gives 282.
		int    seekbarWidth = (seekbarBackground.getIntrinsicWidth() - (seekbarPadding.getIntrinsicWidth() * 2)) + 2;
		// Side padding is a quarter of the thumb width minus 2, so a 40 px thumb gives 8 px on
		// each side.
		int    thumbPadding = (seekbarThumb.getIntrinsicWidth() / 4 - 2);
		
		ApplicationSettingManager	asm = ApplicationSettingManager.getInstance();
		
		// シークバー設定
		SeekBar seekBar;
		int		progress;
		// A single touch listener, built with the thumb width, is shared by every slider on the
		// screen.
		AbstractNTActivity.SeekBarOnTouchListener checker = new AbstractNTActivity.SeekBarOnTouchListener(seekbarThumb.getIntrinsicWidth());
		// おしりモード
		seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
		seekBar.setOnTouchListener(checker);
		ViewGroup.LayoutParams layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		// Read before setMax(100) below, this is the step count defined for the slider in the
		// layout. The tag and the snapping table both capture it, and the save path divides by the
		// tag.
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		// Turns the stored step index into a 0..100 position. With 4 steps and a stored index of
		// 2, the progress is 25 * 2 = 50, which is an entry in the snapping table.
		progress = (100 / progress) * asm.getButtockSprayPosition();
		// From here on every slider works on a 0..100 scale whatever its step count. setProgress
		// comes after setMax so that a value above the old max is not clamped.
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getButtockSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getButtockWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getButtockMassageSpeed();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getButtockWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		// マイルドモード
		seekBar = (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getMildSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getMildSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getMildWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getMildMassageSpeed();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getMildWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		// ビデモード
		seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getBidetSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getBidetSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getBidetWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar = (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getBidetWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		// ドライ
		seekBar = (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
		seekBar.setOnTouchListener(checker);
		layout = seekBar.getLayoutParams();
		layout.width = seekbarWidth;
		seekBar.setLayoutParams(layout);
		seekBar.setPadding(thumbPadding, 0, thumbPadding, 0);
		progress = seekBar.getMax();
		seekBar.setTag(Integer.valueOf(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(progress));
		progress = (100 / progress) * asm.getDryWarmAirTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		// 料金ほか
		Button btn;
		// Prices are shown as plain decimal text, which UnitPriceClickListener and the save path
		// later parse back with Integer.parseInt.
		btn = (Button)mView.findViewById(R.id.S003ElectricButton);
		btn.setText(String.valueOf(asm.getFeeUnitPriceElectric()));
		btn.setOnClickListener(new UnitPriceClickListener());
		btn = (Button)mView.findViewById(R.id.S003WaterButton);
		btn.setText(String.valueOf(asm.getFeeUnitPriceWater()));
		btn.setOnClickListener(new UnitPriceClickListener());
		RadioGroup rg = (RadioGroup)mView.findViewById(R.id.S003AutoWashingRadioGroup);
		if( asm.isOtherAutoWashing() ) {
			rg.check(R.id.S003AutoWashingRadioOn);
		}
		else {
			rg.check(R.id.S003AutoWashingRadioOff);
		}
		Spinner sp = (Spinner)mView.findViewById(R.id.S003ToiletSeatTemperatureSpinner);
		// Selects the stored index without animation. The same index is what the save path reads
		// back with getSelectedItemPosition.
		sp.setSelection(asm.getOtherToiletSeatTemperature(), false);
		rg = (RadioGroup)mView.findViewById(R.id.S003AutoTransitionRadioGroup);
		if( asm.isAutoTransition() ) {
			rg.check(R.id.S003AutoTransitionRadioOn);
		}
		else {
			rg.check(R.id.S003AutoTransitionRadioOff);
		}
		// ボタン類設定
		ImageView image = (ImageView)mView.findViewById(R.id.S003RegisterImageView);
		RegisterTouchListener listener = new RegisterTouchListener();
		// Swaps the save image between normal and pressed drawables and hands the touch to
		// RegisterTouchListener, which saves the settings.
		image.setOnTouchListener(new AbstractNTActivity.ImageViewTouchListener(R.drawable.s003_btn_save,
																												R.drawable.s003_btn_save_pressed, listener));
		// タイプごとに動的に変化する箇所
		Constants.DESIGN_TYPE dt = ApplicationSettingManager.getInstance().getDesingType();
		// Only design type B recolours the section separators. The settings and general sections
		// use colour 2, and the three spray-mode sections use colour 3.
		if( dt == Constants.DESIGN_TYPE.TYPE_B) {
			LinearLayout layout2;
			layout2 = (LinearLayout) mView.findViewById(R.id.S003SettingSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003OshiriSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003MildSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003BidetSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003DrySeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003FeeSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003OtherSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			layout2 = (LinearLayout) mView.findViewById(R.id.S003AutoTransitionSeparatorLayout);
			layout2.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
		}
	}

	/**
	 * NT個別設定BLEメッセージ送信メソッド
	 */
	private void sendCustomSettingMessage() {
		// Called once per save, after all values are stored. The argument passed to sendMessage is
		// null.
		BLEManager.getInstance().sendMessage(null);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Uses the same layout for every design type; type differences are applied in
		// initialize().
		return R.layout.s003;
	}

	@Override
	public int getHeaderResouceId() {
		// Id of the header view inside the s003 layout.
		return R.id.S003Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Uses the same title image for every design type.
		return R.drawable.s003_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		// Tells the base activity to show its header on this screen.
		return true;
	}

}
