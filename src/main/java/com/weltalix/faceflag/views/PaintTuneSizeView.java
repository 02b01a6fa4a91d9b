/*
 * Lets the user adjust a face box and two eye marks drawn over an image. The box can be moved,
 * resized by its sides and three of its corners, and rotated by dragging its bottom-right corner,
 * and each eye mark can be dragged. activate maps the caller's coordinates into view pixels with
 * the constructor's scale and offset, then attaches the touch listener. Each gesture is hit-tested
 * on down against mSourceRect and the eyes, replayed on every move into mDestinationRect and the
 * destination eyes, and committed back into the source fields on up. accept maps the result back
 * to the caller's coordinates and hands it to the Listener, while cancel and release only detach
 * input. activate must run before the view draws or gets touches, since the points and rects are
 * created there.
 */
package com.weltalix.faceflag.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PaintTuneSizeView extends View
{
  private static final String TAG = "PaintTuneSizeView";

  /**
   * Sizes in dp; the pixel versions used at run time are mEyeRadius, mEyeTouchTolerance,
   * mStrokeWidth and mTouchTolerance below.
   */
  private static final int EYE_RADIUS = 20;
  private static final int EYE_TOUCH_TOLERANCE = 40;
  private static final int STROKE_WIDTH = 2;
  private static final int TOUCH_TOLERANCE = 20;

  public interface Listener
  {
    /**
     * Called from accept with the four unrotated corners and the eyes mapped back to the caller's
     * coordinates, and the rotation in degrees; the points passed are this view's own fields, not
     * copies.
     */
    void onUpdateSize(PointF tl, PointF tr, PointF bl, PointF br, PointF eyeL, PointF eyeR, float rotation);
  }

  // Displayed face size
  private PointF mFaceTL;
  private PointF mFaceTR;
  private PointF mFaceBL;
  private PointF mFaceBR;

  // Eye positions
  private PointF mEyeL;
  private PointF mEyeR;

  /**
   * Measured size of the view, and the bounds that touch points and dragged edges are clamped to.
   */
  int mWidth, mHeight; // Parameters
  private Listener mListener;
  /**
   * Reciprocal of the constructor's scale: a caller coordinate v becomes mScaleX * v + mOffsetX in
   * view pixels. With scaleX 0.5 and offsetX 10, x 40 maps to 2*40+10 = 90, and accept maps 90
   * back with (90-10)*0.5 = 40.
   */
  float mScaleX;
  float mScaleY;
  int mOffsetX;
  int mOffsetY;
  Paint mPaint;
  /**
   * Touch position at ACTION_DOWN; move offsets are measured from it, so each move applies the
   * whole drag since down, not one step.
   */
  PointF mTouchDown;
  /**
   * Scratch point for getRotatedPoint; its value is overwritten on every call.
   */
  private PointF mHelperPoint;
  /**
   * Angle in degrees of the unrotated bottom-right corner seen from the rect centre, taken on down
   * so that rotation is measured relative to it.
   */
  private double mAngleAtStart;

  /**
   * mSourceRect is the unrotated box in view pixels as it stood when the gesture began;
   * mDestinationRect is rebuilt from it on each move, drawn, and copied back into mSourceRect on
   * up.
   */
  private Rect mSourceRect, mDestinationRect;

  /**
   * Live eye positions during a drag, drawn by onDraw; mEyeL and mEyeR keep the positions from
   * before the gesture.
   */
  private PointF mDestinationEyeR;
  private PointF mDestinationEyeL;

  /**
   * Field initializers run after super(context) returns, so toDP can read the display metrics
   * here.
   */
  int mEyeRadius = toDP(EYE_RADIUS);
  int mEyeTouchTolerance = toDP(EYE_TOUCH_TOLERANCE);

  /**
   * Rotation of the box in degrees, applied with canvas.rotate, which turns clockwise on screen
   * since y grows downward.
   */
  private float mFaceRotation = 0;

  /**
   * Hit flags set on ACTION_DOWN. Several can be true together, e.g. a touch on the left edge is
   * both left side and inside; ACTION_MOVE picks one in a fixed order: eyes, then bottom-right,
   * bottom-left, top-left and top-right corners, then left, right, top and bottom sides, then
   * inside.
   */
  private boolean mIsBLCorner = false;
  private boolean mIsBRCorner = false;
  private boolean mIsBottomSide = false;
  private boolean mIsInsideRectangle = false;
  private boolean mIsLeftEye = false;
  private boolean mIsLeftSide = false;
  private boolean mIsRightEye = false;
  private boolean mIsRightSide = false;
  private boolean mIsTLCorner = false;
  private boolean mIsTRCorner = false;
  private boolean mIsTopSide = false;

  View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
  {
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      // Only the first pointer to go down drives the gesture; events from any other pointer return
      // false and are not consumed. mPointerId is cleared again on ACTION_UP.
      int pointerIndex = event.getActionIndex();
      int pointerID = event.getPointerId(pointerIndex);
      if (mPointerId == -1)
        mPointerId = pointerID;
      if (mPointerId != pointerID)
        return false;

      int action = event.getActionMasked();
      float x = event.getX();
      float y = event.getY();

      PaintTuneSizeView.this.onTouch(action, x, y);

      return true;
    }
  };

  /**
   * Id of the pointer that owns the current gesture, or -1 when none is down.
   */
  public int mPointerId = -1;

  int mStrokePointWidth = toDP(12);
  int mStrokeWidth = toDP(STROKE_WIDTH);
  int mTouchTolerance = toDP(TOUCH_TOLERANCE);

  /**
   * width and height become the measured size; scaleX and scaleY are stored as reciprocals, so a
   * zero scale would make the mapping infinite.
   */
  public PaintTuneSizeView(Context context, int width, int height, Listener listener, float scaleX, float scaleY, int offsetX, int offsetY)
  {
    super(context);

    mWidth = width;
    mHeight = height;
    mListener = listener;
    mScaleX = 1 / scaleX;
    mScaleY = 1 / scaleY;
    mOffsetX = offsetX;
    mOffsetY = offsetY;

    // One green anti-aliased stroke paint serves every draw call; onDraw changes its width between
    // the box, the handle dot and the eyes.
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setAntiAlias(true);
    mPaint.setStrokeWidth(mStrokeWidth);
    mPaint.setStrokeCap(Paint.Cap.SQUARE);
    mPaint.setStrokeJoin(Paint.Join.MITER);
    mPaint.setARGB(255, 11, 211, 24);

    mTouchDown = new PointF();
    mHelperPoint = new PointF();
  }

  public float getFaceRotation()
  {
    return mFaceRotation;
  }

  /**
   * Takes the face rect and eyes in the caller's coordinates, maps each into view pixels and
   * resets both source and destination state to them, so an earlier unsaved edit is discarded.
   * Casting to int for mSourceRect drops fractions of a pixel.
   */
  public void activate(RectF faceRect, PointF eyeL, PointF eyeR, float faceRotation)
  {
    mFaceRotation = faceRotation;
    mFaceTL = new PointF(mScaleX * faceRect.left + mOffsetX, mScaleY * faceRect.top + mOffsetY);
    mFaceTR = new PointF(mScaleX * faceRect.right + mOffsetX, mScaleY * faceRect.top + mOffsetY);
    mFaceBL = new PointF(mScaleX * faceRect.left + mOffsetX, mScaleY * faceRect.bottom + mOffsetY);
    mFaceBR = new PointF(mScaleX * faceRect.right + mOffsetX, mScaleY * faceRect.bottom + mOffsetY);
    mEyeL = new PointF(mScaleX * eyeL.x + mOffsetX, mScaleY * eyeL.y + mOffsetY);
    mEyeR = new PointF(mScaleX * eyeR.x + mOffsetX, mScaleY * eyeR.y + mOffsetY);
    mSourceRect = new Rect((int)mFaceTL.x, (int)mFaceTL.y, (int)mFaceBR.x, (int)mFaceBR.y);
    mDestinationRect = new Rect(mSourceRect);
    mDestinationEyeL = new PointF(mEyeL.x, mEyeL.y);
    mDestinationEyeR = new PointF(mEyeR.x, mEyeR.y);

    setOnTouchListener(mOnTouchListener);

    invalidate(mSourceRect);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Reports the size given to the constructor, whatever the parent's measure specs.
    setMeasuredDimension(mWidth, mHeight);
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.save();
    // Box and handle are drawn in a frame rotated about mDestinationRect's centre; restore comes
    // before the eyes so they stay unrotated, matching the unrotated eye hit tests.
    canvas.rotate(mFaceRotation, mDestinationRect.centerX(), mDestinationRect.centerY()); // rotating around the center
    mPaint.setStrokeWidth(mStrokeWidth);
    canvas.drawRect(mDestinationRect, mPaint);
    mPaint.setStrokeWidth(mStrokePointWidth);
    // The thick dot at the bottom-right corner marks the handle that rotates the box.
    canvas.drawPoint(mDestinationRect.right, mDestinationRect.bottom, mPaint);
    canvas.restore();
    mPaint.setStrokeWidth(mStrokeWidth);
    canvas.drawCircle(mDestinationEyeL.x, mDestinationEyeL.y, mEyeRadius, mPaint);
    canvas.drawCircle(mDestinationEyeR.x, mDestinationEyeR.y, mEyeRadius, mPaint);
    canvas.drawPoint(mDestinationEyeL.x, mDestinationEyeL.y, mPaint);
    canvas.drawPoint(mDestinationEyeR.x, mDestinationEyeR.y, mPaint);
  }

  /**
   * Handles down, move and up in view pixels; other actions fall through the switch and change
   * nothing.
   */
  public void onTouch(int action, float fx, float fy)
  {
    int x = (int)fx;
    int y = (int)fy;
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        mTouchDown.set(fx, fy);
        mIsInsideRectangle = isInsideRectangle(x, y);
        mIsLeftSide = isLeftSide(x, y);
        mIsRightSide = isRightSide(x, y);
        mIsTopSide = isTopSide(x, y);
        mIsBottomSide = isBottomSide(x, y);
        mIsBRCorner = isBRCorner(x, y);
        mIsBLCorner = isBLCorner(x, y);
        mIsTLCorner = isTLCorner(x, y);
        mIsTRCorner = isTRCorner(x, y);
        mIsLeftEye = isLeftEye(x, y);
        mIsRightEye = isRightEye(x, y);
        // Example: for a rect centred at (100,100) with bottom-right at (150,150), atan2(50,50)
        // gives 45 degrees.
        mAngleAtStart = Math.toDegrees(Math.atan2(mSourceRect.bottom - mSourceRect.centerY(), mSourceRect.right - mSourceRect.centerX()));
        break;
      case MotionEvent.ACTION_MOVE:
        // The touch is clamped into the view, so a drag cannot push offsets past its edges.
        if (x < 0)
          x = 0;
        if (x > mWidth)
          x = mWidth;
        if (y < 0)
          y = 0;
        if (y > mHeight)
          y = mHeight;
        // Offsets run from the down point, and every branch below starts again from mSourceRect or
        // mEyeL/mEyeR, so repeated moves do not add up.
        int offsetX = (int)(x - mTouchDown.x);
        int offsetY = (int)(y - mTouchDown.y);
        if (mIsLeftEye)
        {
          mDestinationEyeL.set(mEyeL);
          mDestinationEyeL.offset(offsetX, offsetY);
          invalidate();
        }
        else if (mIsRightEye)
        {
          mDestinationEyeR.set(mEyeR);
          mDestinationEyeR.offset(offsetX, offsetY);
          invalidate();
        }
        else if (mIsBRCorner)
        {
          mDestinationRect.set(mSourceRect);
          // The new rotation is the touch angle about the centre minus the start angle, and the
          // box keeps its size. Continuing the 45-degree example, a touch at (100,170) gives
          // atan2(70,0) = 90, so the rotation becomes 45 degrees.
          mFaceRotation = (float)(Math.toDegrees(Math.atan2(y - mSourceRect.centerY(), x - mSourceRect.centerX())) - mAngleAtStart);
          invalidate();
        }
        else if (mIsBLCorner)
        {
          int left;
          int bottom;
          mDestinationRect.set(mSourceRect);
          // Left is held between mTouchTolerance and right minus mTouchTolerance. With a tolerance
          // of 20 px, left 50 and right 200, offsetX -40 gives 10, raised to 20; offsetX +170
          // gives 220, lowered to 180. The upper limit is applied last, so it wins if the two
          // cross.
          left = mDestinationRect.left + offsetX;
          int right = mDestinationRect.right;
          int leftMax = right - mTouchTolerance;
          if (left < mTouchTolerance)
            left = mTouchTolerance;
          mDestinationRect.left = (left < leftMax) ? left : leftMax;
          // Bottom stays at least mTouchTolerance below top and at least mTouchTolerance above the
          // view's bottom edge; the upper limit is applied last.
          bottom = mDestinationRect.bottom + offsetY;
          int top = mDestinationRect.top;
          int bottomMin = top + mTouchTolerance;
          if (bottom < bottomMin)
            bottom = bottomMin;
          int bottomMax = mHeight - mTouchTolerance;
          mDestinationRect.bottom = (bottom < bottomMax) ? bottom : bottomMax;
          invalidate();
        }
        else if (mIsTLCorner)
        {
          mDestinationRect.set(mSourceRect);
          int left = mDestinationRect.left + offsetX;
          int right = mDestinationRect.right;
          int leftMax = right - mTouchTolerance;
          if (left < mTouchTolerance)
            left = mTouchTolerance;
          mDestinationRect.left = (left < leftMax) ? left : leftMax;
          // Top is kept at least mTouchTolerance from the view top and mTouchTolerance above the
          // bottom edge.
          int top = mDestinationRect.top + offsetY;
          int bottom = mDestinationRect.bottom;
          int topMax = bottom - mTouchTolerance;
          if (top < mTouchTolerance)
            top = mTouchTolerance;
          mDestinationRect.top = (top < topMax) ? top : topMax;
          invalidate();
        }
        else if (mIsTRCorner)
        {
          mDestinationRect.set(mSourceRect);
          // Right is capped at the view width minus mTouchTolerance first, then raised to at least
          // left plus mTouchTolerance, so the minimum width wins if they cross.
          int right = mDestinationRect.right + offsetX;
          int left = mDestinationRect.left;
          int rightMin = left + mTouchTolerance;
          int rightMax = mWidth - mTouchTolerance;
          if (right > rightMax)
            right = rightMax;
          mDestinationRect.right = (right > rightMin) ? right : rightMin;
          int top = mDestinationRect.top + offsetY;
          int bottom = mDestinationRect.bottom;
          int topMax = bottom - mTouchTolerance;
          if (top < mTouchTolerance)
            top = mTouchTolerance;
          mDestinationRect.top = (top < topMax) ? top : topMax;
          invalidate();
        }
        else if (mIsLeftSide)
        {
          mDestinationRect.set(mSourceRect);
          int left = mDestinationRect.left + offsetX;
          int right = mDestinationRect.right;
          int leftMax = right - mTouchTolerance;
          if (left < mTouchTolerance)
            left = mTouchTolerance;
          mDestinationRect.left = (left < leftMax) ? left : leftMax;
          invalidate();
        }
        else if (mIsRightSide)
        {
          mDestinationRect.set(mSourceRect);
          int right = mDestinationRect.right + offsetX;
          int left = mDestinationRect.left;
          int rightMin = left + mTouchTolerance;
          int rightMax = mWidth - mTouchTolerance;
          if (right > rightMax)
            right = rightMax;
          mDestinationRect.right = (right > rightMin) ? right : rightMin;
          invalidate();
        }
        else if (mIsTopSide)
        {
          mDestinationRect.set(mSourceRect);
          int top = mDestinationRect.top + offsetY;
          int bottom = mDestinationRect.bottom;
          int topMax = bottom - mTouchTolerance;
          if (top < mTouchTolerance)
            top = mTouchTolerance;
          mDestinationRect.top = (top < topMax) ? top : topMax;
          invalidate();
        }
        else if (mIsBottomSide)
        {
          mDestinationRect.set(mSourceRect);
          int bottom = mDestinationRect.bottom + offsetY;
          int top = mDestinationRect.top;
          int bottomMin = top + mTouchTolerance;
          int bottomMax = mHeight - mTouchTolerance;
          if (bottom < bottomMin)
            bottom = bottomMin;
          mDestinationRect.bottom = (bottom < bottomMax) ? bottom : bottomMax;
          invalidate();
        }
        else if (mIsInsideRectangle)
        {
          mDestinationRect.set(mSourceRect);
          // The rect is kept inside the view, as the edges are when they are dragged.
          offsetX = Math.max(-mSourceRect.left, Math.min(offsetX, mWidth - mSourceRect.right));
          offsetY = Math.max(-mSourceRect.top, Math.min(offsetY, mHeight - mSourceRect.bottom));
          mDestinationRect.offset(offsetX, offsetY);
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
      {
        // The edited box and eyes become the starting state for the next gesture; mFaceRotation
        // was already set during moves and is kept.
        mPointerId = -1;

        // Save face rectangle coordinates

        mSourceRect.set(mDestinationRect);

        // Save eye position

        mEyeL.set(mDestinationEyeL);
        mEyeR.set(mDestinationEyeR);
        break;
      }
    }
  }

  private double toRadians()
  {
    return Math.toRadians(mFaceRotation);
  }

  /**
   * Rotates a point by mFaceRotation about mSourceRect's centre, in the same clockwise sense as
   * canvas.rotate, to find where a corner appears on screen. At 90 degrees with centre (100,100),
   * corner (150,150) maps to (50,150). The result lives in mHelperPoint and is replaced by the
   * next call.
   */
  private PointF getRotatedPoint(int xPoint, int yPoint)
  {
    if (mHelperPoint == null)
      mHelperPoint = new PointF();

    int xCenter = mSourceRect.centerX();
    int yCenter = mSourceRect.centerY();
    double cosa = Math.cos(toRadians());
    double sina = Math.sin(toRadians());
    double xCentered = xPoint - xCenter;
    double yCentered = yPoint - yCenter;
    mHelperPoint.x = (float)(xCenter + (xCentered * cosa) - (yCentered * sina));
    mHelperPoint.y = (float)(yCenter + (xCentered * sina) + (yCentered * cosa));
    return mHelperPoint;
  }

  /**
   * The touch point turned back by mFaceRotation about the source rect centre, so that it can be
   * tested against the unrotated rect. A new point is returned.
   */
  private PointF getUnrotatedPoint(int xPoint, int yPoint)
  {
    double cosa = Math.cos(-toRadians());
    double sina = Math.sin(-toRadians());
    double xCentered = xPoint - mSourceRect.centerX();
    double yCentered = yPoint - mSourceRect.centerY();
    return new PointF((float)(mSourceRect.centerX() + (xCentered * cosa) - (yCentered * sina)), (float)(mSourceRect.centerY() + (xCentered * sina) + (yCentered * cosa)));
  }

  /**
   * Point-in-rect test after undoing the rotation, so it follows the drawn, rotated box.
   */
  private boolean isInsideRectangle(int x, int y)
  {
    PointF touch = getUnrotatedPoint(x, y);
    return mSourceRect.contains((int)touch.x, (int)touch.y);
  }

  /**
   * True when the unrotated touch lies within the edge's span and within mTouchTolerance of the
   * edge line on either side; the other three sides test the same way.
   */
  private boolean isLeftSide(int x, int y)
  {
    int left = mSourceRect.left;
    int top = mSourceRect.top;
    int bottom = mSourceRect.bottom;
    PointF touch = getUnrotatedPoint(x, y);
    return (touch.y >= top) && (touch.y <= bottom) && (Math.abs(left - touch.x) <= mTouchTolerance);
  }

  private boolean isRightSide(int x, int y)
  {
    int right = mSourceRect.right;
    int bottom = mSourceRect.bottom;
    int top = mSourceRect.top;
    PointF touch = getUnrotatedPoint(x, y);
    return (touch.y >= top) && (touch.y <= bottom) && (Math.abs(right - touch.x) <= mTouchTolerance);
  }

  private boolean isTopSide(int x, int y)
  {
    int left = mSourceRect.left;
    int right = mSourceRect.right;
    int top = mSourceRect.top;
    PointF touch = getUnrotatedPoint(x, y);
    return (touch.x >= left) && (touch.x <= right) && (Math.abs(top - touch.y) <= mTouchTolerance);
  }

  private boolean isBottomSide(int x, int y)
  {
    int left = mSourceRect.left;
    int right = mSourceRect.right;
    int bottom = mSourceRect.bottom;
    PointF touch = getUnrotatedPoint(x, y);
    return (touch.x >= left) && (touch.x <= right) && (Math.abs(bottom - touch.y) <= mTouchTolerance);
  }

  /**
   * Corner hits use a square of mTouchTolerance around the rotated corner, tested directly in
   * screen coordinates.
   */
  private boolean isBRCorner(int x, int y)
  {
    PointF rotatedPoint = getRotatedPoint(mSourceRect.right, mSourceRect.bottom);
    return !(Math.abs(rotatedPoint.y - y) > mTouchTolerance) && !(Math.abs(rotatedPoint.x - x) > mTouchTolerance);
  }

  private boolean isBLCorner(int x, int y)
  {
    PointF rotatedPoint = getRotatedPoint(mSourceRect.left, mSourceRect.bottom);
    return !(Math.abs(rotatedPoint.y - y) > mTouchTolerance) && !(Math.abs(rotatedPoint.x - x) > mTouchTolerance);
  }

  private boolean isTRCorner(int x, int y)
  {
    PointF rotatedPoint = getRotatedPoint(mSourceRect.right, mSourceRect.top);
    return !(Math.abs(rotatedPoint.y - y) > mTouchTolerance) && !(Math.abs(rotatedPoint.x - x) > mTouchTolerance);
  }

  private boolean isTLCorner(int x, int y)
  {
    PointF rotatedPoint = getRotatedPoint(mSourceRect.left, mSourceRect.top);
    return !(Math.abs(rotatedPoint.y - y) > mTouchTolerance) && !(Math.abs(rotatedPoint.x - x) > mTouchTolerance);
  }

  /**
   * Eyes are tested in screen coordinates with a square of mEyeTouchTolerance around mEyeL, which
   * changes only on up.
   */
  private boolean isLeftEye(int x, int y)
  {
    return !(Math.abs(mEyeL.y - y) > mEyeTouchTolerance) && !(Math.abs(mEyeL.x - x) > mEyeTouchTolerance);
  }

  private boolean isRightEye(int x, int y)
  {
    return !(Math.abs(mEyeR.y - y) > mEyeTouchTolerance) && !(Math.abs(mEyeR.x - x) > mEyeTouchTolerance);
  }

  /**
   * Stops taking touches; the edited state stays as it is and nothing is reported.
   */
  public void cancel()
  {
    setOnTouchListener(null);
  }

  /**
   * Maps the destination box back with the constructor's scale (1 / mScaleX) and offset, writes it
   * into the four corner fields and passes them to the listener with the rotation. The corner and
   * eye fields are overwritten in place, so afterward they hold caller coordinates, not view
   * pixels.
   */
  public void accept()
  {
    setOnTouchListener(null);
    float scaleX = 1 / mScaleX;
    float scaleY = 1 / mScaleY;

    mFaceTL.set((mDestinationRect.left - mOffsetX) * scaleX, (mDestinationRect.top - mOffsetY) * scaleY);
    mFaceTR.set((mDestinationRect.right - mOffsetX) * scaleX, (mDestinationRect.top - mOffsetY) * scaleY);
    mFaceBL.set((mDestinationRect.left - mOffsetX) * scaleX, (mDestinationRect.bottom - mOffsetY) * scaleY);
    mFaceBR.set((mDestinationRect.right - mOffsetX) * scaleX, (mDestinationRect.bottom - mOffsetY) * scaleY);

    // Eyes are read from mEyeL/mEyeR, which equal the destination eyes once the last gesture has
    // ended.
    mEyeL.set((mEyeL.x - mOffsetX) * scaleX, (mEyeL.y - mOffsetY) * scaleY);
    mEyeR.set((mEyeR.x - mOffsetX) * scaleX, (mEyeR.y - mOffsetY) * scaleY);

    mListener.onUpdateSize(mFaceTL, mFaceTR, mFaceBL, mFaceBR, mEyeL, mEyeR, mFaceRotation);
  }

  /**
   * Drops the listener and touch handling.
   */
  public void release()
  {
    mListener = null;
    setOnTouchListener(null);
  }

  /**
   * Converts dp to pixels for this display, cut toward zero; at density 2, 12 dp becomes 24.
   */
  public int toDP(float dp)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  /**
   * These return the stored objects themselves, in view pixels until accept and in caller
   * coordinates after it, so changes made to them reach this view.
   */
  public PointF getFaceTL() { return mFaceTL; }

  public PointF getFaceTR() { return mFaceTR; }

  public PointF getFaceBL() { return mFaceBL; }

  public PointF getFaceBR() { return mFaceBR; }

  /**
   * Maps the live destination eye back to caller coordinates into a new point without touching
   * stored state; 1 / mScaleX is the constructor's scaleX.
   */
  public PointF getEyeL() { return new PointF(1 / mScaleX * (mDestinationEyeL.x - mOffsetX), 1 / mScaleY * (mDestinationEyeL.y - mOffsetY)); }

  public PointF getEyeR() { return new PointF(1 / mScaleX * (mDestinationEyeR.x - mOffsetX), 1 / mScaleY * (mDestinationEyeR.y - mOffsetY)); }

  /**
   * The same mapping as accept for the live box, into a new Rect; each edge is cut toward zero and
   * no rotation is applied.
   */
  public Rect getDestinationRect()
  {
    float scaleX = 1 / mScaleX;
    float scaleY = 1 / mScaleY;
    return new Rect((int)(scaleX * (mDestinationRect.left - mOffsetX)), (int)(scaleY * (mDestinationRect.top - mOffsetY)), (int)(scaleX * (mDestinationRect.right - mOffsetX)), (int)(scaleY * (mDestinationRect.bottom - mOffsetY)));
  }
}
