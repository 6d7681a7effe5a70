/*
 * Shows a bitmap behind a fixed crop box that the user drags with one finger and pinch-zooms with
 * two, then springs the image back so it covers the box and stays under a zoom limit. Touch events
 * rebuild bitmapMatrix from savedMatrix, which is captured when a gesture starts. When a finger
 * lifts, settleBitmap measures the bitmap against cropRect1. startAnimation then writes the final
 * matrix at once, while drawBitmapFrame interpolates toward it from animStartMatrix over
 * animDuration milliseconds. The box and the fitted scale both depend on onSizeChanged, so
 * setBitmap defers fitting until sizeReady is set.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.R;

import unnamed.BitmapUtil;

public class AccountSdkPhotoCropView extends View {
    private static final int MODE_IDLE = 0;
    private static final int MODE_TWO = 2;
    private static final int MODE_ONE = 1;
    public int touchMode = MODE_IDLE; // 0->idle  1->single finger drag  2->two finger zoom
    public PointF startPoint = new PointF(); // only for single finger
    public PointF midPoint = new PointF(); // only for multi finger
    public float startSpacing = 1f;   // only for multi finger

    //position & scale
    public Bitmap bitmap; // bitmap to process
    public boolean sizeReady = false; // onSizeChanged has been executed

    /**
     * Scratch buffer shared by readMatrixValues and settleBitmap; each call overwrites it.
     */
    public float[] matrixValues = new float[9];
    public Matrix bitmapMatrix = new Matrix();   // scale + tran
    /**
     * Snapshot taken at ACTION_DOWN and ACTION_POINTER_DOWN; every move restarts from it, so
     * offsets and pinch ratios are totals since the gesture began, not per-event deltas.
     */
    public Matrix savedMatrix = new Matrix();

    public PointF viewCenter = new PointF();

    /**
     * bitmapLeft and bitmapTop are where the scaled bitmap's corner would sit if it were centred
     * in the view; translateX and translateY hold the real corner read from the matrix.
     */
    public float bitmapLeft;
    public float bitmapTop;
    public float translateX;
    public float translateY;
    public float bitmapScale = 1f;
    /**
     * fitBitmap replaces this with three times the fitted scale; settleBitmap shrinks anything
     * zoomed past it.
     */
    public float maxScale = bitmapScale;

    public int viewWidth;
    public int viewHeight;
    public float scaledWidth;
    public float scaledHeight;

    // bounce-back animation
    public boolean animating = false;
    public Matrix animStartMatrix = new Matrix();
    public Matrix animMatrix = new Matrix();

    public long animStartTime = -1;
    /**
     * Duration in milliseconds, also the divisor that turns total movement into per-millisecond
     * steps.
     */
    public long animDuration = 130;

    // blocks touch input while the bounce-back animation runs
    public boolean touchDisabled = false;

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout, viewWidth and cropRect1 are still zero, so fitting waits for
        // onSizeChanged, which calls fitBitmap itself.
        if (BitmapUtil.isValidBitmap(this.bitmap) && sizeReady) {
            fitBitmap();
        }
    }

    public Paint cropPaint = new Paint(1);
    public int cropStrokeWidth = 2;
    public int cropPadding = 0;
    public float cropRadius = 0;
    public int cropColor = 0x0;

    public float cropRatio = 1;

    public Path cropPath = new Path();
    public RectF cropRect1 = new RectF();

    /**
     * Padding, radius and ratio are only read when onSizeChanged rebuilds cropRect1 and cropPath,
     * so changing them after layout shows nothing until the next size change.
     */
    public void setClipBoxPadding(int padding) {
        cropPadding = padding;
    }

    public void setClipBoxRadius(float radius) {
        cropRadius = radius;
    }

    public void setClipBoxRatio(float ratio) {
        cropRatio = ratio;
    }

    public void setClipBoxWidth(int width) {
        cropStrokeWidth = width;
        if (cropPaint!=null){
            cropPaint.setStrokeWidth(cropStrokeWidth);
        }
    }

    public AccountSdkPhotoCropView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Without attributes, cropColor stays 0 and cropStrokeWidth stays 2, so no dimming is drawn;
     * with attributes, a missing width attribute gives a stroke of 0.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkPhotoCropView);
            cropPadding = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_padding, 0);
            cropStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_width, 0);
            cropColor = typedArray.getColor(R.styleable.AccountSdkPhotoCropView_account_crop_color, Color.parseColor("#99000000"));
            cropRadius = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_radius, 0);
            // Only the proportion matters: width 300 and height 200 give cropRatio 1.5, and
            // missing values default to 1 and 1, giving a square box.
            float ratioWidth = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_width, 1) * 1.0f;
            float ratioHeight = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_height, 1) * 1.0f;
            cropRatio = ratioWidth / ratioHeight;
            typedArray.recycle();
        }
        // The paint only strokes the box outline; the dimming uses cropColor directly in onDraw.
        cropPaint.setColor(Color.WHITE);
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setStrokeWidth(cropStrokeWidth);
        try {
            if (Build.VERSION.SDK_INT > 10) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetAnimation() {
        animating = false;
        touchDisabled = false;
        animMatrix.reset();
        animStartMatrix.reset();
    }

    public final void fitBitmap() {
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return;
        }

        bitmapMatrix.reset();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The scale makes the bitmap fill the view width and the crop box height, whichever needs
        // more. Example: a 1080-wide view, a 1080-high box and a 2000x1000 bitmap give max(0.54,
        // 1.08) = 1.08, so the bitmap becomes 2160x1080.
        float scale = Math.max(viewWidth * 1.0f / bitmapWidth,
                ((cropRect1!=null && cropRect1.height()>0)?
                        cropRect1.height()*1.0f/bitmapHeight : viewHeight * 1.0f/
                        bitmapHeight));
        maxScale = scale * 3;

        // Integer division, so an odd width or height drops half a pixel.
        viewCenter.set(viewWidth / 2,viewHeight/2);

        // scale
        bitmapMatrix.postScale(scale, scale);
        scaledWidth = bitmap.getWidth() * scale;
        scaledHeight = bitmap.getHeight() * scale;

        // translate
        bitmapLeft = viewWidth / 2 - scaledWidth / 2;
        bitmapTop = viewHeight / 2 - scaledHeight / 2;
        // Scale is applied before translation, so the offsets are in screen pixels and centre the
        // scaled bitmap; in the example above, left = 540 - 1080 = -540.
        bitmapMatrix.postTranslate(bitmapLeft, bitmapTop);

        postInvalidate();
    }

    /**
     * Takes MSCALE_X as the uniform scale and the translation as the bitmap's top-left corner,
     * which holds because touch handling only posts equal x/y scales and translations.
     */
    public final void readMatrixValues() {
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return;
        }

        bitmapMatrix.getValues(matrixValues);
        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
        bitmapScale = matrixValues[Matrix.MSCALE_X];

        scaledWidth = bitmap.getWidth() * bitmapScale;
        scaledHeight = bitmap.getHeight() * bitmapScale;

        // translate
        bitmapLeft = viewWidth / 2 - scaledWidth / 2;
        bitmapTop = viewHeight / 2 - scaledHeight / 2;
    }

    public Matrix getBitmapMatrix() {
        return bitmapMatrix;
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    public RectF getCropRect() {
        return cropRect1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return;
        }

        //refresh bitmap status
        readMatrixValues();
        //DRAW BITMAP IMAGE
        drawBitmapFrame(canvas);

        // The DIFFERENCE clip limits drawColor to the area outside the rounded box; restore lifts
        // the clip so the outline below is drawn in full.
        canvas.save();
        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);

        if (cropColor != 0) {
            canvas.drawColor(cropColor);
        }
        canvas.restore();

        canvas.drawRoundRect(cropRect1, cropRadius, cropRadius, cropPaint);

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        sizeReady = true;
        viewWidth = w;
        viewHeight = h;

        // The box spans the width minus padding and is centred vertically. Example: w=1080,
        // h=1920, padding 40, ratio 1 gives a 1000x1000 box from top 460 to bottom 1460.
        float height = (viewWidth - cropPadding * 2.0f) / cropRatio;
        cropRect1.left = cropPadding;
        cropRect1.top = h / 2 - height / 2;
        cropRect1.right = w - cropPadding;
        cropRect1.bottom = cropRect1.top+height;

        cropPath.reset();
        cropPath.addRoundRect(cropRect1, cropRadius, cropRadius, Path.Direction.CCW);

        // Called after the box is set because fitBitmap scales to cropRect1's height.
        fitBitmap();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public PointF animationPivot = new PointF();

    public float translateStepX;
    public float translateStepY;
    public float scaleStep = 1; // scale change per millisecond

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input is ignored while the bounce-back runs; resetAnimation clears the flag when the
        // animation ends.
        if (touchDisabled) {
            return false;
        }

        // 获得当前手指的操作
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = MODE_ONE;
                // Re-snapshots so a new drag starts from wherever the last settle left the bitmap.
                savedMatrix.set(bitmapMatrix);
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_ONE) {
                    // Restores the snapshot first so the translation is the total finger offset
                    // since ACTION_DOWN.
                    bitmapMatrix.set(savedMatrix);
                    float offsetX = event.getX() - startPoint.x;
                    float offsetY = event.getY() - startPoint.y;
                    bitmapMatrix.postTranslate(offsetX, offsetY);
                } else if (touchMode == MODE_TWO) {
                    // 得到最后两指间的距离（缩放比例）
                    float endSpacing = getFingerSpacing(event);
                    // Ratio of the current finger spacing to the spacing at the second touch; 200
                    // px growing to 300 px gives 1.5, applied around the initial midpoint.
                    float scale = endSpacing / startSpacing;
                    bitmapMatrix.set(savedMatrix);
                    bitmapMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so the settle runs even while one finger is
            // still down; later moves do nothing because touchMode is idle.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_IDLE;
                settleBitmap();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_IDLE;
                settleBitmap();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_TWO;
                // Re-snapshots so the pinch builds on any drag already applied in this gesture.
                savedMatrix.set(bitmapMatrix);
                startSpacing = getFingerSpacing(event);
                computeMidPoint(midPoint, event);
                break;
        }

        postInvalidate();
        return true;
    }

    public final float getFingerSpacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            // If reading a second pointer fails, 1 is returned, which also keeps later divisions
            // by startSpacing away from zero.
            return 1f;
        }
    }

    public final void computeMidPoint(PointF midPoint, MotionEvent event) {
        try {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            midPoint.set(x / 2, y / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the total move and scale into per-millisecond steps, then writes the end state into
     * bitmapMatrix at once; drawBitmapFrame only shows the interpolation. Example: a 65 px move
     * over 130 ms gives 0.5 px per ms. If the move is zero and the scale is 1, nothing happens and
     * touch stays enabled.
     */
    public final void startAnimation(float animateTransX, float animateTransY, float scale, float fx, float fy) {
        if (animateTransX != 0 || animateTransY != 0 || scale != 1) {
            //启动回弹动画
            translateStepX = animateTransX / animDuration;
            translateStepY = animateTransY / animDuration;
            // A scaleStep of 1 tells drawBitmapFrame not to scale.
            scaleStep = 1;
            if (scale != 1) {
                scaleStep = (scale - 1) / animDuration;
            }
            animStartMatrix.set(bitmapMatrix);
            touchDisabled = true; //不接受触控事件
            animating = true;
            animStartTime = System.currentTimeMillis();

            // Scale comes before translation here, in the same order as the frames, so the last
            // frame matches the final matrix.
            bitmapMatrix.postScale(scale, scale, fx, fy);
            bitmapMatrix.postTranslate(animateTransX, animateTransY);
        }
    }

    public final void drawBitmapFrame(Canvas canvas) {
        if (animating) {
            // Each frame is rebuilt from the start matrix using elapsed time, so a dropped frame
            // does not add up error.
            animMatrix.set(animStartMatrix);
            long passedTime = System.currentTimeMillis() - animStartTime;
            if (passedTime <= animDuration) {
                if (scaleStep != 1) {
                    // At passedTime = animDuration this gives 1 + (scale - 1) = scale, the full
                    // target.
                    float scale = 1 + passedTime * scaleStep;
                    animMatrix.postScale(scale, scale, animationPivot.x, animationPivot.y);
                }

                float xMoveDistance = translateStepX * passedTime;
                float yMoveDistance = translateStepY * passedTime;

                animMatrix.postTranslate(xMoveDistance, yMoveDistance);
                canvas.drawBitmap(bitmap, animMatrix, null);
                // Asks for another frame, so drawing keeps going until the time runs out.
                invalidate();
            } else {
                //动画时间结束，直接显示原始matrix
                resetAnimation();
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
            }
        } else {
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
    }

    /**
     * Works out one bounce-back that brings the bitmap under maxScale and leaves no uncovered area
     * inside cropRect1, then hands it to startAnimation.
     */
    public final void settleBitmap() {
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return;
        }

        int needResetScale = 0;
        float resetScale = 1f;
        // bitmapScale here is the value from the last readMatrixValues, run in the latest onDraw.
        // Example: maxScale 3.24 and bitmapScale 4.05 give resetScale 0.8.
        if (bitmapScale > maxScale) {
            needResetScale = 1;
            resetScale = maxScale / bitmapScale;
        }

        // read current matrix status
        readMatrixValues();

        // The bitmap's centre in view coordinates, used as the pivot for every settle scale so the
        // centre stays put while scaling.
        animationPivot.set(translateX + scaledWidth / 2, translateY + scaledHeight / 2);

        float tempAnimationTransX = 0;
        float tempAnimationTransY = 0;
        float tempScale = resetScale;

        // 考虑 scale
        if (needResetScale == 1) {
            // Applies the shrink around the pinch midpoint on a copy, so the bounds checks below
            // use the post-shrink size and position.
            Matrix tempMatrix = new Matrix();
            tempMatrix.set(bitmapMatrix);

            float scale = resetScale;
            tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            tempMatrix.getValues(matrixValues);
            translateX = matrixValues[Matrix.MTRANS_X];
            translateY = matrixValues[Matrix.MTRANS_Y];
            bitmapScale = matrixValues[Matrix.MSCALE_X];

            scaledWidth = bitmap.getWidth() * bitmapScale;
            scaledHeight = bitmap.getHeight() * bitmapScale;

            // bitmap's left&top
            bitmapLeft = viewWidth / 2 - scaledWidth / 2;
            bitmapTop = viewHeight / 2 - scaledHeight / 2;

            // Scaling around the midpoint moves the bitmap centre, but the animation scales around
            // that centre, so this extra translation restores the midpoint-based result.
            tempAnimationTransX = translateX + scaledWidth / 2 - animationPivot.x;
            tempAnimationTransY = translateY + scaledHeight / 2 - animationPivot.y;
        }

        // A value above 1 means the bitmap is narrower or shorter than the box. Example: a
        // 1000x1000 box and an 800x1200 bitmap give max(1.25, 0.83) = 1.25, making it 1000x1500.
        float postUseFulScale = Math.max(cropRect1.width() * 1.0f / scaledWidth,
                cropRect1.height() * 1.0f / scaledHeight);

        if (postUseFulScale > 1) {
            //说明post后有可能是空白
            float animateTransX = cropRect1.centerX() - animationPivot.x;
            float animateTransY = (cropRect1.centerY() - animationPivot.y);
            startAnimation(animateTransX, animateTransY, postUseFulScale, animationPivot.x,
                    animationPivot.y);
        } else {
            // A positive deltaLeft or deltaTop means the bitmap edge sits inside the box, leaving
            // a gap on that side.
            float deltaLeft = translateX - cropRect1.left; // bitmap.left - rect.left
            float deltaTop = translateY - cropRect1.top; // bitmap.top - rect.top

            float rectHeight = cropRect1.height();
            float rectWidth = cropRect1.width();

            //计算最小回弹距离
            if (deltaLeft > 0) {
                if (deltaTop < 0) {
                    float animateTransX = -deltaLeft;
                    // scaledHeight + deltaTop is how far the bitmap bottom lies below the box top.
                    // Example: box height 1000, deltaTop -160, scaledHeight 1100 gives 940, so the
                    // bitmap moves down 60 px to close the bottom gap.
                    float animateTransY = Math.max(rectHeight - (scaledHeight + deltaTop), 0);

                    // 上下填充
                    if (scaledHeight < rectHeight) {
                        animateTransY = -(deltaTop + (scaledHeight - rectHeight) / 2);
                    }
                    //左右填充
                    if (scaledWidth < rectWidth) {
                        animateTransX = -(deltaLeft + (scaledWidth - rectWidth) / 2);
                    }

                    animateTransX = animateTransX + tempAnimationTransX;
                    animateTransY = animateTransY + tempAnimationTransY;

                    startAnimation(animateTransX, animateTransY, tempScale, animationPivot.x,
                            animationPivot.y);
                } else {
                    // Both the left and top edges sit inside the box, so the bitmap moves left and
                    // up by exactly those gaps.
                    float animateTransX = -deltaLeft;
                    float animateTransY = -deltaTop;
                    // 上下填充
                    if (scaledHeight < rectHeight) {
                        animateTransY = -(deltaTop + (scaledHeight - rectHeight) / 2);
                    }
                    //左右填充
                    if (scaledWidth < rectWidth) {
                        animateTransX = -(deltaLeft + (scaledWidth - rectWidth) / 2);
                    }

                    animateTransX = animateTransX + tempAnimationTransX;
                    animateTransY = animateTransY + tempAnimationTransY;

                    startAnimation(animateTransX, animateTransY, tempScale, animationPivot.x,
                            animationPivot.y);
                }
            } else {
                if (deltaTop < 0) {
                    // Both leading edges lie outside the box, so only shortfalls at the right and
                    // bottom edges are closed; max(..., 0) keeps it still when an edge already
                    // reaches the box.
                    float animateTransX = Math.max(rectWidth - (scaledWidth + deltaLeft), 0);
                    float animateTransY = Math.max(rectHeight - (scaledHeight + deltaTop), 0);

                    // 上下填充
                    if (scaledHeight < rectHeight) {
                        animateTransY = -(deltaTop + (scaledHeight - rectHeight) / 2);
                    }
                    //左右填充
                    if (scaledWidth < rectWidth) {
                        animateTransX = -(deltaLeft + (scaledWidth - rectWidth) / 2);
                    }

                    animateTransX = animateTransX + tempAnimationTransX;
                    animateTransY = animateTransY + tempAnimationTransY;

                    startAnimation(animateTransX, animateTransY, tempScale, animationPivot.x,
                            animationPivot.y);
                } else {
                    // The top gap is closed by moving up, and any shortfall at the right edge by
                    // moving right.
                    float animateTransX = Math.max(rectWidth - (deltaLeft + scaledWidth), 0);
                    float animateTransY = -deltaTop;

                    // 上下填充
                    if (scaledHeight < rectHeight) {
                        animateTransY = -(deltaTop + (scaledHeight - rectHeight) / 2);
                    }

                    animateTransX = animateTransX + tempAnimationTransX;
                    animateTransY = animateTransY + tempAnimationTransY;

                    startAnimation(animateTransX, animateTransY, tempScale, animationPivot.x,
                            animationPivot.y);
                }
            }
        }
    }
}
