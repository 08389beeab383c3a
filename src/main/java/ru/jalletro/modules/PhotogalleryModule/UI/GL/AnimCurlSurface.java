package ru.jalletro.modules.PhotogalleryModule.UI.GL;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * The geometry of one curling photo: its front and back CurlSurface and their vertex positions.
 */
class AnimCurlSurface {

	private float mRotationScaleX;
	private float mRotationScaleY;

	private float mRatio;
	private final static float aR = 2.0f;
	// Коэффициенты для расчета положения точки перегиба большего прогиба
	private final static float dR = 1.8f;
	private final static float aL = 2.0f;
	// Коэффициенты для расчета положения точки перегиба меньшего прогиба
	private final static float dL = 1.8f;

	private final static float angleAmountR = 1.0f; // Множитель угла большего прогиба
	private final static float angleAmountL = 1.0f; // Множитель угла меньшего прогиба

	private int mSteps;
	private double mAngleRad; //Угол отгиба наружу поверхности в радианах
	private float mAngleGrad; //Угол отгиба наружу поверхности в градусах


	private int mVertexCount;
	private int mArrayDelim;
	private int arraySideDelim;

	private CurlSurface mCurlSurface;
	double angleR = 0, angleL = 0;
	private int mGlViewportWidth;
	private int mGlViewportHeight;

	private float segmentHeight;

    private float mSurfaceCoordsInit[];//Первоначальное положение вершин поверхности в мировых координатах просмотровой матрицы OpenGL
	private float mSurfaceCoords[];//Текущие положения вершин поверхности в мировых координатах просмотровой матрицы OpenGL
	private float mSurfaceCoordsInitBack[];//Первоначальное положение вершин поверхности изнаки в мировых координатах просмотровой матрицы OpenGL
	private float mSurfaceCoordsBack[];//Текущие положения вершин поверхности изнаки в мировых координатах просмотровой матрицы OpenGL
	private CurlSurface mCurlSurfaceBack;


	AnimCurlSurface(int glViewportWidth, int glViewportHeight, int surfaces, Bitmap bmFront,  Bitmap bmBack, int cFront,int cBack, int steps, float ratio,float angleGrad) {

		Log.d("CurlDebug","new AnimCurlSurface "+System.currentTimeMillis()+" //method start");
		mGlViewportWidth = glViewportWidth;
		mGlViewportHeight = glViewportHeight;
		mRatio = ratio;
		// Each column has surfaces+1 vertices, and there are two columns (left and right edge), so
		// surfaces=10 gives 22 vertices and 66 floats.
		mVertexCount = (surfaces+1)*2;
		mArrayDelim = (surfaces+1);
		mSteps = steps;
		mAngleGrad = angleGrad;
		// Equals mArrayDelim: the offset where the second column's vertices start.
		arraySideDelim= mVertexCount/2;
		//Переводим угол из градусов в радианы
		mAngleRad = Math.PI/180 * mAngleGrad;
		// Высота поверхности в мировых координатах просмотровой матрицы OpenGL
		// с учетом угла отгиба mAngleGrad


		double scaleAngle =Math.abs(mAngleRad);

		// Height of a ratio-wide, 2-high rectangle rotated by the angle; at 0 degrees with ratio
		// 1.5 this gives 2.0 height and 3.0 width.
		float surfacePhiHeight = (float) Math.abs(2.0f * (Math.cos(scaleAngle) + ratio * Math.sin(scaleAngle))); // scale

		float surfacePhiWidth = (float) Math.abs(2.0f * (ratio * Math.cos(scaleAngle) +  Math.sin(scaleAngle))); // scale


		mRotationScaleX = surfacePhiHeight/2f;
		// Divided by ratio so the Y scale is relative to the unrotated width; 0 degrees gives 1.0
		// for both scales.
		mRotationScaleY = surfacePhiWidth/2f/ratio;


		float scale = 1.0f;

		// Rows are evenly spaced from +height/2 downward, so row surfaces lands at -height/2.
		segmentHeight=surfacePhiHeight/surfaces;

		float[] lSurfaceCoordsInit = new float[mVertexCount * 3];
		mSurfaceCoords=new float[mVertexCount * 3];

		float[] lSurfaceCoordsInitBack = new float[mVertexCount * 3];
		mSurfaceCoordsBack=new float[mVertexCount * 3];

	int i =0;
		for (i=0;i<mArrayDelim;i++)
		{
			//Лицевая сторона
			lSurfaceCoordsInit[i*3] = -surfacePhiWidth/2f * scale;
			lSurfaceCoordsInit[i*3+1] = (surfacePhiHeight/2f - segmentHeight*i) * scale;
			lSurfaceCoordsInit[i*3+2] = 0;

			//Оборотная сторона
			lSurfaceCoordsInit[mArrayDelim*3+i*3] =  surfacePhiWidth/2f * scale;
			lSurfaceCoordsInit[mArrayDelim*3+i*3+1] = (surfacePhiHeight/2f - segmentHeight*i) * scale;
			lSurfaceCoordsInit[mArrayDelim*3+i*3+2] = 0;
		}

		// The back surface mirrors X so its first column matches the front's second, which keeps
		// the faces aligned when seen from behind.
		for (i=0;i<mArrayDelim;i++)
		{
			//Лицевая сторона
			lSurfaceCoordsInitBack[i*3] = surfacePhiWidth/2f * scale;
			lSurfaceCoordsInitBack[i*3+1] = (surfacePhiHeight/2f - segmentHeight*i) * scale;
			lSurfaceCoordsInitBack[i*3+2] = 0;


			//Оборотная сторона
			lSurfaceCoordsInitBack[mArrayDelim*3+i*3] =  -surfacePhiWidth/2f * scale;
			lSurfaceCoordsInitBack[mArrayDelim*3+i*3+1] = (surfacePhiHeight/2f - segmentHeight*i) * scale;
			lSurfaceCoordsInitBack[mArrayDelim*3+i*3+2] = 0;
		}

		//Передняя поверхность
		mCurlSurface = new CurlSurface(glViewportWidth, glViewportHeight, ratio, mRotationScaleX, mRotationScaleY, bmFront, cFront, mAngleGrad, surfaces, lSurfaceCoordsInit, false);
		//Оборотная поверхность
		mCurlSurfaceBack = new CurlSurface(glViewportWidth, glViewportHeight, ratio, mRotationScaleX, mRotationScaleY, bmBack, cBack, mAngleGrad, surfaces, lSurfaceCoordsInitBack, true);
		mSurfaceCoordsInit = lSurfaceCoordsInit;
		mSurfaceCoordsInitBack = lSurfaceCoordsInitBack;

	}

