/*
 * Runs a picker screen where the user chooses one of seven shape IDs (1 to 7) and one of six color
 * IDs (1 to 6). It starts from the pair sent by the calling screen and returns the final pair as
 * the activity result. Both IDs live in mSelectShape and mSelectColor, which every handler reads
 * and writes. onStartImpl arms all thirteen option buttons with their normal image and a listener,
 * then setSelectedStatus disarms the chosen shape and color buttons, shows their pressed images,
 * sets the header icon for the pair and fills the two labels. A touch on another option re-arms
 * the old choice, stores the new ID and runs setSelectedStatus again, and the complete button puts
 * both IDs into a result Intent and finishes.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * Every view lookup goes through the inherited mView and casts the result by an R.id.H2003 id, so
 * each of those ids must be findable there; findViewById returns null for a missing id, and the
 * call that follows would then throw.
 */
public class NTH2003Activity extends AbstractNTActivity {
	
	////////////////////////////////////////////////////////////////////////////////
	// Private Fields
	////////////////////////////////////////////////////////////////////////////////
	
	// 大便状態ID (1:Komaru 2:Kattin 3:Hiby 4:Ippon 5:Hunyao 6:Doro 7:Yuruo)
	private int mSelectShape = 0;
	
	// 大便色ID (1:薄茶 2:濃茶 3:黒 4:赤色 5:白色 6:その他)
	private int mSelectColor = 0;
	
	////////////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onStartImpl() {
		// 前画面から引き継ぎ情報を取得する。
		final Intent intent = getIntent();
		// A missing extra defaults to 1. The values are not range-checked: a shape outside 1..7
		// makes setSelectedStatus skip both the shape and the color marking, and a color outside
		// 1..6 leaves the icon and color label unset.
		this.mSelectShape = intent.getIntExtra("EXTRA_SHAPE_TYPE", 1);
		// The color ID follows the same default and the same lack of range checks as the shape ID
		// above.
		this.mSelectColor = intent.getIntExtra("EXTRA_COLOR_TYPE", 1);
		
		// 引き継ぎ情報が「0」の場合は、デフォルトの値を設定する。
		if (0 == this.mSelectShape) {
			// An explicit 0 is treated like a missing extra, so shape 0 with color 3 becomes shape
			// 1 with color 3.
			this.mSelectShape = 1;
		}
		// Only 0 is replaced here; a negative color stays as received and matches no case later.
		if (0 == this.mSelectColor) {
			this.mSelectColor = 1;
		}
		
