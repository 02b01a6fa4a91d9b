/*
 * Paints one or more flag images over a face in a photo and returns the composited copy. The
 * constructor derives a flag rectangle and eye points from a detected face or a user selection,
 * and setFaceRectangle can replace them with explicit corners, eyes and rotation. setSourceBitmap
 * and setContext must be called before onBackground, which reads both. onBackground draws each
 * mask's flag into a transparent layer and GPU-blends it with a running texture that starts as the
 * source photo. Unless mIsChicks is set, it then trims the blend to an oval with holes at the
 * eyes, and draws the result over a copy of the source.
 */
package com.weltalix.faceflag.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.data.face.FaceVO;
import com.weltalix.faceflag.data.mask.MaskVO;
import com.weltalix.faceflag.utils.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class PaintFaceTask extends AbstractTask<Void, Void, Bitmap> {

	private Bitmap mSourceBitmap;
	private Context mContext;

	private PointF mFaceTL;
	private PointF mFaceTR;
	private PointF mFaceBL;
	private PointF mFaceBR;

	private PointF mEyeL;
	private PointF mEyeR;

	private Bitmap mFaceMask;
	private Bitmap mEyeMask;

	private MaskVO[] mMasks;
	/**
	 * When true the flag is drawn 13% of its height lower and is neither cut to the face oval nor
	 * pierced at the eyes.
	 */
	boolean mIsChicks;

	/**
	 * Rotation in degrees, applied about the centre of the flag and of each eye spot; it stays 0
	 * unless setFaceRectangle supplies it.
	 */
	private float mRotation;

	private RectF mRectFace;

	/**
	 * Flag rectangle in source-image pixels, used both to scale each flag image and to place it.
	 */
	private int mFlagWidth;
	private int mFlagHeight;
	private int mFlagPosX;
	private int mFlagPosY;

	/**
	 * Width of one eye spot, a quarter of the flag width; the spot's height is half this.
	 */
	private int mEyeWidth;
	int mDistanceTop;

	public void setSourceBitmap(Bitmap bitmap) {
		mSourceBitmap = bitmap;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the constructor's geometry: the flag becomes the bare face box with no enlargement,
	 * and the given eye points are taken as eye-spot centres, matching how onBackground offsets
	 * them.
	 */
	public void setFaceRectangle(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight, PointF eyeLeft, PointF eyeRight, float rotationZ) {

		mRectFace = new RectF(topLeft.x, topLeft.y, topRight.x, bottomRight.y);

		mFaceTL = topLeft;
		mFaceTR = topRight;
		mFaceBL = bottomLeft;
		mFaceBR = bottomRight;

		mEyeL = eyeLeft;
		mEyeR = eyeRight;
		mRotation = rotationZ;

		mFlagWidth = (int) (mFaceTR.x - mFaceTL.x);
		mFlagHeight = (int) (mFaceBL.y - mFaceTL.y);

		mFlagPosX = (int) mFaceTL.x;
		mFlagPosY = (int) mFaceTL.y;

		mEyeWidth = (int) (mFlagWidth * 0.25f);

	}

	/**
	 * With a FaceVO, its face rect is enlarged into a flag area and eye points are estimated; with
	 * a null vo, the selection rect is used as the flag area as is and eye points stay unset.
	 */
	public PaintFaceTask(FaceVO vo, MaskVO[] masks, boolean isChicks, RectF faceRect) {

		mMasks = masks;
		mIsChicks = isChicks;

		boolean usingFaceDetect = true;

		if (vo != null) {
			mRectFace = vo.getFaceRect();
		} else {
			// using Selection;
			mRectFace = faceRect;
			usingFaceDetect = false;
		}

		mFaceTL = new PointF(mRectFace.left, mRectFace.top);
		mFaceTR = new PointF(mRectFace.right, mRectFace.top);
		mFaceBL = new PointF(mRectFace.left, mRectFace.bottom);
		mFaceBR = new PointF(mRectFace.right, mRectFace.bottom);

		mFlagWidth = (int) (mFaceTR.x - mFaceTL.x);
		mFlagHeight = (int) (mFaceBL.y - mFaceTL.y);

		mFlagPosX = (int) mFaceTL.x;
		mFlagPosY = (int) mFaceTL.y;

		if (usingFaceDetect) {
			// Widens the detected box to fit the whole head: for a 100 px box at (200, 300),
			// addPos is 60, giving x 149, y 216, width 220 and height 321 (aspect 1.46).
			float addPos = mFlagWidth * 0.6f;

			mFlagPosX -= addPos * 0.85f;
			mFlagPosY -= (int) (addPos * 1.4f);

			mFlagWidth += (int) (addPos * 2);
			mFlagHeight = (int) (mFlagWidth * 1.46f);

			mEyeWidth = (int) (mFlagWidth * 0.25f);
			// Puts the eye row just above the flag's vertical middle: with the numbers above,
			// eyeWidth is 55, so 376 - 38.5 truncates to 337.
			mDistanceTop = (int) ((mFlagPosY + mFlagHeight / 2) - (mEyeWidth * 0.7f));

			mEyeL = new PointF(mFlagPosX + (mEyeWidth * 0.35f), mDistanceTop);
			mEyeR = new PointF((mFlagPosX + mFlagWidth) - (mEyeWidth * 1.67f), mDistanceTop);

			// Moves both points from the spot's top-left to its centre, since the spot is eyeWidth
			// by eyeWidth/2; integer division makes 55/2 = 27 and 55/4 = 13, the same offsets
			// onBackground subtracts.
			mEyeL.x = mEyeL.x + (mEyeWidth / 2);
			mEyeL.y = mEyeL.y + (mEyeWidth / 4);
			mEyeR.x = mEyeR.x + (mEyeWidth / 2);
			mEyeR.y = mEyeR.y + (mEyeWidth / 4);
		} else {
			mEyeWidth = (int) (mFlagWidth * 0.25f);
		}

	}

	/**
	 * Builds a fresh renderer and pixel buffer per call and tears them down after reading the
	 * pixels, so the filter passed in is destroyed and cannot be reused; the returned bitmap has
	 * the input's size.
	 */
	private Bitmap getBitmapWithFilter(Bitmap bitmap, GPUImageFilter filter) {
        // Renders the bitmap offscreen through the given filter.
        GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
        renderer.setImageBitmap(bitmap, false);
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setRenderer(renderer);
        renderer.setFilter(filter);
        Bitmap filteredBitmap = buffer.getBitmap();
        filter.destroy();
        renderer.deleteImage();
        buffer.destroy();

        return filteredBitmap;
    }

	@Override
	public Bitmap onBackground() {

		// Rounds the layers up to even dimensions: a 1001x750 source gives 1002x750, and the extra
		// column falls outside the source copy when drawn at the end.
		int w = mSourceBitmap.getWidth();
		int h = mSourceBitmap.getHeight();

		if ((w % 2) != 0) w++;
		if ((h % 2) != 0) h++;

		Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		if (mFaceMask != null) {
			mFaceMask.recycle();
		}

		// Oval that keeps only the face area of the blended image, scaled to the flag rectangle.
		mFaceMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bialy_owal_320), mFlagWidth, mFlagHeight, true);

		if (mEyeMask != null) {
			mEyeMask.recycle();
		}

		Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.eye_spot_big);
		temp = Bitmap.createScaledBitmap(temp, mEyeWidth, mEyeWidth / 2, true);

		// Keeps only alpha, so the eye spot acts as a pure coverage shape for the CLEAR paint.
		mEyeMask = convertToAlphaMask(temp);

		int totalMask = mMasks.length;

		Bitmap flagTextureBitmap = null;
		Bitmap tempBitmap = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Paint filterPaint = new Paint();
		filterPaint.setAntiAlias(true);
		// DST_IN keeps existing pixels only where the drawn oval is opaque.
		filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		Paint eyePaint = new Paint();
		eyePaint.setAntiAlias(true);
		// CLEAR erases pixels under the eye spot, so the source eyes show through after the final
		// draw.
		eyePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// if is chick
		int posY = mFlagPosY;
		if (mIsChicks) {
			// For a 321 px flag, 321 * 13 / 100 = 41.73, so the flag is lowered by 41 px.
			posY = mFlagPosY + (int) ((mFlagHeight * 13.0f) / 100.0f);
		}

		Canvas canvas = new Canvas();
		canvas.setBitmap(resultBitmap);
		PointF rotationCenter = getRotationCenter(0, 0, mFlagWidth, mFlagHeight);
		Matrix matrix = new Matrix();
		// Rotates the flag-sized bitmap about its own centre, then moves it to the flag position;
		// the face oval reuses this matrix.
		matrix.setRotate(mRotation, rotationCenter.x, rotationCenter.y);
		matrix.postTranslate(mFlagPosX, posY);

		for (int i = 0; i < totalMask; i++) {

			// The layer must be transparent outside the flag so the blend sees only this mask's
			// flag.
			resultBitmap.eraseColor(0);

			MaskVO maskVO = mMasks[i];
			String fileName = maskVO.getFile();
			int effect = maskVO.getEffect();
			int value = maskVO.getValue();

			Bitmap bitmap = BitmapUtils.getBitmapFromAsset(mContext, "flag/" + fileName);
			if (bitmap != null) {
				// Uses the mask value directly as paint alpha, so it is read on the 0 to 255
				// scale.
				paint.setAlpha(value);

				Bitmap scaleBMP = Bitmap.createScaledBitmap(bitmap, mFlagWidth, mFlagHeight, true);

				canvas.drawBitmap(scaleBMP, matrix, paint);

				if (scaleBMP != null) {
					scaleBMP.recycle();
					scaleBMP = null;
				}

				tempBitmap = null;

				GPUImageTwoInputFilter blendFilter = null;
				// Effect FilterBlend
				switch (effect) {
					case 1:
						blendFilter = new GPUImageColorBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 2:
						blendFilter = new GPUImageSoftLightBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 3:
						blendFilter = new GPUImageMultiplyBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 4:
						blendFilter = new GPUImageLuminosityBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 5:
						blendFilter = new GPUImageNormalBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 6:
						blendFilter = new GPUImageOverlayBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 7:
						blendFilter = new GPUImageHardLightBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					case 8:
						blendFilter = new GPUImageColorBurnBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
					default:
						blendFilter = new GPUImageOverlayBlendFilter();
						blendFilter.setBitmap(resultBitmap);
						break;
				}

				// The first loaded flag blends against a copy of the source photo; later flags
				// blend against the previous output, so layers accumulate in mask order. Each
				// input texture is recycled once its blended successor exists.
				if (flagTextureBitmap == null) {
					flagTextureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas flagCanvas = new Canvas(flagTextureBitmap);
					flagCanvas.drawBitmap(mSourceBitmap, 0, 0, null);
					tempBitmap = getBitmapWithFilter(flagTextureBitmap, blendFilter);
					flagTextureBitmap.recycle();
				} else {
					tempBitmap = getBitmapWithFilter(flagTextureBitmap, blendFilter);
					flagTextureBitmap.recycle();
				}

				flagTextureBitmap = tempBitmap;
			}
		}

		resultBitmap.eraseColor(0);
		// With no mask or no loadable flag there is no texture, and the face is left unpainted.
		if (flagTextureBitmap != null)
			canvas.drawBitmap(flagTextureBitmap, 0, 0, null);

		// Outside chicks mode the oval trims the blend to the face and both eye spots are punched
		// out; the eye points are read here, so the detection branch or setFaceRectangle must have
		// set them.
		if (!mIsChicks) {
			canvas.drawBitmap(mFaceMask, matrix, filterPaint);

			// eyes mask
			rotationCenter = getRotationCenter(0, 0, mEyeMask.getWidth(), mEyeMask.getHeight());
			matrix = new Matrix();
			matrix.setRotate(mRotation, rotationCenter.x, rotationCenter.y);
			// Eye points are spot centres, so half the spot width and height (eyeWidth/2,
			// eyeWidth/4) are subtracted to reach its top-left.
			matrix.postTranslate(mEyeL.x - (mEyeWidth / 2), mEyeL.y - (mEyeWidth / 4));
			canvas.drawBitmap(mEyeMask, matrix, eyePaint);

			matrix = new Matrix();
			matrix.setRotate(mRotation, rotationCenter.x, rotationCenter.y);
			matrix.postTranslate(mEyeR.x - (mEyeWidth / 2), mEyeR.y - (mEyeWidth / 4));
			canvas.drawBitmap(mEyeMask, matrix, eyePaint);
		}

		// get resultBitmap
		Bitmap mutableBitmap = mSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Draws the composited layer over an editable copy, leaving the source bitmap's pixels
		// unchanged.
		Canvas finalCanvas = new Canvas(mutableBitmap);
		finalCanvas.drawBitmap(resultBitmap, 0, 0, null);

		resultBitmap.recycle();
		resultBitmap = null;

		return mutableBitmap;
	}

	/**
	 * Centre of a box, used as the pivot so rotation does not shift the drawn bitmap.
	 */
	private PointF getRotationCenter(int x, int y, int width, int height) {
		return new PointF(x + (width * 0.5f), y + (height * 0.5f));
	}

	/**
	 * Also returns true for 0, since 0 & -1 is 0.
	 */
	private boolean isPowerOfTwo(int x) {

		return (x & (x - 1)) == 0;

	}

	private Bitmap convertToAlphaMask(Bitmap b) {
		Bitmap a = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(a);
		c.drawBitmap(b, 0.0f, 0.0f, null);
		return a;
	}

	/**
	 * Smallest power of two not below w: 100 gives 128, 128 gives 128, and any w up to 1 gives 1.
	 */
	private int getPowerOfTwo(int w) {

		int size = 1;

		while (size < w)

			size = size << 1;

		return size;

	}

	/**
	 * Get opacity value.
	 * 
	 * @param percent
	 *            Value between 0 - 100%
	 * 
	 * @return Value between 0 - 255
	 * */
	private int getValue(int percent) {
		// 50 percent gives 127.5, which truncates to 127; 100 percent gives 255.
		float alphaMask = (float) (percent * 2.55f);
		return (int) alphaMask;
	}

	/**
	 * Reports the unshifted flag rectangle, without the chicks offset that onBackground applies.
	 */
	public RectF getFlagRect() {
		return new RectF(mFlagPosX, mFlagPosY, mFlagPosX + mFlagWidth, mFlagPosY + mFlagHeight);
	}

	/**
	 * Returns the stored point itself, so changes made by the caller alter what onBackground
	 * draws.
	 */
	public PointF getEyeL() {
		return mEyeL;
	}

	public PointF getEyeR() {
		return mEyeR;
	}

	/**
	 * Recycles the two mask bitmaps this task created, but only drops its references to the source
	 * bitmap, context and masks.
	 */
	@Override
	public void release() {
		super.release();

		// dispose objects here
		mRectFace = null;
		mFaceTL = null;
		mFaceTR = null;
		mFaceBL = null;
		mFaceBR = null;

		mEyeL = null;
		mEyeR = null;

		if (mFaceMask != null) {
			mFaceMask.recycle();
			mFaceMask = null;
		}

		if (mEyeMask != null) {
			mEyeMask.recycle();
			mEyeMask = null;
		}

		mContext = null;
		mSourceBitmap = null;
		mMasks = null;

	}

}
