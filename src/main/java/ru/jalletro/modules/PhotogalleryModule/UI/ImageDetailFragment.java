/*
 * Shows one gallery photo: a caption built from its title and description, plus a GL surface made
 * from the bitmap once it has loaded. newInstance packs the item's URL, title, description and
 * position into the arguments and stores the caches in static fields. onCreate reads the arguments
 * back, and onCreateView starts the download whose callback adds the surface view.
 */
package ru.jalletro.modules.PhotogalleryModule.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.jalletro.modules.PhotogalleryModule.Async.RSSDownloadBitmapTask;
import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.ImageItem;
import ru.jalletro.modules.PhotogalleryModule.PhotogalleryModule;
import ru.jalletro.modules.PhotogalleryModule.R;
import ru.jalletro.modules.PhotogalleryModule.UI.GL.MainGLSurfaceView;

public class ImageDetailFragment extends Fragment {

	private Context mCtx;
	private FrameLayout rootView;
	private String mImageTitle;
	private String mImageDescription;
	private String mImageURL;
	private static final String IMAGE_DATA_EXTRA = "imgURL";
	private static final String IMAGE_TITLE = "imgTitle";
	private static final String IMAGE_DESCRIPTION = "imgDescription";
	private static final String IMAGE_POSITION = "imgPosition";
	/**
	 * Static, so every instance uses the caches passed to the most recent newInstance call.
	 */
	private static RSSBitmapDiskCache mThumbnailsDiskCache;
	private static LruCache<String, Bitmap> mMemoryBitmapCache;
	private int position = 0;
	private MainGLSurfaceView mSurfaceView;

	
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	public static ImageDetailFragment newInstance(ImageItem imageItem, Context ctx,RSSBitmapDiskCache thumbnailsDiskCache,LruCache<String, Bitmap> memoryBitmapCache, int position) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA,
				imageItem.getUrl());
		args.putString(IMAGE_TITLE, imageItem.getTitle());

		args.putString(IMAGE_DESCRIPTION, imageItem.getDescription());
		// The position goes in the arguments, and onCreate takes the context again, so a
		// fragment recreated by the system keeps both.
		f.mCtx = ctx;
		f.setArguments(args);
		// Although it is added after setArguments, onCreate still reads it, because the fragment
		// keeps this same Bundle.
		args.putInt(IMAGE_POSITION, position);
		mThumbnailsDiskCache = thumbnailsDiskCache;
		mMemoryBitmapCache = memoryBitmapCache;

		return f;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments at all, the strings fall back to empty strings and the position to 0.
		// A key missing from existing arguments gives null instead.
		mImageURL = getArguments() != null ? getArguments().getString(
				IMAGE_DATA_EXTRA) : "";
		mImageTitle = getArguments() != null ? getArguments().getString(
				IMAGE_TITLE) : "";

		mImageDescription = getArguments() != null ? getArguments().getString(
				IMAGE_DESCRIPTION) : "";
		position = getArguments() != null ? getArguments().getInt(IMAGE_POSITION) : 0;
		// Falls back to the application context, not the activity, when no context was set.
		if (mCtx == null)
			mCtx = getActivity().getApplication();
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (FrameLayout) inflater.inflate(R.layout.photogallery_fragment_curl2, container, false);
		TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
		textInfo.setText(mImageTitle + ". " + mImageDescription);
		// The view is returned at once with only the caption. The surface is added later, when the
		// listener fires with the downloaded bitmap.
		RSSDownloadBitmapTask.downloadBackground(mCtx,mThumbnailsDiskCache,mMemoryBitmapCache ,mImageURL,false,
				new RSSDownloadBitmapTask.OnTaskCompleteListener(){

					@Override
					public void onTaskComplete(Bitmap bitmap) {

						mSurfaceView = new MainGLSurfaceView(mCtx,bitmap);
						// The tag comes from PhotogalleryModule.tags at this fragment's position,
						// so position 3 takes tags.get(3).
						mSurfaceView.setTag(PhotogalleryModule.tags.get(position));
						rootView.addView(mSurfaceView);
					}});
		return rootView;
	}

}
