package ru.jalletro.modules.PhotogalleryModule.UI.GL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ru.jalletro.modules.PhotogalleryModule.PhotogalleryModule;

/**
 * Full-screen view of one photo, drawn with OpenGL ES 2 through AnimCurlSurface: the photo
 * uncurls when it first shows, then can be pinch-zoomed and, while zoomed, panned.
 */
public class MainGLSurfaceView extends GLSurfaceView {

	private final PhotoRenderer mRenderer;
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public MainGLSurfaceView(Context context, Bitmap bitmap) {
		super(context);
		mRenderer = new PhotoRenderer(this, bitmap);
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mRenderer.setSizeCoef(mRenderer.getSizeCoef() * detector.getScaleFactor());
				requestRender();
				return true;
			}
		});
	}

	public PhotoRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * Takes a pinch, and a drag while zoomed; anything else is left to the pager, which also
	 * hands its own touches on here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pager is turning the page: its drag is not a pan of this photo
		if (PhotogalleryModule.viewPagerScrolling) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		boolean zoomed = mRenderer.getSizeCoef() > 1f;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on from the finger that stays
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stays);
			mLastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoomed && event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && getWidth() > 0 && getHeight() > 0) {
				mRenderer.moveBy((event.getX() - mLastX) / getWidth(), (event.getY() - mLastY) / getHeight());
				requestRender();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		default:
			break;
		}

		boolean handled = zoomed || event.getPointerCount() > 1 || mScaleDetector.isInProgress();
		if (handled && getParent() != null) {
			// Keep the pager from taking a pan or pinch for a page turn
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return handled;
	}

	/**
	 * Draws the photo centred and fitted to the view, scaled by the size coefficient (1 is the
	 * fitted size) and moved by the pan offset, which keeps the photo over the view's edges.
	 */
	public static class PhotoRenderer implements GLSurfaceView.Renderer {
		private static final int SURFACES = 10;
		private static final int STEPS = 10;
		private static final float ANGLE_GRAD = 0f;
		private static final float MAX_SIZE_COEF = 4f;
		private static final int BACK_COLOR = Color.DKGRAY;

		private final GLSurfaceView mView;
		private final Bitmap mBitmap;
		// Width to height of the photo
		private final float mRatio;
		private AnimCurlSurface mAnimSurface;
		private final float[] mProjection = new float[16];
		private final float[] mModel = new float[16];
		private final float[] mMvp = new float[16];
		// Half the visible area, in the world units of AnimCurlSurface (the photo is 2 high)
		private volatile float mHalfWidth = 1f;
		private volatile float mHalfHeight = 1f;
		private volatile float mSizeCoef = 1f;
		private volatile float mOffsetX = 0f;
		private volatile float mOffsetY = 0f;
		// Step of the uncurl animation, from 0, which lays the surface out, to 2 * STEPS (flat),
		// where it stays
		private int mStep = 0;

		PhotoRenderer(GLSurfaceView view, Bitmap bitmap) {
			mView = view;
			mBitmap = bitmap;
			mRatio = (float) bitmap.getWidth() / Math.max(1, bitmap.getHeight());
		}

		public float getSizeCoef() {
			return mSizeCoef;
		}

		public void setSizeCoef(float sizeCoef) {
			mSizeCoef = Math.max(1f, Math.min(MAX_SIZE_COEF, sizeCoef));
			moveBy(0f, 0f);
		}

		/**
		 * Pans by a fraction of the view's width and height (downward positive, as on screen).
		 */
		void moveBy(float dxFraction, float dyFraction) {
			float maxX = Math.max(0f, mRatio * mSizeCoef - mHalfWidth);
			float maxY = Math.max(0f, mSizeCoef - mHalfHeight);
			mOffsetX = Math.max(-maxX, Math.min(maxX, mOffsetX + dxFraction * 2f * mHalfWidth));
			mOffsetY = Math.max(-maxY, Math.min(maxY, mOffsetY - dyFraction * 2f * mHalfHeight));
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			// A new context has none of the old textures
			mAnimSurface = null;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			float viewRatio = (float) width / Math.max(1, height);
			if (mRatio <= viewRatio) {
				mHalfHeight = 1f;
				mHalfWidth = viewRatio;
			} else {
				mHalfWidth = mRatio;
				mHalfHeight = mRatio / viewRatio;
			}
			Matrix.orthoM(mProjection, 0, -mHalfWidth, mHalfWidth, -mHalfHeight, mHalfHeight, -10f, 10f);
			if (mAnimSurface == null) {
				mAnimSurface = new AnimCurlSurface(width, height, SURFACES, mBitmap, null, Color.BLACK, BACK_COLOR, STEPS, mRatio, ANGLE_GRAD);
				mStep = 0;
			}
			moveBy(0f, 0f);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			Matrix.setIdentityM(mModel, 0);
			Matrix.translateM(mModel, 0, mOffsetX, mOffsetY, 0f);
			Matrix.scaleM(mModel, 0, mSizeCoef, mSizeCoef, 1f);
			Matrix.multiplyMM(mMvp, 0, mProjection, 0, mModel, 0);
			mAnimSurface.draw(mMvp, mStep);

			if (mStep < 2 * STEPS) {
				mStep++;
				mView.requestRender();
			}
		}
	}
}
