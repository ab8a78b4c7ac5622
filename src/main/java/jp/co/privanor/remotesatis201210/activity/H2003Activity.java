/*
 * Lets the user pick one of seven shapes and one of six colors, previews the pair as an icon with
 * two text labels, and hands the pair back to the caller. onStartImpl reads the starting pair from
 * the intent, wires every button, then calls setSelectedStatus to draw the selection. The two int
 * fields are the only shared state: touch listeners change them and setSelectedStatus redraws from
 * them. A selected button shows its "on" image and has no touch listener, and before a new pick is
 * drawn the old button gets its normal image and listener back. The complete button returns the
 * pair under the same extra keys it was read from.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

public class H2003Activity extends AbstractActivity {

	/**
	 * Selected shape code, 1 to 7: 1 Komaru, 2 Kattin, 3 Hiby, 4 Ippon, 5 Hunyao, 6 Doro, 7 Yuruo.
	 * The same mapping appears in setSelectedStatus, setSelectedShapeButtonTouchEvent and
	 * ShapeButtonTouchListener, so all three must change together. The initial 0 is replaced in
	 * onStartImpl before anything is drawn.
	 */
	private int mSelectShape = 0;
	/**
	 * Selected color code, 1 to 6: 1 LightBrown, 2 DarkBrown, 3 Black, 4 Red, 5 White, 6 Other. It
	 * uses the same shared-mapping rule as the shape code, with setSelectedColorButtonTouchEvent
	 * and ColorButtonTouchListener.
	 */
	private int mSelectColor = 0;

	/**
	 * Each run re-reads both codes from the launching intent, so any picks not yet returned are
	 * replaced by the intent's values. A missing extra gives 1 and an explicit 0 is turned into 1.
	 * Other values are kept as they are; for example, shape 9 leaves every shape button unselected
	 * and the preview unchanged, because setSelectedStatus has no case for it.
	 */
	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		mSelectShape = intent.getIntExtra("EXTRA_SHAPE_TYPE", 1);
		mSelectColor = intent.getIntExtra("EXTRA_COLOR_TYPE", 1);
		// An explicit 0 from the caller opens the screen with Komaru preselected, and the color
		// check below opens it with LightBrown, the same as a missing extra.
		if (mSelectShape == 0) {
			mSelectShape = 1;
		}
		if (mSelectColor == 0) {
			mSelectColor = 1;
		}
		// Each button gets an ImageViewTouchListener built from its normal drawable, its pressed
		// drawable and the callback to run. Cancel hands off to BackTouchListener, and complete
		// hands off to CompleteTouchListener, which returns the current pair.
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003CancelImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_cancel,
				R.drawable.diary_common_cancel_on, new BackTouchListener()));
		imageView = (ImageView) mView.findViewById(R.id.H2003CompleteImageView);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.diary_common_complete,
				R.drawable.diary_common_complete_on, new CompleteTouchListener()));
		// All thirteen option buttons are first put into their unselected state. setSelectedStatus
		// must come last, because it overrides the chosen shape and color buttons with their "on"
		// image and removes their listeners; run earlier, those changes would be overwritten by
		// these resets.
		setKomaruTouchEvent();
		setIpponTouchEvent();
		setHibyTouchEvent();
		setKattinTouchEvent();
		setHunyaoTouchEvent();
		setDoroTouchEvent();
		setYuruoTouchEvent();
		setLightBrownTouchEvent();
		setDarkBrownTouchEvent();
		setBlackTouchEvent();
		setRedTouchEvent();
		setWhiteTouchEvent();
		setOtherTouchEvent();
		setSelectedStatus();
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * Redraws the selection from the two fields. It marks the shape button and sets the shape
	 * label, then switches on the color to pick the preview drawable for that shape and color
	 * pair, mark the color button and set the color label. For example, shape 2 with color 4 shows
	 * diary_common_kattin_red and highlights Kattin and Red. It only adds highlights and never
	 * clears the old ones, so the touch listeners restore the previous button before calling it. A
	 * color outside 1 to 6 still updates the shape side but leaves the icon and color label as
	 * they were.
	 */
	private void setSelectedStatus() {
		ImageView selectImageView = (ImageView) mView.findViewById(R.id.H2003IconImageView);
		TextView shapeTextView = (TextView) mView.findViewById(R.id.H2003ShapeTextView);
		TextView colorTextView = (TextView) mView.findViewById(R.id.H2003ColorTextView);
		// Each of the seven shape cases repeats the same six-way color switch. Adding a shape or
		// color means adding drawables here for every pairing, plus the matching select and set
		// methods.
		switch (mSelectShape) {
		case 1:
			selectShapeKomaru();
			shapeTextView.setText(R.string.strH2003ShapeKomaru);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_komaru_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 2:
			selectShapeKattin();
			shapeTextView.setText(R.string.strH2003ShapeKattin);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_kattin_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 3:
			selectShapeHiby();
			shapeTextView.setText(R.string.strH2003ShapeHiby);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_hiby_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 4:
			selectShapeIppon();
			shapeTextView.setText(R.string.strH2003ShapeIppon);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_ippon_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 5:
			selectShapeHunyao();
			shapeTextView.setText(R.string.strH2003ShapeHunyao);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_hunyao_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 6:
			selectShapeDoro();
			shapeTextView.setText(R.string.strH2003ShapeDoro);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_doro_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_doro_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_doro_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_doro_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_doro_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 7:
			selectShapeYuruo();
			shapeTextView.setText(R.string.strH2003ShapeYuruo);
			switch(mSelectColor) {
			case 1:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				selectImageView.setImageResource(R.drawable.diary_common_yuruo_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		}
	}

	/**
	 * Puts the Komaru button (code 1) into its unselected state. It sets the normal image
	 * explicitly, because selectShapeKomaru may have left the "on" image in place, and attaches a
	 * listener whose callback is ShapeButtonTouchListener. It is called at start and again by
	 * setSelectedShapeButtonTouchEvent to undo a selection.
	 */
	private void setKomaruTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003KomaruImageView);
		imageView.setImageResource(R.drawable.h2003_shape_komaru);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_komaru,
				R.drawable.h2003_shape_komaru_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset as for Komaru, for the Ippon button (code 4).
	 */
	private void setIpponTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_ippon,
				R.drawable.h2003_shape_ippon_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Hiby button (code 3).
	 */
	private void setHibyTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_hiby,
				R.drawable.h2003_shape_hiby_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Kattin button (code 2).
	 */
	private void setKattinTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_kattin,
				R.drawable.h2003_shape_kattin_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Hunyao button (code 5).
	 */
	private void setHunyaoTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_hunyao,
				R.drawable.h2003_shape_hunyao_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Doro button (code 6).
	 */
	private void setDoroTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_doro,
				R.drawable.h2003_shape_doro_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Yuruo button (code 7).
	 */
	private void setYuruoTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_shape_yuruo,
				R.drawable.h2003_shape_yuruo_on, new ShapeButtonTouchListener()));
	}

	/**
	 * Puts the LightBrown button (code 1) into its unselected state, with ColorButtonTouchListener
	 * as callback. It restores the normal image explicitly, because selectColorLightBrown may have
	 * left the "on" image.
	 */
	private void setLightBrownTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_light_brown,
				R.drawable.h2003_color_light_brown_on, new ColorButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the DarkBrown button (code 2).
	 */
	private void setDarkBrownTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_dark_brown,
				R.drawable.h2003_color_dark_brown_on, new ColorButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Black button (code 3).
	 */
	private void setBlackTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_black,
				R.drawable.h2003_color_black_on, new ColorButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Red button (code 4).
	 */
	private void setRedTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_red,
				R.drawable.h2003_color_red_on, new ColorButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the White button (code 5).
	 */
	private void setWhiteTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_white,
				R.drawable.h2003_color_white_on, new ColorButtonTouchListener()));
	}

	/**
	 * Same unselected reset, for the Other button (code 6).
	 */
	private void setOtherTouchEvent() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other);
		imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.h2003_color_other,
				R.drawable.h2003_color_other_on, new ColorButtonTouchListener()));
	}

	/**
	 * Shows Komaru as the selected shape by fixing its "on" image and removing its touch listener,
	 * so touching the current shape has no effect. setKomaruTouchEvent undoes both changes.
	 */
	private void selectShapeKomaru() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003KomaruImageView);
		imageView.setImageResource(R.drawable.h2003_shape_komaru_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Ippon, undone by setIpponTouchEvent.
	 */
	private void selectShapeIppon() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Hiby, undone by setHibyTouchEvent.
	 */
	private void selectShapeHiby() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Kattin, undone by setKattinTouchEvent.
	 */
	private void selectShapeKattin() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Hunyao, undone by setHunyaoTouchEvent.
	 */
	private void selectShapeHunyao() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Doro, undone by setDoroTouchEvent.
	 */
	private void selectShapeDoro() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Yuruo, undone by setYuruoTouchEvent.
	 */
	private void selectShapeYuruo() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Shows LightBrown as the selected color by fixing its "on" image and removing its listener.
	 * setLightBrownTouchEvent reverses this.
	 */
	private void selectColorLightBrown() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for DarkBrown, undone by setDarkBrownTouchEvent.
	 */
	private void selectColorDarkBrown() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Black, undone by setBlackTouchEvent.
	 */
	private void selectColorBlack() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Red, undone by setRedTouchEvent.
	 */
	private void selectColorRed() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for White, undone by setWhiteTouchEvent.
	 */
	private void selectColorWhite() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Selected state for Other, undone by setOtherTouchEvent.
	 */
	private void selectColorOther() {
		ImageView imageView = (ImageView) mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other_on);
		imageView.setOnTouchListener(null);
	}

	// Restores the normal image and touch handling of the currently selected shape button
	private void setSelectedShapeButtonTouchEvent() {
		// This reads the old code, so it has to run before a listener stores the new one; run
		// afterwards, the old button would stay highlighted and without a listener. An unknown
		// code restores nothing.
		switch (mSelectShape) {
		case 1:
			setKomaruTouchEvent();
			break;
		case 2:
			setKattinTouchEvent();
			break;
		case 3:
			setHibyTouchEvent();
			break;
		case 4:
			setIpponTouchEvent();
			break;
		case 5:
			setHunyaoTouchEvent();
			break;
		case 6:
			setDoroTouchEvent();
			break;
		case 7:
			setYuruoTouchEvent();
			break;
		}
	}

	// Restores the normal image and touch handling of the currently selected color button
	private void setSelectedColorButtonTouchEvent() {
		// Like the shape version, this must run while mSelectColor still holds the previous code.
		switch (mSelectColor) {
		case 1:
			setLightBrownTouchEvent();
			break;
		case 2:
			setDarkBrownTouchEvent();
			break;
		case 3:
			setBlackTouchEvent();
			break;
		case 4:
			setRedTouchEvent();
			break;
		case 5:
			setWhiteTouchEvent();
			break;
		case 6:
			setOtherTouchEvent();
			break;
		}
	}

	/**
	 * Shared by all seven shape buttons, which it tells apart by the touched view's id. It
	 * restores the current shape button first, then stores the new code and redraws. For example,
	 * with Komaru (1) selected and LightBrown as the color, touching Doro gives Komaru back its
	 * normal image and listener, stores 6, and setSelectedStatus highlights Doro and shows
	 * diary_common_doro_lightbrown.
	 */
	private class ShapeButtonTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View v) {
			setSelectedShapeButtonTouchEvent();
			switch (v.getId()) {
			case R.id.H2003KomaruImageView:
				if (mSelectShape != 1) {
					mSelectShape = 1;
					setSelectedStatus();
				}
				break;
			case R.id.H2003KattinImageView:
				if (mSelectShape != 2) {
					mSelectShape = 2;
					setSelectedStatus();
				}
				break;
			case R.id.H2003HibyImageView:
				if (mSelectShape != 3) {
					mSelectShape = 3;
					setSelectedStatus();
				}
				break;
			case R.id.H2003IpponImageView:
				if (mSelectShape != 4) {
					mSelectShape = 4;
					setSelectedStatus();
				}
				break;
			case R.id.H2003HunyaoImageView:
				if (mSelectShape != 5) {
					mSelectShape = 5;
					setSelectedStatus();
				}
				break;
			case R.id.H2003DoroImageView:
				if (mSelectShape != 6) {
					mSelectShape = 6;
					setSelectedStatus();
				}
				break;
			case R.id.H2003YuruoImageView:
				if (mSelectShape != 7) {
					mSelectShape = 7;
					setSelectedStatus();
				}
				break;
			}
		}
	}

	/**
	 * Color counterpart of ShapeButtonTouchListener. For example, with Hiby (3) and LightBrown (1)
	 * selected, touching Red restores LightBrown's button, stores 4 and shows
	 * diary_common_hiby_red. The shape button is highlighted again by setSelectedStatus, which has
	 * no visible effect because it was already highlighted.
	 */
	private class ColorButtonTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View v) {
			setSelectedColorButtonTouchEvent();
			switch (v.getId()) {
			case R.id.H2003LightBrownImageView:
				if (mSelectColor != 1) {
					mSelectColor = 1;
					setSelectedStatus();
				}
				break;
			case R.id.H2003DarkBrownImageView:
				if (mSelectColor != 2) {
					mSelectColor = 2;
					setSelectedStatus();
				}
				break;
			case R.id.H2003BlackImageView:
				if (mSelectColor != 3) {
					mSelectColor = 3;
					setSelectedStatus();
				}
				break;
			case R.id.H2003RedImageView:
				if (mSelectColor != 4) {
					mSelectColor = 4;
					setSelectedStatus();
				}
				break;
			case R.id.H2003WhiteImageView:
				if (mSelectColor != 5) {
					mSelectColor = 5;
					setSelectedStatus();
				}
				break;
			case R.id.H2003OtherImageView:
				if (mSelectColor != 6) {
					mSelectColor = 6;
					setSelectedStatus();
				}
				break;
			}
		}
	}

	/**
	 * Returns the pair with RESULT_OK under the same extra keys onStartImpl reads, then closes the
	 * screen. Because the keys match, a caller can pass these extras back in to reopen the screen
	 * with the same selection.
	 */
	private class CompleteTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_SHAPE_TYPE", mSelectShape);
			intent.putExtra("EXTRA_COLOR_TYPE", mSelectColor);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The design type is ignored, so every type gets the same layout.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h2003;
	}

	/**
	 * The design type is ignored here too, so the title drawable is the same for every type.
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h2003_title;
	}

	/**
	 * The id of the header view inside the h2003 layout; isShowActivityHeader returning true goes
	 * with it.
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H2003Header;
	}

}