		//Set the header buttons touchlistener
		//フッダ領域の「キャンセル」ボタンにタッチリスナーを設定する。
		ImageView button;
		// The cancel button gets its own delegate. This class calls setResult only in
		// CompleteTouchListener, so the cancel path sets no result here.
		button = (ImageView)mView.findViewById(R.id.H2003CancelImageView);
		// ImageViewTouchListener gets the normal drawable, the _on drawable and the delegate whose
		// didTouch handles the touch; every option button below uses the same three-argument
		// pattern.
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener()));
		//フッダ領域の「完了」ボタンにタッチリスナーを設定する。
		button = (ImageView)mView.findViewById(R.id.H2003CompleteImageView);
		// Complete hands off to CompleteTouchListener, which returns whatever pair is stored when
		// it is touched.
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener()));
		
		//Set the touch event in the H2003
		//大便状態欄の「Komaru」ボタンにタッチイベントを設定する。
		this.setKomaruTouchEvent();
		//大便状態欄の「Ippon」ボタンにタッチイベントを設定する。
		this.setIpponTouchEvent();
		//大便状態欄の「Hiby」ボタンにタッチイベントを設定する。
		this.setHibyTouchEvent();
		//大便状態欄の「Kattin」ボタンにタッチイベントを設定する。
		this.setKattinTouchEvent();
		//大便状態欄の「Hunyao」ボタンにタッチイベントを設定する。
		this.setHunyaoTouchEvent();
		//大便状態欄の「Doro」ボタンにタッチイベントを設定する。
		this.setDoroTouchEvent();
		//大便状態欄の「Yuruo」ボタンにタッチイベントを設定する。
		this.setYuruoTouchEvent();
		//大便色欄の「薄茶」ボタンにタッチイベントを設定する。
		this.setLightBrownTouchEvent();
		//大便色欄の「濃茶」ボタンにタッチイベントを設定する。
		this.setDarkBrownTouchEvent();
		//大便色欄の「黒」ボタンにタッチイベントを設定する。
		this.setBlackTouchEvent();
		//大便色欄の「赤色」ボタンにタッチイベントを設定する。
		this.setRedTouchEvent();
		//大便色欄の「白色」ボタンにタッチイベントを設定する。
		this.setWhiteTouchEvent();
		//大便色欄の「その他」ボタンにタッチイベントを設定する。
		this.setOtherTouchEvent();
		
		//Set the relative buttons status according to the previous selected shape button and color button.
		//選択された大便状態ボタンと大便色ボタンから、各ボタン状態を設定する。
		this.setSelectedStatus();
	}
	
	// 各領域の画像、タッチイベント設定
	private void setSelectedStatus() {
		// This must run after the thirteen set...TouchEvent calls in onStartImpl. Those calls
		// reset every button to its normal image with a live listener, and this method then
		// overrides the two chosen ones; reversed, the chosen buttons would stay armed and drawn
		// unpressed. The lookups repeat on each call because the listeners run this method again
		// after every change.
		ImageView headerIcon =(ImageView)mView.findViewById(R.id.H2003IconImageView);						// アイコン
		// The shape label is written inside the outer switch, so it keeps its old text when the
		// shape ID matches no case.
		TextView shapeTextView =(TextView)mView.findViewById(R.id.H2003ShapeTextView);						// 大便状態テキスト
		// The color label is written only inside an inner color case, so it keeps its old text
		// when the color ID is outside 1..6.
		TextView colorTextView =(TextView)mView.findViewById(R.id.H2003ColorTextView);						// 大便色テキスト
	    
	    //Select shape buttonwith the previous shape type ID
		//前画面引き継いだ大便状態IDに基づき、各ボタン画像、タッチイベントを設定する。
	    switch(this.mSelectShape){
	    // The outer switch picks the shape. Each case presses that shape button and sets the shape
	    // label, then an inner switch on the color picks the icon drawable for the exact pair,
	    // giving 7 x 6 = 42 icon variants; shape 2 with color 4 shows diary_common_kattin_red.
	    case 1:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeKomaru();
	    	// The shape text is set before the color switch, so it updates even when the color ID
	    	// is outside 1..6.
	    	shapeTextView.setText(R.string.strH2003ShapeKomaru);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			// Each color case does three things: it sets the header icon for this shape and color,
			// calls selectColor... to press that color button and drop its listener, and sets the
			// color label. When only the shape changed, calling selectColor again just reapplies
			// the pressed image and a null listener.
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_komaru_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				// Color ID 2 uses the _brown icon drawable but the DarkBrown button and text. The
				// ID, not the drawable suffix, links them.
				headerIcon.setImageResource(R.drawable.diary_common_komaru_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_komaru_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_komaru_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_komaru_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_komaru_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the kattin_ icon drawables.
	    case 2:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeKattin();
	    	shapeTextView.setText(R.string.strH2003ShapeKattin);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_kattin_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the hiby_ icon drawables.
	    case 3:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeHiby();
	    	shapeTextView.setText(R.string.strH2003ShapeHiby);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_hiby_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the ippon_ icon drawables. Shape ID 4 is Ippon here and
	    // in both the listener and the re-arm switch, so the three must change together.
	    case 4:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeIppon();
	    	shapeTextView.setText(R.string.strH2003ShapeIppon);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				//アイコン設定
				headerIcon.setImageResource(R.drawable.diary_common_ippon_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_ippon_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_ippon_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_ippon_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_ippon_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_ippon_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the hunyao_ icon drawables.
	    case 5:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeHunyao();
	    	shapeTextView.setText(R.string.strH2003ShapeHunyao);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_hunyao_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the doro_ icon drawables.
	    case 6:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeDoro();
	    	shapeTextView.setText(R.string.strH2003ShapeDoro);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_doro_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_doro_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_doro_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_doro_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_doro_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_doro_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // Same structure as shape 1, with the yuruo_ icon drawables. Seven is the highest shape ID
	    // any switch accepts.
	    case 7:
	    	//選択された大便状態ボタンがTouch不可と設定する。
	    	this.selectShapeYuruo();
	    	shapeTextView.setText(R.string.strH2003ShapeYuruo);
			//Set the relative buttons status according to the previous selected color button.
			//選択された大便色ボタンから、各ボタン状態を設定する。
			switch(this.mSelectColor){
			case 1:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				
				break;
			case 2:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				
				break;
			case 3:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				
				break;
			case 4:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				
				break;
			case 5:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				
				break;
			case 6:
				headerIcon.setImageResource(R.drawable.diary_common_yuruo_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				
				break;
			}
	    	break;
	    // A shape ID outside 1..7 lands here. No button is pressed, and the icon and both labels
	    // keep what they already showed. On first display every button then stays armed from
	    // onStartImpl.
	    default:
	    	break;
	    }
	}
	
	/**
	 * 大便状態欄の「Komaru」ボタンにタッチイベントを設定する。<br>
	 */
	private void setKomaruTouchEvent() {
		// Resets the button to its normal image and attaches a fresh listener. It serves both
		// first display and re-arming the button after selectShapeKomaru has removed its listener.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003KomaruImageView);
		button.setImageResource(R.drawable.h2003_shape_komaru);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_komaru, R.drawable.h2003_shape_komaru_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Ippon」ボタンにタッチイベントを設定する。<br>
	 */
	private void setIpponTouchEvent() {
		// Same reset as Komaru, for the button stored as shape ID 4.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003IpponImageView);
		button.setImageResource(R.drawable.h2003_shape_ippon);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_ippon, R.drawable.h2003_shape_ippon_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Hiby」ボタンにタッチイベントを設定する。<br>
	 */
	private void setHibyTouchEvent() {
		// Same reset as Komaru, for the button stored as shape ID 3.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003HibyImageView);
		button.setImageResource(R.drawable.h2003_shape_hiby);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_hiby, R.drawable.h2003_shape_hiby_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Kattin」ボタンにタッチイベントを設定する。<br>
	 */
	private void setKattinTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003KattinImageView);
		button.setImageResource(R.drawable.h2003_shape_kattin);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_kattin, R.drawable.h2003_shape_kattin_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Hunyao」ボタンにタッチイベントを設定する。<br>
	 */
	private void setHunyaoTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003HunyaoImageView);
		button.setImageResource(R.drawable.h2003_shape_hunyao);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_hunyao, R.drawable.h2003_shape_hunyao_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Doro」ボタンにタッチイベントを設定する。<br>
	 */
	private void setDoroTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003DoroImageView);
		button.setImageResource(R.drawable.h2003_shape_doro);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_doro, R.drawable.h2003_shape_doro_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Yuruo」ボタンにタッチイベントを設定する。<br>
	 */
	private void setYuruoTouchEvent() {
		// Same reset as Komaru, for the button stored as shape ID 7.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003YuruoImageView);
		button.setImageResource(R.drawable.h2003_shape_yuruo);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_shape_yuruo, R.drawable.h2003_shape_yuruo_on, new ShapeButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「薄茶」ボタンにタッチイベントを設定する。<br>
	 */
	private void setLightBrownTouchEvent() {
		// Color buttons use the same reset as shape buttons but delegate to
		// ColorButtonTouchListener, so a touch here changes only mSelectColor.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003LightBrownImageView);
		button.setImageResource(R.drawable.h2003_color_light_brown);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_light_brown, R.drawable.h2003_color_light_brown_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「濃茶」ボタンにタッチイベントを設定する。<br>
	 */
	private void setDarkBrownTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003DarkBrownImageView);
		button.setImageResource(R.drawable.h2003_color_dark_brown);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_dark_brown, R.drawable.h2003_color_dark_brown_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「黒」ボタンにタッチイベントを設定する。<br>
	 */
	private void setBlackTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003BlackImageView);
		button.setImageResource(R.drawable.h2003_color_black);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_black, R.drawable.h2003_color_black_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「赤色」ボタンにタッチイベントを設定する。<br>
	 */
	private void setRedTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003RedImageView);
		button.setImageResource(R.drawable.h2003_color_red);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_red, R.drawable.h2003_color_red_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「白色」ボタンにタッチイベントを設定する。<br>
	 */
	private void setWhiteTouchEvent() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003WhiteImageView);
		button.setImageResource(R.drawable.h2003_color_white);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_white, R.drawable.h2003_color_white_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便色欄の「その他」ボタンにタッチイベントを設定する。<br>
	 */
	private void setOtherTouchEvent() {
		// Same reset as light brown, for the button stored as color ID 6.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003OtherImageView);
		button.setImageResource(R.drawable.h2003_color_other);
		button.setOnTouchListener(new ImageViewTouchListener(
				R.drawable.h2003_color_other, R.drawable.h2003_color_other_on, new ColorButtonTouchListener()));
	}
	
	/**
	 * 大便状態欄の「Komaru」ボタンの状態を設定する。<br>
	 */
	private void selectShapeKomaru() {
		// Marks the button as chosen: the _on image stays and the listener is removed, so touches
		// on it do nothing until setKomaruTouchEvent re-arms it.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003KomaruImageView);
		button.setImageResource(R.drawable.h2003_shape_komaru_on);
		button.setOnTouchListener(null);
	}

	/**
	 * 大便状態欄の「Ippon」ボタンの状態を設定する。<br>
	 */
	private void selectShapeIppon() {
		// Same marking as Komaru, for shape ID 4.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003IpponImageView);
		button.setImageResource(R.drawable.h2003_shape_ippon_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便状態欄の「Hiby」ボタンの状態を設定する。<br>
	 */
	private void selectShapeHiby() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003HibyImageView);
		button.setImageResource(R.drawable.h2003_shape_hiby_on);
		button.setOnTouchListener(null);
	}

	/**
	 * 大便状態欄の「Kattin」ボタンの状態を設定する。<br>
	 */
	private void selectShapeKattin() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003KattinImageView);
		button.setImageResource(R.drawable.h2003_shape_kattin_on);
		button.setOnTouchListener(null);
	}

	/**
	 * 大便状態欄の「Hunyao」ボタンの状態を設定する。<br>
	 */
	private void selectShapeHunyao() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003HunyaoImageView);
		button.setImageResource(R.drawable.h2003_shape_hunyao_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便状態欄の「Doro」ボタンの状態を設定する。<br>
	 */
	private void selectShapeDoro() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003DoroImageView);
		button.setImageResource(R.drawable.h2003_shape_doro_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便状態欄の「Yuruo」ボタンの状態を設定する。<br>
	 */
	private void selectShapeYuruo() {
		// Same marking as Komaru, for shape ID 7.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003YuruoImageView);
		button.setImageResource(R.drawable.h2003_shape_yuruo_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「薄茶」ボタンの状態を設定する。<br>
	 */
	private void selectColorLightBrown() {
		// Marks the color button as chosen the same way: the _on image stays and the listener is
		// removed until setLightBrownTouchEvent re-arms it.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003LightBrownImageView);
		button.setImageResource(R.drawable.h2003_color_light_brown_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「濃茶」ボタンの状態を設定する。<br>
	 */
	private void selectColorDarkBrown() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003DarkBrownImageView);
		button.setImageResource(R.drawable.h2003_color_dark_brown_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「黒」ボタンの状態を設定する。<br>
	 */
	private void selectColorBlack() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003BlackImageView);
		button.setImageResource(R.drawable.h2003_color_black_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「赤色」ボタンの状態を設定する。<br>
	 */
	private void selectColorRed() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003RedImageView);
		button.setImageResource(R.drawable.h2003_color_red_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「白色」ボタンの状態を設定する。<br>
	 */
	private void selectColorWhite() {
		ImageView button = (ImageView)mView.findViewById(R.id.H2003WhiteImageView);
		button.setImageResource(R.drawable.h2003_color_white_on);
		button.setOnTouchListener(null);
	}
	
	/**
	 * 大便色欄の「その他」ボタンの状態を設定する。<br>
	 */
	private void selectColorOther() {
		// Same marking as light brown, for color ID 6.
		ImageView button = (ImageView)mView.findViewById(R.id.H2003OtherImageView);
		button.setImageResource(R.drawable.h2003_color_other_on);
		button.setOnTouchListener(null);
	}
	
	
	/**
	 * 大便状態欄で選択された有効なボタンにタッチイベントを設定する。<br>
	 */
	private void setSelectedShapeButtonTouchEvent() {
		// Re-arms the button for the current mSelectShape. The listener calls this before storing
		// the new ID, so the old choice is the one restored. The cases are keyed by ID, so their
		// order does not matter, and an ID outside 1..7 re-arms nothing.
		switch (this.mSelectShape) {
		case 1:
			this.setKomaruTouchEvent();
			break;
		case 4:
			this.setIpponTouchEvent();
			break;
		case 3:
			this.setHibyTouchEvent();
			break;
		case 2:
			this.setKattinTouchEvent();
			break;
		case 5:
			this.setHunyaoTouchEvent();
			break;
		case 6:
			this.setDoroTouchEvent();
			break;
		case 7:
			this.setYuruoTouchEvent();
			break;
		}
	}
	
	/**
	 * 大便色欄で選択された有効なボタンにタッチイベントを設定する。<br>
	 */
	private void setSelectedColorButtonTouchEvent() {
		// Color analogue of the shape re-arm: it reads mSelectColor before the listener changes
		// it, and an ID outside 1..6 re-arms nothing.
		switch (this.mSelectColor) {
		case 1:
			this.setLightBrownTouchEvent();
			break;
		case 2:
			this.setDarkBrownTouchEvent();
			break;
		case 3:
			this.setBlackTouchEvent();
			break;
		case 4:
			this.setRedTouchEvent();
			break;
		case 5:
			this.setWhiteTouchEvent();
			break;
		case 6:
			this.setOtherTouchEvent();
			break;
		}
	}
	
	@Override
	public int getHeaderResouceId() {
		// The id of the header view inside the layout, used by the inherited screen code.
		return R.id.H2003Header;
	}

	@Override
	public int getLayoutResouceIdAtType(
			Constants.DESIGN_TYPE designtype) {
		// The design type is ignored, so every type gets layout h2003.
		return R.layout.h2003;
	}

	@Override
	public int getTitleResouceIdAtType(
			Constants.DESIGN_TYPE designtype) {
		// The design type is ignored here too, so the title drawable is always h2003_title.
		return R.drawable.h2003_title;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		// This screen asks for the activity header to be shown.
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * シェイプボタンのタッチリスナークラス<br>
	 */
	private class ShapeButtonTouchListener implements ImageTouchListener {
		
		// コンストラクタ
		public ShapeButtonTouchListener() {
		}
		
		// ImageTouchListener の実装
		@Override
		public void didTouch(View touchedView) {
			// Order matters here. The old shape button is re-armed first, while mSelectShape still
			// holds the old ID; then the new ID is stored and pressed. With shape 4 stored and
			// Doro touched, Ippon gets its normal image and listener back, 6 is stored, and
			// setSelectedStatus presses Doro and sets the doro_ icon for the current color.
			NTH2003Activity.this.setSelectedShapeButtonTouchEvent();
			// The switch uses the touched view's id, so one listener class serves all seven shape
			// buttons and the id alone decides which shape ID is stored.
			switch(touchedView.getId()){
			case R.id.H2003KomaruImageView:
				// A new ID is stored and the screen redrawn only when the touched shape differs
				// from the stored one.
				if(1 != NTH2003Activity.this.mSelectShape){
					// The ID must be stored before setSelectedStatus, because that method reads
					// mSelectShape to pick the button to press and the icon to show.
					NTH2003Activity.this.mSelectShape = 1;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003IpponImageView:
				if(4 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 4;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003HibyImageView:
				if(3 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 3;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003KattinImageView:
				if(2 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 2;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003HunyaoImageView:
				if(5 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 5;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003DoroImageView:
				if(6 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 6;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003YuruoImageView:
				if(7 != NTH2003Activity.this.mSelectShape){
					NTH2003Activity.this.mSelectShape = 7;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			}
		}
	}
	
	/**
	 * カラーボタンのタッチリスナークラス<br>
	 */
	private class ColorButtonTouchListener implements ImageTouchListener {
		
		// コンストラクタ
		public ColorButtonTouchListener() {
		}
		
		// ImageTouchListener の実装
		@Override
		public void didTouch(View touchedView) {
			// Same order as the shape listener. With color 1 stored and Red touched, light brown
			// is re-armed, 4 is stored, and setSelectedStatus presses Red and shows the red icon
			// for the current shape.
			NTH2003Activity.this.setSelectedColorButtonTouchEvent();
			// The touched view's id decides the color ID, so one listener class serves all six
			// color buttons.
			switch(touchedView.getId()){
			case R.id.H2003LightBrownImageView:
				if(1 != NTH2003Activity.this.mSelectColor){
					// Storing before setSelectedStatus lets that method choose the pressed color
					// button, the icon for the shape and color, and the color label.
					NTH2003Activity.this.mSelectColor = 1;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003DarkBrownImageView:
				if(2 != NTH2003Activity.this.mSelectColor){
					NTH2003Activity.this.mSelectColor = 2;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003BlackImageView:
				if(3 != NTH2003Activity.this.mSelectColor){
					NTH2003Activity.this.mSelectColor = 3;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003RedImageView:
				if(4 != NTH2003Activity.this.mSelectColor){
					NTH2003Activity.this.mSelectColor = 4;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003WhiteImageView:
				if(5 != NTH2003Activity.this.mSelectColor){
					NTH2003Activity.this.mSelectColor = 5;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			case R.id.H2003OtherImageView:
				if(6 != NTH2003Activity.this.mSelectColor){
					NTH2003Activity.this.mSelectColor = 6;
					setSelectedStatus();						// 大便状態、色各ボタン画像、タッチイベント
				}
				break;
			}
		}
	}
	


	/**
	 * 完了ボタンのタッチリスナークラス<br>
	 */
	private class CompleteTouchListener implements ImageTouchListener {
		
		// コンストラクタ
		public CompleteTouchListener() {
		}
		
		// ImageTouchListener の実装
		@Override
		public void didTouch(View touchedView) {
			// A new Intent carries only the two IDs back to the caller.
			Intent intent = new Intent();
			// Uses the same extra keys onStartImpl reads. A screen opened with shape 0 and color 0
			// and completed without touches returns 1 and 1, while an out-of-range value such as 9
			// is returned unchanged.
			intent.putExtra("EXTRA_SHAPE_TYPE", NTH2003Activity.this.mSelectShape);
			// Color goes back under EXTRA_COLOR_TYPE, the key onStartImpl reads it from.
			intent.putExtra("EXTRA_COLOR_TYPE", NTH2003Activity.this.mSelectColor);
			
			// 結果セット
			setResult(RESULT_OK, intent);
			
			// 画面終了
			finish();
		}
	}

	
	
}
