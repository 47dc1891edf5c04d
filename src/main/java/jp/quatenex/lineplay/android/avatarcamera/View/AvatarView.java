/*
 * Draws one avatar image that the user can drag, pinch to scale, twist to rotate and tap to swap
 * between two image files. Touch events reach the gesture detectors only when the gesture starts
 * inside the image's scaled but unrotated box. The detector listeners update shared offset, scale
 * and rotation fields, and onDraw applies these around the moved center. onLayout depends on
 * onMeasure having run first, since it builds the initial box from the image size read there and
 * derives fixedScale from the view width. When a drag ends with the center outside the activity's
 * move area, the activity's remove popup is shown.
 */
package jp.quatenex.lineplay.android.avatarcamera.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;

import jp.quatenex.lineplay.android.avatarcamera.AvatarCameraActivity;
import jp.quatenex.lineplay.android.avatarcamera.GestureDetector.MoveGestureDetector;
import jp.quatenex.lineplay.android.avatarcamera.GestureDetector.RotateGestureDetector;

@SuppressLint("AppCompatCustomView")
public class AvatarView extends ImageView {

  private static final String TAG = "AvatarView";

  private Context mContext;
  /**
   * The two images reverseAvatar switches between: mImgFile2 goes with isRightSide true, mImgFile1
   * with false.
   */
  private File mImgFile1;
  private File mImgFile2;
  private AvatarCameraActivity mActivity;
  private File mCurrentImgFile;

  private MoveGestureDetector mMoveDetector;
  private ScaleGestureDetector mScaleDetector;
  private RotateGestureDetector mRotateDetector;
  private GestureDetector mGestureDetector;

  /**
   * Intrinsic size of the current drawable, read in onMeasure; onLayout centers a box of this size
   * in the view.
   */
  private int mInitWidth;
  private int mInitHeight;
  private int mInitRight;
  private int mInitBottom;
  private int mInitLeft;
  private int mInitTop;
  private int mInitCenterX;
  private int mInitCenterY;

  private int viewWidth;
  private int viewHeight;

  /**
   * Drag offset added to the initial box; zero keeps the image centered in the view.
   */
  private float mPosX = 0f;
  private float mPosY = 0f;

  /**
   * Rotation in degrees about the current center, lowered by each rotate delta.
   */
  private float mRotationDegrees = 0.f;

  private float fixedScale;
  private float mMinZoom;
  private float mMaxZoom;

  private boolean DEBUG = false;

  private Paint centerPaint = new Paint();
  private Paint borderPaint = new Paint();

  /**
   * Box and center from the last onDraw; onTouchEvent and moveAvatarToCenterIfNeeded read them, so
   * they trail the offset until the next draw.
   */
  private Rect CurrentRect = new Rect();
  private PointF CurrentCenter = new PointF();

  private Drawable drawable;

  boolean isRightSide = true;
  /**
   * User zoom that onDraw multiplies with fixedScale; ScaleListener keeps it between mMinZoom and
   * mMaxZoom.
   */
  private float mScaleFactor = 1.f;

  public AvatarView(Context context, AvatarCameraActivity activity, File imgFile1, File imgFile2) {
    super(context);

    mContext = context;
    mImgFile1 = imgFile1;
    mImgFile2 = imgFile2;
    // The second file is shown first, matching isRightSide starting as true.
    mCurrentImgFile = imgFile2;
    mActivity = activity;
    mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
    mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
    mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());
    mGestureDetector = new GestureDetector(mContext, new SingleTapConfirm());

