package ru.jalletro.modules.PhotogalleryModule.Drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

/**
 * Умеет работать с BitmapDrawable в 2 режимах. FIT - изображение вписывается в
 * ImageView целиком. FILL - изображение заполняет ImageView целиком. Кое-что из
 * изображения может обрезаться.
 */
public class AspectBitmapDrawable extends BitmapDrawable {

	/**
	 * Negative values keep the modes apart from any non-negative constant; any other value leaves
	 * bounds unchanged in draw().
	 */
	public static final int FIT = -1;
	public static final int FILL = -2;

	private int mode = FIT;

	public AspectBitmapDrawable(Bitmap itemImg) {
		super(itemImg);
		// Gravity.FILL makes the bitmap stretch to whatever bounds draw() sets, so the computed
		// bounds alone decide the aspect.
		super.setGravity(Gravity.FILL);
	}

	public AspectBitmapDrawable(Bitmap itemImg, int mode) {
		super(itemImg);
		this.mode = mode;
		super.setGravity(Gravity.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		//
		// Размеры изображения
		//
		Rect bounds = super.getBounds();
		int w = bounds.right - bounds.left;
		int h = bounds.bottom - bounds.top;
		int y = h / 2 + bounds.top;
		int x = w / 2 + bounds.left;
		// aSrc is width over height; e.g. 400x200 gives 2.0.
		int bh = super.getIntrinsicHeight();
		int bw = super.getIntrinsicWidth();

		float aSrc = (float) bw / bh; // отношение сторон исходной картинки
		float aDst = (float) w / h; // отношение сторон результата
		// Example for FIT with a 400x200 image in a 100x100 box: aSrc 2 > aDst 1, so aNew = 100 /
		// 400 * 200 = 50 and the bounds become 100 wide, 50 tall, centred.
		float aNew = 0;
		switch (mode) {
		case FILL:
			//
			// Заполнение
			//
			// Если изображение шире, чем область вывода
			if (aSrc > aDst) {
				// ... подгоняем картинку по высоте, ширина выходит за края
				aNew = h;
				// In FILL with a wider source, the height is kept and the width becomes h * width
				// / height, which exceeds w.
				aNew /= bh;
				aNew *= bw;
				// ... и располагаем в центре экрана
				super.setBounds(Math.round(x - aNew / 2), bounds.top,
						Math.round(x + aNew / 2), bounds.bottom);
			} else {
				// Картинка уже, чем область вывода, и ей нужно
				// растягиваться по ширине, высота выходит за края
				aNew = w;
				aNew /= bw;
				aNew *= bh;
				// ... и располагаем в центре экрана
				super.setBounds(bounds.left, Math.round(y - aNew / 2),
						bounds.right, Math.round(y + aNew / 2));
			}
			break;
		case FIT:
			//
			// Вписывание
			//
			if (aSrc > aDst) {
				// Картинка шире, чем область вывода, вписываем по ширине
				aNew = w;
				aNew /= bw;
				aNew *= bh;
				// ... и располагаем в центре экрана
				super.setBounds(bounds.left, Math.round(y - aNew / 2),
						bounds.right, Math.round(y + aNew / 2));
			} else {
				// Картинка уже, чем область вывода, вписываем по высоте
				// ... уменьшаем ширину новой картинки
				aNew = h;
				aNew /= bh;
				aNew *= bw;
				// ... и располагаем в центре экрана
				super.setBounds(Math.round(x - aNew / 2), bounds.top,
						Math.round(x + aNew / 2), bounds.bottom);
			}
			break;
		}
		// setBounds changes the bounds the next draw reads, so each call recomputes from the
		// previous result rather than from the original box.
		super.draw(canvas);
	}

	/**
	 * Установка режима заполнения
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

}
