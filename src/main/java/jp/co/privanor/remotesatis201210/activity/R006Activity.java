/*
 * Drives the warm-water wash screen. On start it wires the stop, rear, mild and dry buttons for
 * the current design type, loads the four saved wash settings onto seek bars rescaled to 0–100,
 * and sends a wash command over classic Bluetooth. Each bar keeps its layout step count in its
 * tag. SeekBarChangeListener snaps drags to the nearest step and resends the wash command when the
 * step changes. createCustomSettingMessage reads all four bars back as step indices to build the
 * three-byte payload, and onPauseImpl saves those same indices. When isSitting goes false the
 * screen jumps to R001Activity; the stop button or back key either closes the screen or sends a
 * stop, depending on the shower-use value.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * 清浄温水動作画面
 * 
 */
public class R006Activity extends AbstractRemoteControlActivity implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.ShowerUseStateChangeListener {

    @Override
    public int getHeaderResouceId() {
        return R.id.R006Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Only the two known design types have a layout; any other type falls through to 0.
        switch (type) {
            case TYPE_A: {
                return R.layout.r006;
            }
            case TYPE_B: {
                return R.layout.r106;
            }
            default: {
                break;
            }
        }

        return 0;
    }

    @Override
    protected void onStartImpl() {

        // ボタンの設定
        ImageTouchListener list = new OperationTouchListener();
        // In both branches the stop button gets BidetStopTouchListener, while the other three
        // buttons share one OperationTouchListener that branches on the touched view's id.
        Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
        if (type == Constants.DESIGN_TYPE.TYPE_A) {

            ImageViewTouchListener itl = new ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new BidetStopTouchListener());
            ImageView iv = (ImageView) this.findViewById(R.id.R006StopImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r005_btn_oshiri, R.drawable.r005_btn_oshiri_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006OshiriImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006MildImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006DryImageView);
            iv.setOnTouchListener(itl);

        } else if (type == Constants.DESIGN_TYPE.TYPE_B) {

            ImageViewTouchListener itl = new ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new BidetStopTouchListener());
            ImageView iv = (ImageView) this.findViewById(R.id.R006StopImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r105_btn_oshiri, R.drawable.r105_btn_oshiri_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006OshiriImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006MildImageView);
            iv.setOnTouchListener(itl);
            itl = new ImageViewTouchListener(R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, list);
            iv = (ImageView) this.findViewById(R.id.R006DryImageView);
            iv.setOnTouchListener(itl);

        }

        // シークバーのタッチリスナー用にスライダーのDrawableを取得
        Drawable dr = null;
        if (type == Constants.DESIGN_TYPE.TYPE_A) {
            dr = this.getResources().getDrawable(R.drawable.r004_slider_01);
        } else if (type == Constants.DESIGN_TYPE.TYPE_B) {
            dr = this.getResources().getDrawable(R.drawable.r104_slider);
        }
        // The slider thumb's intrinsic width goes to one touch listener shared by all four bars;
        // which drawable is measured depends on the design type.
        SeekBarOnTouchListener sotl = new SeekBarOnTouchListener(dr.getIntrinsicWidth());

        // シークバーの左右余白
        int padLeft = this.getSeekBarPaddingLeft();
        int padRight = this.getSeekBarPaddingRight();

        // 保存済みの設定を取得
        ApplicationSettingManager appSettingMgr = ApplicationSettingManager.getInstance();

        // 焦点位置
         SeekBar button = (SeekBar) this.findViewById(R.id.R006PositionSeekBar);
        button.setOnTouchListener(sotl);

        
        int p = appSettingMgr.getBidetSprayPosition();
        // getMax is still the step count from the layout here, so it must be read before
        // setMax(100) below. It is kept in the tag and passed to the listener so progress can
        // later be turned back into a step index.
        int max = button.getMax();
        // Scales the saved step to 0–100 with the division done first, e.g. max 4 and saved step 2
        // give 100 / 4 * 2 = 50.
        p = 100 / max * p;

        button.setTag(max);
        button.setOnSeekBarChangeListener(new SeekBarChangeListener(max, p));
        // setProgress comes after this because SeekBar clamps progress to its current max. Being
        // called from code, it reports fromUser false, so the listener sends nothing.
        button.setMax(100);
        // progressに焦点位置をセット
        button.setProgress(p);
        // 余白を指定
        button.setPadding(padLeft, 0, padRight, 0);

        // 水勢
        button = (SeekBar) this.findViewById(R.id.R006PowerSeekBar);
        // The power, wide and temperature bars repeat the position bar's steps with their own
        // saved values.
        button.setOnTouchListener(sotl);
        
        p = appSettingMgr.getBidetSprayStrength();
        max = button.getMax();
        p = 100 / max * p;
        
        button.setTag(max);
        button.setOnSeekBarChangeListener(new SeekBarChangeListener(max, p));
        button.setMax(100);
        button.setProgress(p);
        // 余白を指定
        button.setPadding(padLeft, 0, padRight, 0);

        // ワイド
        button = (SeekBar) this.findViewById(R.id.R006WideSeekBar);
        button.setOnTouchListener(sotl);
        
        p = appSettingMgr.getBidetWideSpray();
        max = button.getMax();
        p = 100 / max * p;
        
        button.setTag(max);
        button.setOnSeekBarChangeListener(new SeekBarChangeListener(max, p));
        button.setMax(100);
        button.setProgress(p);
        // 余白を指定
        button.setPadding(padLeft, 0, padRight, 0);

        // 水温
        button = (SeekBar) this.findViewById(R.id.R006TemperatureSeekBar);
        button.setOnTouchListener(sotl);
        
        p = appSettingMgr.getBidetWaterTemperature();    
        max = button.getMax();
        p = 100 / max * p;

        button.setTag(max);
        button.setOnSeekBarChangeListener(new SeekBarChangeListener(max, p));
        button.setMax(100);
        button.setProgress(p);
        // 余白を指定
        button.setPadding(padLeft, 0, padRight, 0);

        // 清浄温水運転指示
        ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
        // The mode argument is the saved spray strength step, while the payload carries the
        // current values of all four bars.
        int sendMode = ApplicationSettingManager.getInstance().getBidetSprayStrength();
        btManager.sendBidetWashingMessage(sendMode, this.createCustomSettingMessage());
    }
    
    @Override
    protected void onResumeImpl() {

        // リスナーをセット
        ToiletInfoManager.getInstance().setSittingStateChangeListener(this);
        // Listeners are set on resume and cleared on pause, so sitting and shower-state callbacks
        // reach this screen only between those two calls.
        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
    }
    
    @Override
    protected void onPauseImpl() {
        // リスナーを外す
        ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
        
        // onPauseのタイミングで設定を保存
        ApplicationSettingManager appSettingMgr = ApplicationSettingManager.getInstance();
        int p;
        SeekBar button;

        // 焦点位置
         button = (SeekBar) this.findViewById(R.id.R006PositionSeekBar);
        p = button.getProgress();
        // Reverses the start-up scaling with the step count stored in the tag, e.g. max 4 and
        // progress 75 give 75 / (100 / 4) = 3. This relies on onStartImpl having set the tag.
        p = p / (100 / ((Integer) button.getTag()).intValue());
        appSettingMgr.setBidetSprayPosition(p);

        // 水勢
         button = (SeekBar) this.findViewById(R.id.R006PowerSeekBar);
        p = button.getProgress();
        p = p / (100 / ((Integer) button.getTag()).intValue());
        appSettingMgr.setBidetSprayStrength(p);

        // 水温
         button = (SeekBar) this.findViewById(R.id.R006TemperatureSeekBar);
        p = button.getProgress();
        p = p / (100 / ((Integer) button.getTag()).intValue());
        appSettingMgr.setBidetWaterTemperature(p);

        // ワイド
         button = (SeekBar) this.findViewById(R.id.R006WideSeekBar);
        p = button.getProgress();
        p = p / (100 / ((Integer) button.getTag()).intValue());
        appSettingMgr.setBidetWideSpray(p);
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.r006_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public void sittingStateChange(boolean isSitting) {

        // While mAutoTransitionConfirming is set, sitting changes are ignored entirely.
        if (mAutoTransitionConfirming) {
            return;
        }

        if (!isSitting) {
            // Only isSitting false is acted on, and only once. If a screen change is already under
            // way, or setChangeActivity returns false, nothing is posted.
            if (mChangeActivity) {
                return;
            }
            boolean isContinue = this.setChangeActivity(true);
            if (isContinue) {
                // The change to R001Activity via changeActivityClearTop runs later on mHandler
                // rather than inside the callback, and this screen finishes after starting it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        R006Activity.this.changeActivityClearTop("R001Activity");
                        R006Activity.this.finish();
                        R006Activity.this.setChangeActivity(true);
                    }
                });
            }
        }
    }

    @Override
    public void showerStop() {
        // 清浄温水動作が終了した時
        if (!this.isFinishing()) {
            // The isFinishing check stops a shower-stop event that arrives after another close
            // path from calling finish a second time.
            this.finish();
        }
    }

    /**
     * バックボタンのタッチリスナーを返す。
     */
    @Override
    protected ImageTouchListener getBackTouchListener() {
        return new BidetStopTouchListener();
    }

    @Override
    protected boolean onBackKey(KeyEvent event) {
        // When getShowerUse reports 0, the back key only closes the screen; otherwise it sends a
        // Bluetooth stop and stays open. It returns true in both branches.
        if (ToiletInfoManager.getInstance().getShowerUse() == 0) {
            if (!this.isFinishing()) {
                this.finish();
            }
        } else {
            ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
            btManager.sendStopMessage();
        }
        return true;
    }

    /**
     * Used by the stop button and, through getBackTouchListener, the header back button. It
     * follows the same rule as onBackKey: finish when shower use is 0, otherwise send stop.
     */
    protected class BidetStopTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            if (ToiletInfoManager.getInstance().getShowerUse() == 0) {
                if (!R006Activity.this.isFinishing()) {
                    R006Activity.this.finish();
                }
            } else {
                ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
                btManager.sendStopMessage();
            }
        }
    }

    /**
     * Routes touches by view id: rear, mild and dry start R004Activity, R005Activity and
     * R007Activity respectively, then finish this screen. Ids not listed do nothing.
     */
    private class OperationTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {

            switch (view.getId()) {
                case R.id.R006StopImageView: {
                    ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
                    btManager.sendStopMessage();
                    break;
                }
                case R.id.R006OshiriImageView: {
                    changeActivity("R004Activity");
                    finish();
                    break;
                }
                case R.id.R006MildImageView: {
                    changeActivity("R005Activity");
                    finish();
                    break;
                }
                case R.id.R006DryImageView: {
                    changeActivity("R007Activity");
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Snaps a 0–100 seek bar onto the evenly spaced steps of its original max and resends the wash
     * command only when the snapped step changes.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Index of the last step acted on. It is seeded from the starting position, so a drag that
         * stays on the same step sends nothing.
         */
        private int beforIndex = -1;
        /**
         * Progress value for each step index, from 0 to 100 inclusive.
         */
        private int[] mProgress;

        public SeekBarChangeListener(int max, int position) {
            // 値のリストを作成
            int offset = 100 / max;
            // Holds max + 1 values spaced 100 / max apart; with max 4 the loop fills 0, 25, 50,
            // 75, 100 and stops once a value reaches 100.
            mProgress = new int[max + 1];
            mProgress[0] = 0;
            mProgress[max] = 100;
            int value = 0;
            for (int i = 0; value < 100; i++) {
                value = offset * i;
                mProgress[i] = value;
            }

            beforIndex = this.getNeedPosition(position);
        }

        /**
         * Returns the index of the step nearest to position. The strict comparison keeps the lower
         * index on a tie, e.g. max 5 and position 10 give index 0 (value 0), not index 1 (value
         * 20).
         */
        private int getNeedPosition(int position) {
            int min = 100;
            int index = 0;
            for (int i = 0; i < mProgress.length; i++) {
                int dis = mProgress[i] - position;
                if (Math.abs(dis) < min) {
                    min = Math.abs(dis);
                    index = i;
                }
            }
            return index;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress changes made from code, including the snap below, report fromUser false and
            // stop here, so snapping does not recurse.
            if (!fromUser) {
                return;
            }

            int index = getNeedPosition(progress);
            // Forces the thumb onto the nearest step, e.g. a drag to 60 with steps of 25 lands on
            // 50 (index 2).
            seekBar.setProgress(mProgress[index]);

            if (beforIndex != index) {

                beforIndex = index;

                switch (seekBar.getId()) {
                    case R.id.R006PositionSeekBar:
                    case R.id.R006PowerSeekBar:
                    case R.id.R006WideSeekBar:
                    case R.id.R006TemperatureSeekBar:
                    case R.id.R006MildImageView: {
                        // Every bar on this screen sends the same wash message, rebuilt from the
                        // current values of all four bars, not just the one moved.
                        ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
                        int sendmode = ApplicationSettingManager.getInstance().getBidetSprayStrength();
                        btManager.sendBidetWashingMessage(sendmode, R006Activity.this.createCustomSettingMessage());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Builds the three-byte custom setting payload from the current bars. Each bar's tag must
     * already hold its step count from onStartImpl, or the Integer cast fails on a null tag.
     */
    private byte[] createCustomSettingMessage() {

        byte gReturnVal[] = new byte[3];

        int position = 0;
        int power = 0;
        int wideTemp = 0;
        int temperature = 0;

        byte position_val = 0;
        byte power_val = 0;
        byte wideTemp_val = 0;
        byte temperature_val = 0;

        SeekBar btnPosition = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        // Each progress becomes a step index the same way as in onPauseImpl, e.g. progress 50 with
        // a stored max of 4 gives 2.
        position = btnPosition.getProgress() / (100 / ((Integer) btnPosition.getTag()).intValue());
        btnPosition = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        power = btnPosition.getProgress() / (100 / ((Integer) btnPosition.getTag()).intValue());
        btnPosition = (SeekBar) findViewById(R.id.R006WideSeekBar);
        wideTemp = btnPosition.getProgress() / (100 / ((Integer) btnPosition.getTag()).intValue());
        btnPosition = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        temperature = btnPosition.getProgress() / (100 / ((Integer) btnPosition.getTag()).intValue());

        ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
        // ClassicBluetoothManager maps each step index to the byte code sent for that setting.
        position_val = btManager.getCustomSprayPositionValue(position);
        power_val = btManager.getCustomSprayStrengthValue(power);
        wideTemp_val = btManager.getBidetCustomWideValue(wideTemp);
        temperature_val = btManager.getCustomWaterTemperatureValue(temperature);

        // 1バイト目は0、2バイト目は水勢・ワイド・水温の合計、3バイト目は焦点位置
        gReturnVal[0] = (byte) 0x00;
        
        // The three codes are added as ints, and the cast keeps only the low eight bits, so a sum
        // above 127 becomes a negative byte value.
        gReturnVal[1] = (byte) (power_val + wideTemp_val + temperature_val);
        
        gReturnVal[2] = position_val;

        return gReturnVal;
    }
}