    centerPaint.setColor(Color.BLUE);
    borderPaint.setColor(Color.GREEN);
    isRightSide = true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The current file is decoded again on every measure pass. onDraw paints only this cached
    // drawable, which the swap methods also refresh.
    setImageBitmap(BitmapFactory.decodeFile(mCurrentImgFile.getAbsolutePath()));
    drawable = getDrawable();
    // The box built in onLayout uses this size unscaled; fixedScale and the zoom are applied only
    // in onDraw.
    mInitWidth = drawable.getIntrinsicWidth(); // 캐릭터 그림크기 가져오기
    mInitHeight = drawable.getIntrinsicHeight(); // 캐릭터 그림크기 가져오기
    Log.d(TAG, "mInitWidth:" + mInitWidth);
    Log.d(TAG, "mInitHeight:" + mInitHeight);
  }

  /**
   * Replaces both files and shows the one for the current side without changing isRightSide, so a
   * later tap switches to the other new file.
   */
  public void changeAvatar(File file1, File file2) {
    mImgFile1 = file1;
    mImgFile2 = file2;
    if(isRightSide) {
      mImgFile2 = file2;
      mCurrentImgFile = file2;
    }else{
      mImgFile1 = file1;
      mCurrentImgFile = file1;
    }

    setImageDrawable(getDrawableFromBitmap(BitmapFactory.decodeFile(mCurrentImgFile.getAbsolutePath())));
    drawable = getDrawable();
  }

  /**
   * Toggles the side and shows that side's file. Position, scale and rotation are kept.
   */
  public void reverseAvatar() {
    if(isRightSide) {
      mCurrentImgFile = mImgFile1;
      isRightSide = false;
    }else{
      mCurrentImgFile = mImgFile2;
      isRightSide = true;
    }
    setImageDrawable(getDrawableFromBitmap(BitmapFactory.decodeFile(mCurrentImgFile.getAbsolutePath())));
    drawable = getDrawable();
  }

  public Drawable getDrawableFromBitmap(Bitmap bitmap){
    return new BitmapDrawable(bitmap);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Centers the initial box: a 1080 by 1920 view with a 400 by 600 image gives center (540, 960)
    // and a box from 340,660 to 740,1260.
    mInitCenterX = getWidth() / 2;
    mInitCenterY = getHeight() / 2;

    viewWidth = getWidth();
    viewHeight = getHeight();

    mInitLeft = mInitCenterX - mInitWidth / 2;
    mInitTop = mInitCenterY - mInitHeight / 2;
    mInitRight = mInitCenterX + mInitWidth / 2;
    mInitBottom = mInitCenterY + mInitHeight / 2;

    // The width is measured against 640. A 1080 wide view gives fixedScale 1.6875. The bounds 0.5
    // and 1.5 clamp mScaleFactor, which onDraw multiplies by fixedScale.
    fixedScale = viewWidth / 640f;
    mMinZoom = 1f / 2f;
    mMaxZoom = 3f / 2;

    invalidate();

    if (DEBUG) {
      Log.d(TAG, "viewWidth" + viewWidth);
      Log.d(TAG, "viewHeight:" + viewHeight);
      Log.d(TAG, "mInitCenterX" + mInitCenterX);
      Log.d(TAG, "mInitCenterY:" + mInitCenterY);
      Log.d(TAG, "mInitLeft" + mInitLeft);
      Log.d(TAG, "mInitTop:" + mInitTop);
      Log.d(TAG, "mInitRight:" + mInitRight);
      Log.d(TAG, "mInitBottom:" + mInitBottom);
      Log.d(TAG, "fixedScale:" + fixedScale);
      Log.d(TAG, "mMinZoom:" + mMinZoom);
      Log.d(TAG, "mMaxZoom:" + mMaxZoom);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Shifts the initial box by the drag offset; with offset (50, -20) the example box becomes
    // 390,640 to 790,1240.
    CurrentRect.set((int) (mInitLeft + mPosX), (int) (mInitTop + mPosY),
        (int) (mInitRight + mPosX), (int) (mInitBottom + mPosY));
    CurrentCenter.set((int) (mInitCenterX + mPosX), (int) (mInitCenterY + mPosY));

    if (DEBUG) {
      Log.d(TAG, "position:" + mPosX + "," + mPosY);
      Log.d(TAG, "mScaleFactor:" + mScaleFactor);
      Log.d(TAG, "CurrentCenter:" + CurrentCenter.x);
      Log.d(TAG, "CurrentCenter:" + CurrentCenter.y);
      Log.d(TAG, "CurrentRect.left:" + CurrentRect.left);
      Log.d(TAG, "CurrentRect.top:" + CurrentRect.top);
      Log.d(TAG, "CurrentRect.right:" + CurrentRect.right);
      Log.d(TAG, "CurrentRect.bottom:" + CurrentRect.bottom);
    }

    // Both transforms pivot on the moved center and the scale is uniform, so the image grows and
    // turns in place whatever their order; the drawable keeps its unscaled bounds.
    canvas.scale(fixedScale * mScaleFactor, fixedScale * mScaleFactor, CurrentCenter.x,
        CurrentCenter.y);
    canvas.rotate(mRotationDegrees, CurrentCenter.x, CurrentCenter.y);

    drawable.setBounds(CurrentRect.left, CurrentRect.top, CurrentRect.right, CurrentRect.bottom);
    drawable.draw(canvas);
    if (DEBUG) {
      canvas.drawCircle(CurrentCenter.x, CurrentCenter.y, 20, centerPaint);
      canvas.drawCircle(CurrentRect.left, CurrentRect.top, 5, borderPaint);
      canvas.drawCircle(CurrentRect.right, CurrentRect.top, 5, borderPaint);
      canvas.drawCircle(CurrentRect.left, CurrentRect.bottom, 5, borderPaint);
      canvas.drawCircle(CurrentRect.right, CurrentRect.bottom, 5, borderPaint);
      canvas
          .drawLine(CurrentRect.left, CurrentRect.top, CurrentRect.right, CurrentRect.top,
              borderPaint);
      canvas.drawLine(CurrentRect.right, CurrentRect.top, CurrentRect.right, CurrentRect.bottom,
          borderPaint);
      canvas.drawLine(CurrentRect.right, CurrentRect.bottom, CurrentRect.left, CurrentRect.bottom,
          borderPaint);
      canvas
          .drawLine(CurrentRect.left, CurrentRect.bottom, CurrentRect.left, CurrentRect.top,
              borderPaint);
    }
  }

  /**
   * Set on a down inside the hit box. A down outside returns false, so the rest of that gesture is
   * not delivered to this view.
   */
  boolean mStartAvatarArea;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Redraws on every event so the listeners' changes show; the hit box below still uses the
    // previous frame's center.
    invalidate();


    if (DEBUG) {
      Log.d(TAG, "mPosX:" + mPosX);
      Log.d(TAG, "mPosY:" + mPosY);

      Log.d(TAG, "event.getX:" + event.getX());
      Log.d(TAG, "event.getY:" + event.getY());
      Log.d(TAG, "event.getRawX:" + event.getRawX());
      Log.d(TAG, "event.getRawY:" + event.getRawY());

      Log.d(TAG, "CurrentRect.left:" + CurrentRect.left);
      Log.d(TAG, "CurrentRect.top:" + CurrentRect.top);
      Log.d(TAG, "CurrentRect.right:" + CurrentRect.right);
      Log.d(TAG, "CurrentRect.bottom:" + CurrentRect.bottom);
    }

    // The hit box is the unrotated image size times fixedScale and mScaleFactor around the last
    // drawn center. It ignores rotation.
    float fixLeft = CurrentCenter.x - mInitWidth * fixedScale * mScaleFactor / 2;
    float fixRight = CurrentCenter.x + mInitWidth * fixedScale * mScaleFactor / 2;
    float fixTop = CurrentCenter.y - mInitHeight * fixedScale * mScaleFactor / 2;
    float fixBottom = CurrentCenter.y + mInitHeight * fixedScale * mScaleFactor / 2;
    RectF fixRect = new RectF(fixLeft, fixTop, fixRight, fixBottom);
    if (DEBUG) {
      Log.d(TAG, "fixLeft:" + fixLeft);
      Log.d(TAG, "fixRight:" + fixRight);
      Log.d(TAG, "fixTop:" + fixTop);
      Log.d(TAG, "fixBottom:" + fixBottom);
    }

    // Only a down decides whether the gesture is claimed; the events after it reach the detectors
    // when that down was inside.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      boolean in = fixRect.contains(event.getX(), event.getY());
      if (in) {
        Log.d(TAG, "in!!");
        mStartAvatarArea = true;
        // All four detectors get the same event, so a tap, pinch, twist and drag can each be
        // recognized from one stream.
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
      } else {
        Log.d(TAG, "out!!");
        return false;
      }
    } else {
      if (mStartAvatarArea) {
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
      }
    }
    return true;
  }

  /**
   * Inclusive test against the activity's static move area, so a point exactly on an edge counts
   * as inside.
   */
  public boolean checkAvatarMoveArea(PointF position) {
      if ((position.x < AvatarCameraActivity.avatarMoveArea.left)
          || (position.x > AvatarCameraActivity.avatarMoveArea.right)) {
        return false;
      }

      if ((position.y < AvatarCameraActivity.avatarMoveArea.top)
          || (position.y > AvatarCameraActivity.avatarMoveArea.bottom)) {
        return false;
      }

      return true;
  }

  /**
   * Only when the last drawn center lies outside the move area does this zero the drag offset,
   * recentering the image; scale and rotation are kept.
   */
  public void moveAvatarToCenterIfNeeded() {
    boolean inMoveArea = checkAvatarMoveArea(CurrentCenter);
    if (!inMoveArea) {
      mPosX = 0f;
      mPosY = 0f;
      invalidate();
    }
  }

  private class SingleTapConfirm extends android.view.GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      Log.d(TAG, "onSingleTapUp");
      // A confirmed single tap switches to the other side's image.
      reverseAvatar();
      return true;
    }
  }

  private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

    private float mStartX;
    private float mStartY;

    @Override
    public boolean onMoveBegin(MoveGestureDetector detector) {
      mStartX = mPosX;
      mStartY = mPosY;
      return true;
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
      // Adds each focus delta to the offset; the next draw moves the box by the summed deltas.
      PointF d = detector.getFocusDelta();
      mPosX += d.x;
      mPosY += d.y;
      return true;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
      // Tests the last drawn center plus the final focus delta against the move area.
      PointF position = new PointF();
      PointF d = detector.getFocusDelta();
      position.x = CurrentCenter.x + d.x;
      position.y = CurrentCenter.y + d.y;

      Log.d(TAG, "onMoveEnd!!");
      if (!checkAvatarMoveArea(position)) {
        // Outside the area, each crossed axis has its offset set to half the area's extent,
        // negative past left or top and positive past right or bottom. With left 0 and right 1000,
        // a center past the left edge gives mPosX -500.
        mActivity.showRemovePopup();

        if (CurrentCenter.x + d.x < AvatarCameraActivity.avatarMoveArea.left) {
          mPosX = (AvatarCameraActivity.avatarMoveArea.left
              - AvatarCameraActivity.avatarMoveArea.right) / 2;
        }

        if (CurrentCenter.x + d.x > AvatarCameraActivity.avatarMoveArea.right) {
          mPosX = (AvatarCameraActivity.avatarMoveArea.right
              - AvatarCameraActivity.avatarMoveArea.left) / 2;
        }

        if (CurrentCenter.y + d.y < AvatarCameraActivity.avatarMoveArea.top) {
          mPosY = (AvatarCameraActivity.avatarMoveArea.top
              - AvatarCameraActivity.avatarMoveArea.bottom) / 2;
        }

        if (CurrentCenter.y + d.y > AvatarCameraActivity.avatarMoveArea.bottom) {
          mPosY = (AvatarCameraActivity.avatarMoveArea.bottom
              - AvatarCameraActivity.avatarMoveArea.top) / 2;
        }
      } else {
        mPosX += d.x;
        mPosY += d.y;
      }
    }
  }

  private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
      // Subtracts the detector's delta, so the canvas turns opposite to the sign the detector
      // reports.
      mRotationDegrees -= detector.getRotationDegreesDelta();
      return true;
    }
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // Multiplies in the pinch ratio, then clamps: 1.4 times 1.2 is 1.68, clamped to 1.5, and 0.6
      // times 0.5 is 0.3, raised to 0.5.
      mScaleFactor *= detector.getScaleFactor();
      mScaleFactor = Math.max(mMinZoom, Math.min(mScaleFactor, mMaxZoom));
      return true;
    }
  }

}