	public void resetTextures(Bitmap bmFront, Bitmap bmBack, int cFront, int cBack ){
		//Обновляем текстуры
		mCurlSurface.genTexture(mGlViewportWidth, mGlViewportHeight, mRatio, mRotationScaleX,  mRotationScaleY, bmFront, cFront, mAngleGrad, false);
		mCurlSurfaceBack.genTexture(mGlViewportWidth, mGlViewportHeight, mRatio, mRotationScaleX,  mRotationScaleY, bmBack, cBack, mAngleGrad, true);

	}
	
	public void setAnimStep(int step, float[] SurfaceCoordInit, float[] SurfaceCoordCurr, boolean isRevers ) {
		
		float[] lSurfaceCoordsInit = SurfaceCoordInit;
		float[] lSurfaceCoordsCurr = SurfaceCoordCurr;

		angleR=0;
		angleL=0;
		//Для первого шага не нужно считать.
		if (step==0)
		{
			// Step 0 copies the flat layout; later steps rebuild rows 1..n from row 0, which is
			// never changed.
			for (int i = 0; i < mVertexCount*3; i++ )
			{
				lSurfaceCoordsCurr[i]=lSurfaceCoordsInit[i];
			}
		}
		else {
				for (int i = 1; i < arraySideDelim; i++) {//цикл обсчета координат (они же номера строк таблицы координат)
					int j = i*3;
					int k = arraySideDelim*3+j;

					//считаем прогибы для правой и левой стороны
					float angleFnR = (float) ((float) (Math.exp(-(Math.pow(mSteps
							- ((0.0f + (float) step) / 2.0f)
							- ((0.0f + (float) i) / 2.0f), 2)
							/ (dR * dR))) * (mSteps
							- ((0.0f + (float) step) / 2.0f))) / (0.0f + (float) i));
	
					float angleFnL = (float) ((float) (Math.exp(-(Math.pow(mSteps
							- ((0.0f + (float) step) / 2.0f)
							- ((0.0f + (float) i) / 2.0f), 2)
							/ (dL * dL))) * (mSteps
							- ((0.0f + (float) step) / 2.0f))) / (0.0f + (float) i));
	
					//суммируем прогибы
					angleR += angleAmountR * angleFnR;
					angleL += angleAmountL * angleFnL;

					//Каждая вершина откладывается от предыдущей на segmentHeight под накопленным углом.
					//У оборотной поверхности стороны меняются местами
					if (isRevers)
					{
						// X is copied from the row above, so the curl is only in the Y-Z plane and
						// each column keeps its starting X.
						lSurfaceCoordsCurr[j] = lSurfaceCoordsCurr[j-3];
						lSurfaceCoordsCurr[j+1] = (float) (lSurfaceCoordsCurr[j-2] - segmentHeight * Math.cos(angleL));
						lSurfaceCoordsCurr[j+2] = (float) (lSurfaceCoordsCurr[j-1] + segmentHeight * Math.sin(angleL));
						lSurfaceCoordsCurr[k] = lSurfaceCoordsCurr[k-3];
						lSurfaceCoordsCurr[k+1] = (float) (lSurfaceCoordsCurr[k-2] - segmentHeight * Math.cos(angleR));
						lSurfaceCoordsCurr[k+2] = (float) (lSurfaceCoordsCurr[k-1] + segmentHeight * Math.sin(angleR));
					}
					else
					{
						lSurfaceCoordsCurr[j] = lSurfaceCoordsCurr[j-3];
						lSurfaceCoordsCurr[j+1] = (float) (lSurfaceCoordsCurr[j-2] - segmentHeight * Math.cos(angleR));
						lSurfaceCoordsCurr[j+2] = (float) (lSurfaceCoordsCurr[j-1] + segmentHeight * Math.sin(angleR));
						lSurfaceCoordsCurr[k] = lSurfaceCoordsCurr[k-3];
						lSurfaceCoordsCurr[k+1] = (float) (lSurfaceCoordsCurr[k-2] - segmentHeight * Math.cos(angleL));
						lSurfaceCoordsCurr[k+2] = (float) (lSurfaceCoordsCurr[k-1] + segmentHeight * Math.sin(angleL));
					}
				}
		}
	}

	
	/**
	 * The front is drawn before the back, and both share the same step, so the two faces bend
	 * together.
	 */
	public void draw(float[] mvpMatrix,int step) {
		//Текущие координаты вершин
			setAnimStep(step, mSurfaceCoordsInit, mSurfaceCoords,false);
			//Передняя поверхность
			mCurlSurface.draw(mvpMatrix, mSurfaceCoords);
			setAnimStep(step, mSurfaceCoordsInitBack, mSurfaceCoordsBack,true);
			 //Тут мы рисуем задник поверхности
			mCurlSurfaceBack.draw(mvpMatrix, mSurfaceCoordsBack);

	}


	
}
