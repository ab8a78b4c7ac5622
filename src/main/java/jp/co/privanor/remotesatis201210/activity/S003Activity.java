/*
 * Builds and runs the customisation settings screen, where every spray, warm-air and price control
 * is loaded from the ApplicationSettingManager singleton and written back only when the save image
 * is touched. Each seek bar keeps its layout-defined step count in its tag and is rescaled to
 * 0–100, and SeekBarChangeListener snaps user drags onto the matching multiples so values convert
 * back exactly on save. The two unit prices live only in their button texts, which the price
 * dialog rewrites and the save handler parses. Saving copies every control into the setting
 * manager, then calls sendCustomSettingMessage and shows the save dialog.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.widget.NumberPicker;

/**
 * 画面S-003「カスタマイズ設定」
 * 
 */
public class S003Activity extends AbstractRemoteFooter5TopBlackActivity
{
	/**
	 * Runs initialize before setupFooter. initialize calls findViewById on this.mView, so mView
	 * must already hold the inflated s003 layout when this runs.
	 */
	@Override
	protected void onStartImpl()
	{
		// Loads the stored settings into the controls each time the screen starts, so edits left
		// unsaved are replaced by the stored values on the next start.
		this.initialize();
		this.setupFooter(R.id.S002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
	}

	/**
	 * 画面初期化
	 */
	@SuppressWarnings("deprecation")
	private void initialize()
	{
		// Fits the bars to the s003_s_03 drawable. If it is 300 wide and the spacer is 10, each
		// bar becomes 300 - 20 + 2 = 282 pixels wide.
		int maxX = this.getResources().getDrawable(R.drawable.s003_s_03).getIntrinsicWidth();
		int spacerWidth = this.getResources().getDrawable(R.drawable.s003_spacer_slider_002).getIntrinsicWidth();

		maxX = maxX - (spacerWidth * 2) + 2;
		// Horizontal padding is a quarter of the slider thumb's width minus 2. A 40-pixel thumb
		// gives 8 pixels on each side.
		int padding = this.getResources().getDrawable(R.drawable.s003_slider).getIntrinsicWidth() / 4 - 2;

		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		// One touch listener, built from the thumb width, is shared by every seek bar on the
		// screen.
		View.OnTouchListener touchListener = new SeekBarOnTouchListener(this.getResources().getDrawable(R.drawable.s003_slider).getIntrinsicWidth());

		SeekBar seekBar, seekBar2, seekBar3, seekBar4;
		Button button;

		/* 画面上部(シャワー設定 おしり) SeekBar初期化 START */
		seekBar = (SeekBar) this.mView.findViewById(R.id.S003OshiriPositionSeekBar);
		seekBar.setOnTouchListener(touchListener);
		seekBar2 = (SeekBar) this.mView.findViewById(R.id.S003OshiriPowerSeekBar);
		seekBar2.setOnTouchListener(touchListener);
		seekBar3 = (SeekBar) this.mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
		seekBar3.setOnTouchListener(touchListener);
		seekBar4 = (SeekBar) this.mView.findViewById(R.id.S003OshiriMassageSeekBar);
		seekBar4.setOnTouchListener(touchListener);

		// Every bar gets the same width and padding, so the steps line up across all sections.
		ViewGroup.LayoutParams lp;
		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		lp = seekBar2.getLayoutParams();
		lp.width = maxX;
		seekBar2.setLayoutParams(lp);
		lp = seekBar3.getLayoutParams();
		lp.width = maxX;
		seekBar3.setLayoutParams(lp);
		lp = seekBar4.getLayoutParams();
		lp.width = maxX;
		seekBar4.setLayoutParams(lp);

		seekBar.setPadding(padding, 0, padding, 0);
		seekBar2.setPadding(padding, 0, padding, 0);
		seekBar3.setPadding(padding, 0, padding, 0);
		seekBar4.setPadding(padding, 0, padding, 0);

		int max, progress;
		// The order here matters. getMax still returns the step count from the layout, and it is
		// saved in the tag and given to the listener before setMax(100) replaces it. Reading it
		// after setMax would give 100.
		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		// Converts a stored step into the 0–100 scale. With a layout max of 4 and a stored value
		// of 3, progress is 100 / 4 * 3 = 75. The save handler reverses this as 75 / (100 / 4) =
		// 3.
		progress = 100 / max * settingManager.getButtockSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(progress);

		max = seekBar2.getMax();
		seekBar2.setTag(max);
		seekBar2.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getButtockSprayStrength();
		seekBar2.setMax(100);
		seekBar2.setProgress(progress);

		max = seekBar3.getMax();
		seekBar3.setTag(max);
		seekBar3.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getButtockWaterTemperature();
		seekBar3.setMax(100);
		seekBar3.setProgress(progress);

		max = seekBar4.getMax();
		seekBar4.setTag(max);
		seekBar4.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getButtockMassageSpeed();
		seekBar4.setMax(100);
		seekBar4.setProgress(progress);
		seekBar4.setPadding(padding, 0, padding, 0);

		// The wide-spray bar reuses the seekBar variable and goes through the same width, padding,
		// tag and rescale steps as the four bars above.
		seekBar = (SeekBar) this.mView.findViewById(R.id.S003OshiriWideSeekBar);
		seekBar.setOnTouchListener(touchListener);
		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		seekBar.setPadding(padding, 0, padding, 0);
		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getButtockWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		/* 画面上部(シャワー設定 おしり) SeekBar初期化 END */

		/* 画面上部(シャワー設定 ソフト) SeekBar初期化 START */
		seekBar = (SeekBar) this.mView.findViewById(R.id.S003MildPositionSeekBar);
		seekBar.setOnTouchListener(touchListener);
		seekBar2 = (SeekBar) this.mView.findViewById(R.id.S003MildPowerSeekBar);
		seekBar2.setOnTouchListener(touchListener);
		seekBar3 = (SeekBar) this.mView.findViewById(R.id.S003MildTemperatureSeekBar);
		seekBar3.setOnTouchListener(touchListener);
		seekBar4 = (SeekBar) this.mView.findViewById(R.id.S003MildMassageSeekBar);
		seekBar4.setOnTouchListener(touchListener);

		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		lp = seekBar2.getLayoutParams();
		lp.width = maxX;
		seekBar2.setLayoutParams(lp);
		lp = seekBar3.getLayoutParams();
		lp.width = maxX;
		seekBar3.setLayoutParams(lp);
		lp = seekBar4.getLayoutParams();
		lp.width = maxX;
		seekBar4.setLayoutParams(lp);

		seekBar.setPadding(padding, 0, padding, 0);
		seekBar2.setPadding(padding, 0, padding, 0);
		seekBar3.setPadding(padding, 0, padding, 0);
		seekBar4.setPadding(padding, 0, padding, 0);

		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getMildSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(progress);

		max = seekBar2.getMax();
		seekBar2.setTag(max);
		seekBar2.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getMildSprayStrength();
		seekBar2.setMax(100);
		seekBar2.setProgress(progress);

		max = seekBar3.getMax();
		seekBar3.setTag(max);
		seekBar3.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getMildWaterTemperature();
		seekBar3.setMax(100);
		seekBar3.setProgress(progress);

		max = seekBar4.getMax();
		seekBar4.setTag(max);
		seekBar4.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getMildMassageSpeed();
		seekBar4.setMax(100);
		seekBar4.setProgress(progress);

		seekBar = (SeekBar) this.mView.findViewById(R.id.S003MildWideSeekBar);
		seekBar.setOnTouchListener(touchListener);
		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		seekBar.setPadding(padding, 0, padding, 0);
		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getMildWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		/* 画面上部(シャワー設定 ソフト) SeekBar初期化 END */

		/* 画面上部(シャワー設定 ビデ) SeekBar初期化 START */
		seekBar = (SeekBar) this.mView.findViewById(R.id.S003BidetPositionSeekBar);
		seekBar.setOnTouchListener(touchListener);
		seekBar2 = (SeekBar) this.mView.findViewById(R.id.S003BidetPowerSeekBar);
		seekBar2.setOnTouchListener(touchListener);
		seekBar3 = (SeekBar) this.mView.findViewById(R.id.S003BidetTemperatureSeekBar);
		seekBar3.setOnTouchListener(touchListener);

		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		lp = seekBar2.getLayoutParams();
		lp.width = maxX;
		seekBar2.setLayoutParams(lp);
		lp = seekBar3.getLayoutParams();
		lp.width = maxX;
		seekBar3.setLayoutParams(lp);

		seekBar.setPadding(padding, 0, padding, 0);
		seekBar2.setPadding(padding, 0, padding, 0);
		seekBar3.setPadding(padding, 0, padding, 0);

		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getBidetSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(progress);

		max = seekBar2.getMax();
		seekBar2.setTag(max);
		seekBar2.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getBidetSprayStrength();
		seekBar2.setMax(100);
		seekBar2.setProgress(progress);

		max = seekBar3.getMax();
		seekBar3.setTag(max);
		seekBar3.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getBidetWaterTemperature();
		seekBar3.setMax(100);
		seekBar3.setProgress(progress);

		seekBar = (SeekBar) this.mView.findViewById(R.id.S003BidetWideSeekBar);
		seekBar.setOnTouchListener(touchListener);
		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		seekBar.setPadding(padding, 0, padding, 0);
		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getBidetWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		/* 画面上部(シャワー設定 ビデ) SeekBar初期化 END */

		/* 画面上部(温風設定) SeekBar初期化 START */
		seekBar = (SeekBar) this.mView.findViewById(R.id.S003DrySeekBar);
		seekBar.setOnTouchListener(touchListener);
		lp = seekBar.getLayoutParams();
		lp.width = maxX;
		seekBar.setLayoutParams(lp);
		seekBar.setPadding(padding, 0, padding, 0);
		max = seekBar.getMax();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max));
		progress = 100 / max * settingManager.getDryWarmAirTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		/* 画面上部(温風設定) SeekBar初期化 END */

