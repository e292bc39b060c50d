// Stand-in for PhotoDraweeView's me.relex.photodraweeview.PhotoDraweeView: a Fresco SimpleDraweeView
// whose picture (fitted to the view) is zoomed by a pinch or a double tap and moved by a drag,
// through a Matrix applied when drawing. A long press goes to the OnLongClickListener.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mMinimumScale = 1.0f;
    private float mMediumScale = 1.75f;
    private float mMaximumScale = 3.0f;
    private int mImageWidth = -1;
    private int mImageHeight = -1;

    public PhotoDraweeView(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Steps medium, maximum, then back to minimum.
                float scale = getScale();
                float next = scale < mMediumScale - 0.01f ? mMediumScale
                        : scale < mMaximumScale - 0.01f ? mMaximumScale : mMinimumScale;
                zoomTo(next, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-dx, -dy);
                keepInView();
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setMinimumScale(float scale) {
        mMinimumScale = scale;
    }

    public void setMediumScale(float scale) {
        mMediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        mMaximumScale = scale;
    }

    /** Takes the decoded picture's size and shows it again at the minimum scale, top first. */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        resetMatrix();
    }

    private void resetMatrix() {
        mMatrix.reset();
        mMatrix.postScale(mMinimumScale, mMinimumScale, getWidth() / 2f, 0);
        keepInView();
        invalidate();
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(mMinimumScale, Math.min(mMaximumScale, scale));
        float factor = scale / getScale();
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
        invalidate();
    }

    /** The picture's rectangle on screen: fitted to the view, then through the matrix. */
    private RectF displayRect() {
        float w = getWidth();
        float h = getHeight();
        if (mImageWidth > 0 && mImageHeight > 0) {
            float fit = Math.min(w / mImageWidth, h / mImageHeight);
            float iw = mImageWidth * fit;
            float ih = mImageHeight * fit;
            mRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        } else {
            mRect.set(0, 0, w, h);
        }
        mMatrix.mapRect(mRect);
        return mRect;
    }

    /** Centres a side smaller than the view and leaves no gap at the edges of a larger one. */
    private void keepInView() {
        RectF r = displayRect();
        mMatrix.postTranslate(fix(r.left, r.right, getWidth()), fix(r.top, r.bottom, getHeight()));
    }

    private static float fix(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** A zoomed picture keeps a horizontal drag until its edge is reached, then the pager takes it. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = displayRect();
        return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
