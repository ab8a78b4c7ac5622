/*
 * Drives the warm-air drying screen. On start it wires the stop button for the design type, shows
 * the saved warm-air temperature on one seek bar rescaled to 0–100, and sends a drying command
 * with that saved value over classic Bluetooth. Drags snap to the bar's original steps, and each
 * change of step resends the drying command with the new step index; onPauseImpl saves the current
 * step. The stop button, header back button and back key share one stop sequence guarded by
 * mStopping, which disables the controls and sends a stop. When isSitting goes false the screen
 * returns to R001Activity, and the end of drying is passed to changeActivityAtShowerStop.
 */
package jp.co.privanor.remotesatis201210.activity;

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
 * 温風 乾燥画面
 * 
 */
public class R007Activity extends AbstractRemoteControlActivity implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.DryTemperatureStateChangeListener {

    @Override
    public int getHeaderResouceId() {
        return R.id.R007Header;
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Layouts exist only for the two design types; any other type falls through to 0.
        switch (type) {
            case TYPE_A: {
                return R.layout.r007;
            }
            case TYPE_B: {
                return R.layout.r107;
            }
            default: {
                break;
            }
        }
        return 0;
    }

    @Override
    protected void onStartImpl() {
        
        ImageView iv = (ImageView) this.findViewById(R.id.R007StopImageView);
        Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
        ImageViewTouchListener itl = null;
        if(type == Constants.DESIGN_TYPE.TYPE_A) {
            // Both design types use DryStopTouchListener; only the button images differ.
            itl = new ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new DryStopTouchListener());
        } else if(type == Constants.DESIGN_TYPE.TYPE_B) {
            itl = new ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new DryStopTouchListener());
        }
        iv.setOnTouchListener(itl);
        
        // シークバーの余白
        int padLeft = this.getSeekBarPaddingLeft();
        int padRight = this.getSeekBarPaddingRight();

        // Fan
        SeekBar button = (SeekBar) this.findViewById(R.id.R007FanSeekBar);
        int p = ApplicationSettingManager.getInstance().getDryWarmAirTemperature();
        // The layout max is the step count. It is read before setMax(100) and kept in the tag for
        // converting back, e.g. max 4 and saved value 3 give progress 100 / 4 * 3 = 75.
        int max = button.getMax();
        p = 100 / max * p;
        button.setTag(max);
        button.setOnSeekBarChangeListener(new SeekBarChangeListener(max, p));
        button.setMax(100);
        // Called after setMax(100) so the value is not clamped to the old max. Being called from
        // code, it reports fromUser false and sends nothing.
        button.setProgress(p);
        // 余白を指定
        button.setPadding(padLeft, 0, padRight, 0);

        // 送風温度
        int temperature = ApplicationSettingManager.getInstance().getDryWarmAirTemperature();
        // The start-up command sends the saved step value directly, not the scaled progress.
        ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
        btManager.sendDryMessage(temperature);
    }

    @Override
    protected void onResumeImpl() {

        // リスナーをセット
        ToiletInfoManager.getInstance().setSittingStateChangeListener(this);
        // Set on resume and cleared on pause, so sitting and dry-temperature callbacks reach this
        // screen only between those calls.
        ToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(this);
    }
    
    @Override
    protected void onPauseImpl() {
        // リスナーを外す
        ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        ToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(null);
        
        SeekBar button = (SeekBar) this.findViewById(R.id.R007FanSeekBar);
        // Turns progress back into a step index with the tag's step count, e.g. 75 / (100 / 4) =
        // 3.
        int p = button.getProgress() / (100 / ((Integer) button.getTag()).intValue());
        ApplicationSettingManager.getInstance().setDryWarmAirTemperature(p);
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.r007_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * Snaps the 0–100 bar onto max + 1 evenly spaced steps (0, 25, 50, 75, 100 for max 4) and
     * sends a drying command only when the snapped step changes. beforIndex starts at the initial
     * step.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private int beforIndex = -1;
        private int[] mProgress;

        public SeekBarChangeListener(int max, int position) {
            // 値のリストを作成
            int offset = 100 / max;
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
         * Returns the nearest step index; on a tie the lower index wins because the comparison is
         * strict.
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
            // The snap below and any other progress changes made from code report fromUser false
            // and return here.
            if (!fromUser) {
                return;
            }

            int index = getNeedPosition(progress);
            seekBar.setProgress(mProgress[index]);

            if (beforIndex != index) {

                beforIndex = index;

                // 送風温度
                ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
                
                // Sends the step index, not the 0–100 progress, e.g. snapped progress 50 with a
                // tagged max of 4 sends 2.
                btManager.sendDryMessage(seekBar.getProgress() / (100 / ((Integer) seekBar.getTag())));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public void sittingStateChange(boolean isSitting) {

        // Sitting changes are ignored while mAutoTransitionConfirming is set.
        if (mAutoTransitionConfirming) {
            return;
        }

        // Only isSitting false matters, and only when no screen change is under way and
        // setChangeActivity returns true. The change to R001Activity is then posted to mHandler
        // and this screen finishes.
        if (!isSitting) {
            if (mChangeActivity) {
                return;
            }
            boolean isContinue = this.setChangeActivity(true);
            if (isContinue) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        R007Activity.this.changeActivityClearTop("R001Activity");
                        R007Activity.this.finish();
                        R007Activity.this.setChangeActivity(true);
                    }
                });
            }
        }
    }

    @Override
    public void dryStop() {
        // 温風乾燥が終了した時
        this.changeActivityAtShowerStop();
    }

    /**
     * バックボタンのタッチリスナーを返す。
     */
    @Override
    protected ImageTouchListener getBackTouchListener() {
        return new DryStopTouchListener();
    }

    /**
     * Set by the first stop tap or back press, and this class never sets it back to false. Later
     * stop taps and back presses therefore return early.
     */
    protected boolean mStopping = false;

    /**
     * Disables the header back button and the stop button, swaps in their off images, disables the
     * fan bar and sends a stop over Bluetooth.
     */
    protected class DryStopTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {

            if (mStopping) {
                return;
            }
            mStopping = true;

            View headerView = R007Activity.this.mView.findViewById(getHeaderResouceId());
            // findViewById returns null when the header is not in mView, so the back button is
            // only changed when it is found.
            if (headerView != null) {
                ImageView imageView = (ImageView) headerView.findViewById(R.id.HeaderBackImageView);
                imageView.setEnabled(false);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_back_off));
            }

            ImageView imageView = (ImageView) findViewById(R.id.R007StopImageView);
            imageView.setEnabled(false);
            Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
            // With a design type other than the two known ones, the stop image is left as is but
            // still disabled.
            if(type == Constants.DESIGN_TYPE.TYPE_A) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.r007_btn_stop_off));
            } else if(type == Constants.DESIGN_TYPE.TYPE_B) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.r107_btn_stop_off));
            }
            
            SeekBar seekBar = (SeekBar) R007Activity.this.findViewById(R.id.R007FanSeekBar);
            seekBar.setEnabled(false);
            ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
            btManager.sendStopMessage();
        }
    }
    
    @Override
    protected boolean onBackKey(KeyEvent event) {

        // Runs the same stop sequence as DryStopTouchListener under the same mStopping guard, and
        // returns true whether or not it acted.
        if (mStopping) {
            return true;
        }
        mStopping = true;

            View headerView = mView.findViewById(getHeaderResouceId());
            if (headerView != null) {
                ImageView imageView = (ImageView) headerView.findViewById(R.id.HeaderBackImageView);
                imageView.setEnabled(false);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_back_off));
            }

            ImageView imageView = (ImageView) findViewById(R.id.R007StopImageView);
            imageView.setEnabled(false);
            Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
            if(type == Constants.DESIGN_TYPE.TYPE_A) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.r007_btn_stop_off));
            } else if(type == Constants.DESIGN_TYPE.TYPE_B) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.r107_btn_stop_off));
            }

        SeekBar seekBar = (SeekBar) this.findViewById(R.id.R007FanSeekBar);
        seekBar.setEnabled(false);

        ClassicBluetoothManager btManager = ClassicBluetoothManager.getInstance();
        btManager.sendStopMessage();

        return true;
    }
}