		/* 画面上部(金額設定) 初期化 START */
		button = (Button) this.mView.findViewById(R.id.S003ElectricButton);
		button.setText(String.valueOf(settingManager.getFeeUnitPriceElectric()));
		button.setOnClickListener(new UnitPriceClickListener());
		button = (Button) this.mView.findViewById(R.id.S003WaterButton);
		button.setText(String.valueOf(settingManager.getFeeUnitPriceWater()));
		button.setOnClickListener(new UnitPriceClickListener());

		/* 画面上部(金額設定) 初期化 END */

		/* 画面下部(その他設定) 初期化 START */
		RadioGroup radioGroup = (RadioGroup) this.mView.findViewById(R.id.S003AutoWashingRadioGroup);
		// The radio choice mirrors a stored boolean, with one button for true and one for false.
		// The save handler turns the checked id back into the same boolean.
		if (settingManager.isOtherAutoWashing())
		{
			radioGroup.check(R.id.S003AutoWashingRadioOn);
		} else
		{
			radioGroup.check(R.id.S003AutoWashingRadioOff);
		}

		Spinner spinner;
		spinner = (Spinner) this.mView.findViewById(R.id.S003ToiletSeatTemperatureSpinner);
		// The stored seat temperature is used directly as the spinner position, and save stores
		// getSelectedItemPosition. Passing false sets the selection without animation.
		spinner.setSelection(settingManager.getOtherToiletSeatTemperature(), false);

