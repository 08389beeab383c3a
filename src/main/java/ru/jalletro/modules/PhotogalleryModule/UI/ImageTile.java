package ru.jalletro.modules.PhotogalleryModule.UI;

import android.content.Context;
import android.widget.ImageView;

/**
 * A square thumbnail cell of the photo grid: as high as the column is wide, the photo cropped to
 * fill it.
 */
public class ImageTile extends ImageView {

	public ImageTile(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