		radioGroup = (RadioGroup) this.mView.findViewById(R.id.S003AutoTransitionRadioGroup);
		if (settingManager.isAutoTransition())
		{
			radioGroup.check(R.id.S003AutoTransitionRadioOn);
		} else
		{
			radioGroup.check(R.id.S003AutoTransitionRadioOff);
		}

		final ImageView registerImage = (ImageView) this.mView.findViewById(R.id.S003RegisterImageView);
		final ImageTouchListener registerListener = new RegisterTouchListener();
		// The normal and pressed save drawables and the register handler are passed to
		// ImageViewTouchListener. Save work runs only through RegisterTouchListener.didTouch.
		registerImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.s003_btn_save, R.drawable.s003_btn_save_pressed, registerListener));
		/* 画面下部(その他設定) 初期化 END */

		if (settingManager.getDesingType() == Constants.DESIGN_TYPE.TYPE_B)
		{
			LinearLayout separator;

			separator = (LinearLayout) this.mView.findViewById(R.id.S003SettingSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor2));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003OshiriSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor3));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003MildSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor3));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003BidetSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor3));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003DrySeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor2));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003FeeSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor2));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003OtherSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor2));
			separator = (LinearLayout) this.mView.findViewById(R.id.S003AutoTransitionSeparatorLayout);
			separator.setBackgroundColor(this.getResources().getColor(R.color.S003SeparatorColor2));
		}
	}

	/**
	 * 表示する単価を設定するダイアログ用のクリックリスナ
	 * 
	 */
	private class UnitPriceDialogClickListener implements DialogInterface.OnClickListener
	{
		/**
		 * Id of the price button whose text is replaced when the dialog is confirmed.
		 */
		private int mResouceId = 0;
		/**
		 * The inflated unit_price view that holds the three digit pickers for this dialog.
		 */
		private View mUnitPriceView = null;

		public UnitPriceDialogClickListener(int resouceId, View unitPriceView)
		{
			this.mResouceId = resouceId;
			this.mUnitPriceView = unitPriceView;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Only the positive button applies the value. Neutral, negative and any other code
			// return at once and leave the button text unchanged.
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
					break;
				case DialogInterface.BUTTON_NEUTRAL:
				case DialogInterface.BUTTON_NEGATIVE:
				default:
					return;
			}

			NumberPicker np1 = (NumberPicker) this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
			NumberPicker np2 = (NumberPicker) this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
			NumberPicker np3 = (NumberPicker) this.mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
			// Rebuilds the price from hundreds, tens and units digits, so pickers showing 1, 2 and
			// 3 give 123. The result is always in the range 0–999.
			int priceOfUnit = np1.getValue() * 100 + np2.getValue() * 10 + np3.getValue();

			// Looks up the button through the outer activity's view, not the dialog's view,
			// because the price button belongs to the screen.
			Button button = (Button) S003Activity.this.mView.findViewById(this.mResouceId);
			button.setText(String.valueOf(priceOfUnit));
		}
	}

	/**
	 * 単価ボタン用のクリックリスナ(単価設定ダイアログを表示する)
	 * 
	 */
	private class UnitPriceClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Ignores clicks from any view other than the electric and water price buttons. Both
			// cases simply fall through to the shared dialog code below.
			int id = view.getId();
			switch (id)
			{
				case R.id.S003ElectricButton:
				{
					break;
				}
				case R.id.S003WaterButton:
				{
					break;
				}
				default:
					return;
			}

			Button button = (Button) view;
			LayoutInflater factory = LayoutInflater.from(S003Activity.this);
			// A new picker view is inflated for each click, so every dialog starts from the
			// button's current text and not from an earlier dialog's state.
			View unitPriceView = factory.inflate(R.layout.unit_price, null);

			// Splits the current price into three digits. With a price of 123, np1 is 1, np2 is 2
			// and np3 is 3. Only the last three digits can be shown, so 1234 would appear as 2, 3
			// and 4.
			int priceOfUnit = Integer.parseInt((String) button.getText());
			NumberPicker np1 = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
			NumberPicker np2 = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
			NumberPicker np3 = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
			np1.setValue((priceOfUnit / 100) % 10);
			np2.setValue((priceOfUnit / 10) % 10);
			np3.setValue((priceOfUnit) % 10);

			AlertDialog.Builder builder = new AlertDialog.Builder(S003Activity.this);

			if (view.getId() == R.id.S003ElectricButton)
			{
				builder.setTitle(R.string.strS003UnitPriceElectric);
			} else if (view.getId() == R.id.S003WaterButton)
			{
				builder.setTitle(R.string.strS003UnitPriceWater);
			}
			builder.setView(unitPriceView);
			// The positive listener gets the clicked button's id and this dialog's picker view so
			// it can write the new price back. A null negative listener just closes the dialog.
			builder.setPositiveButton(R.string.strCommonSetting, new UnitPriceDialogClickListener(view.getId(), unitPriceView));
			builder.setNegativeButton(R.string.strCommonCancel, null);
			builder.create().show();
		}
	}

	/**
	 * 設定内容を反映する設定ボタン
	 * 
	 */
	private class RegisterTouchListener implements ImageTouchListener
	{
		@Override
		public void didTouch(View view)
		{
			// Reads every control back into the setting manager in the same order initialize
			// loaded them. It then calls sendCustomSettingMessage and shows the save dialog.
			int max, progress;
			SeekBar seekBar;

			/* 設定内容の取得 START */
			ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();

			/* 画面上部(シャワー設定 おしり)取得 START */
			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003OshiriPositionSeekBar);
			// The tag holds the step count saved before the bar was rescaled to 100. Dividing by
			// 100 / max turns progress back into a step, so 75 with max 4 gives 75 / 25 = 3. A
			// user drag always lands on a multiple of that divisor because the change listener
			// snaps it there.
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setButtockSprayPosition(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003OshiriPowerSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setButtockSprayStrength(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setButtockWaterTemperature(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003OshiriMassageSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setButtockMassageSpeed(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003OshiriWideSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setButtockWideSpray(progress);
			/* 画面上部(シャワー設定 おしり)取得 END */

			/* 画面上部(シャワー設定 ソフト)取得 START */
			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003MildPositionSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setMildSprayPosition(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003MildPowerSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setMildSprayStrength(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003MildTemperatureSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setMildWaterTemperature(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003MildMassageSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setMildMassageSpeed(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003MildWideSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setMildWideSpray(progress);
			/* 画面上部(シャワー設定 ソフト)取得 END */

			/* 画面上部(シャワー設定 ビデ)取得 START */
			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003BidetPositionSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setBidetSprayPosition(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003BidetPowerSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setBidetSprayStrength(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003BidetTemperatureSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setBidetWaterTemperature(progress);

			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003BidetWideSeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setBidetWideSpray(progress);
			/* 画面上部(シャワー設定 ビデ)取得 END */

			/* 画面上部(温風設定)取得 START */
			seekBar = (SeekBar) S003Activity.this.mView.findViewById(R.id.S003DrySeekBar);
			max = (Integer) seekBar.getTag();
			progress = seekBar.getProgress() / (100 / max);
			settingManager.setDryWarmAirTemperature(progress);
			/* 画面上部(温風設定)取得 END */

			/* 画面上部(金額設定)取得 START */
			settingManager.setFeeUnitPriceElectric(Integer.parseInt((String) ((Button) S003Activity.this.mView.findViewById(R.id.S003ElectricButton)).getText()));
			settingManager.setFeeUnitPriceWater(Integer.parseInt((String) ((Button) S003Activity.this.mView.findViewById(R.id.S003WaterButton)).getText()));
			/* 画面上部(金額設定)取得 END */

			/* 画面下部(その他設定)取得 START */
			RadioGroup radioGroup = (RadioGroup) S003Activity.this.mView.findViewById(R.id.S003AutoWashingRadioGroup);
			// Stores true only when the On button is the checked one.
			settingManager.setOtherAutoWashing(radioGroup.getCheckedRadioButtonId() == R.id.S003AutoWashingRadioOn);

			Spinner spinner = (Spinner) S003Activity.this.mView.findViewById(R.id.S003ToiletSeatTemperatureSpinner);
			settingManager.setOtherToiletSeatTemperature(spinner.getSelectedItemPosition());

			radioGroup = (RadioGroup) S003Activity.this.mView.findViewById(R.id.S003AutoTransitionRadioGroup);
			// The auto-transition choice is stored the same way as auto washing, true only when On
			// is checked.
			settingManager.setAutoTransition(radioGroup.getCheckedRadioButtonId() == R.id.S003AutoTransitionRadioOn);
			/* 画面下部(その他設定)取得 END */

			/* 設定内容の取得 END */

			// カスタマイズ設定通知コマンドを便座へ送信する
			S003Activity.this.sendCustomSettingMessage();
			// 設定保存ダイアログを表示する
			Utility.showSettingSaveDialog(view.getContext());
		}
	}

	/** 
	 * カスタマイズ設定通知コマンドを便座へ送信する
	 * 
	 */
	private void sendCustomSettingMessage()
	{
		// コマンド本体は生成せず null を渡す
		byte[] message = null;

		// 便座へコマンド送信
		ClassicBluetoothManager.getInstance().sendMessage(message);
	}

	/**
	 * Header view id used by the base activity.
	 */
	@Override
	public int getHeaderResouceId()
	{
		return R.id.S003Header;
	}

	/**
	 * The same layout is returned whatever the design type. Design B differences are applied in
	 * code inside initialize.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.layout.s003;
	}

	/**
	 * The same title image is used for every design type.
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.drawable.s003_title;
	}

	@Override
	public boolean isShowActivityHeader()
	{
		return true;
	}

	/**
	 * シークバー用リスナ
	 * 
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
	{
		/**
		 * The allowed progress values in ascending order. Index i holds i * (100 / range), and the
		 * last index holds 100.
		 */
		int[] mProgress;

		public SeekBarChangeListener(int range)
		{
			// Builds range + 1 evenly spaced stops. A range of 5 gives divide 20 and the stops 0,
			// 20, 40, 60, 80 and 100.
			int divide = 100 / range;

			this.mProgress = new int[range + 1];
			this.mProgress[0] = 0;
			this.mProgress[range] = 100;

			// 段階ごとの進捗値(0, divide, 2*divide, ...)を100に達するまで設定する
			int value = 0;
			int index = 0;
			// The loop stops once a stop reaches 100. For a range of 4 it writes 0, 25, 50, 75 and
			// 100, filling every index.
			while (value < 100)
			{
				value = divide * index;
				this.mProgress[index] = value;
				index++;
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Programmatic changes, including the setProgress call at the end of this method,
			// arrive with fromUser false and are ignored. This prevents the snap from calling
			// itself again.
			if (fromUser == false)
			{
				return;
			}

			// Finds the nearest stop to the dragged progress. The comparison is strict, so a tie
			// goes to the lower stop. With stops of 20, a progress of 10 snaps to 0, and 57 snaps
			// to 60.
			int minIndex = 0;
			int minDiff = 100;
			for (int i = 0; i < this.mProgress.length; i++)
			{
				int diff = this.mProgress[i] - progress;

				if (Math.abs(diff) < minDiff)
				{
					minDiff = Math.abs(diff);
					minIndex = i;
				}
			}

			// Moving the bar to the chosen stop keeps its progress an exact multiple of the
			// divisor that the save handler relies on.
			seekBar.setProgress(this.mProgress[minIndex]);
		}

		/**
		 * Drag start needs no handling, because snapping happens on every change.
		 */
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// nop
		}

		/**
		 * Drag end needs no handling either, because the progress is already on a stop.
		 */
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// nop
		}
	}
}
