/*
 * Places a camera preview view inside a rectangular display area and masks everything around that
 * area. The display area is fitted to the layout from the PreviewParams margins, aspect ratio,
 * gravity and vertical bias. The preview rect is then sized from the preview size so that it
 * covers the display area, and the SurfaceView or TextureView child is laid out there while every
 * other child fills the whole layout. A nested PreviewCover, added on first attach, paints the
 * bands outside the display area and can animate them between old and new bounds. Touches run
 * through MTGestureDetector, and gestures and area changes are reported to a CameraLayoutCallback.
 * The callback must be set before a size change or a touch, because most paths call it without a
 * null check.
 */
package com.renvozo.library.account.camera.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.AnyThread;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.InterpolatorRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

public class MTCameraLayout extends ViewGroup implements MTGestureDetector.OnGestureListener {

    // 宽高比编号与宽高比的对应表
    public static final SparseArray<MTCamera.AspectRatio> aspectRatios = new SparseArray<>();
    /**
     * Source of the margins, aspectRatio, gravity and verticalBias used for the display area, and
     * of the alignment and offsetY used for the preview rect. While it is null, layoutPreviewCover
     * returns early, but calculatePreviewRect reads it without a check.
     */
    public MTCamera.PreviewParams previewParams;
    /**
     * The child placed at previewRect in onLayout. It is set by onViewAdded for any SurfaceView or
     * TextureView child, or by addPreviewView for any view.
     */
    public View previewView;
    /**
     * Width and height are swapped when read in calculatePreviewRect: the height becomes the
     * preview width.
     */
    public MTCamera.PreviewSize previewSize;
    /**
     * Read only when PreviewCover is built and in showCover, so changing it does not alter a cover
     * that is already shown.
     */
    public boolean previewCoverEnabled = true;
    /**
     * Created in every constructor path. It and the optional extra detector both receive every
     * touch event in onTouchEvent.
     */
    public MTGestureDetector gestureDetector;
    public MTGestureDetector extraGestureDetector;
    public PreviewCover previewCover;
    /**
     * When false, setInputFps and setFps drop their values and PreviewCover draws no FPS text.
     */
    public boolean fpsEnabled;
    public long inputFps;
    public long fps;
    /**
     * The cover settings below come from XML in the constructor and are handed to PreviewCover
     * once, when it is created on first attach.
     */
    public int coverIcon;
    public int coverIconWidth;
    public int coverIconHeight;
    public int coverAnimDuration;
    public int coverColor;
    public int coverBackgroundColor;
    public int coverAnimInterpolator;
    /**
     * Holds the display area from before its last change, and is passed to onDisplayAreaChanged.
     * onSizeChanged resets it to the full layout size.
     */
    public final Rect previousDisplayArea = new Rect();
    /**
     * 相机的显示区域，坐标在此控件的坐标系内
     */
    public final Rect displayArea = new Rect();
    /**
     * Where the preview view is laid out, in layout coordinates. It can extend past the display
     * area and even past the layout, for example with a negative top. It stays empty until
     * updatePreviewRect computes it, and onLayout skips the preview view while it is empty.
     */
    public final Rect previewRect = new Rect();
    /**
     * 此布局的大小
     */
    public final Rect layoutBounds = new Rect();
    public final Rect surfaceBounds = new Rect();
    public final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dereferenced without a null check by updatePreviewRect, layoutPreviewCover, onTouchEvent and
     * each gesture method. Only setLayoutBounds checks it.
     */
    public CameraLayoutCallback mCameraLayoutCallback;
    /**
     * Gates the updatePreviewRect call in onSizeChanged, so the preview rect is only recomputed on
     * resize once the camera is marked open.
     */
    public boolean cameraOpened;

    static {
        aspectRatios.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        aspectRatios.put(1, MTCamera.AspectRatio.RATIO_4_3);
        aspectRatios.put(2, MTCamera.AspectRatio.RATIO_1_1);
    }

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Recomputes the preview rect from the current display area and preview size. Only when the
     * result differs does it store it, request a layout of the preview view so onLayout moves it,
     * and notify the callback. Calling it before the display area is set gives a rect based on an
     * empty area.
     */
    public void updatePreviewRect() {
        if (previewView == null) {
            return;
        }

        Rect previewRect = calculatePreviewRect();
        if (!this.previewRect.equals(previewRect)) {
            // 回调的第三个参数为取景区域的副本
            Rect displayAreaCopy = new Rect(this.displayArea);
            this.previewRect.set(previewRect);
            if (previewView != null) {
                previewView.requestLayout();
            }
            mCameraLayoutCallback.onPreviewRectChanged(this, this.previewRect, displayAreaCopy);
        }
    }

    /**
     * Each cover setting has two XML attribute names. The second read uses the first one's value
     * as its default, so the second name wins when both are present. For example, coverIcon set
     * alone is kept, while previewCoverIcon set as well replaces it.
     */
    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new MTGestureDetector(context, this);
        // A ViewGroup normally skips onDraw. Enabling drawing in edit mode lets onDraw paint the
        // display area as a grey box in layout previews.
        if (isInEditMode()) {
            setWillNotDraw(false);
        }

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMTCameraLayout);

            coverIcon = ta.getResourceId(R.styleable.AccountSdkMTCameraLayout_coverIcon, 0);
            coverIcon = ta.getResourceId(R.styleable.AccountSdkMTCameraLayout_previewCoverIcon, coverIcon);

            coverIconWidth = ta.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_coverIconWidth, 0);
            coverIconWidth = ta.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_previewCoverIconWidth,
                    coverIconWidth);

            coverIconHeight = ta.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_coverIconHeight, 0);
            coverIconHeight = ta.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_previewCoverIconHeight,
                    coverIconHeight);

            // A duration of 0 here and an animInterpolator of 0 would both mean no animation and
            // no custom interpolator in PreviewCover. Without attributes, every cover field keeps
            // the Java default of 0.
            coverAnimDuration = ta.getInt(R.styleable.AccountSdkMTCameraLayout_coverAnimDuration, 0);
            coverAnimDuration = ta.getInt(R.styleable.AccountSdkMTCameraLayout_previewCoverAnimDuration,
                    coverAnimDuration);

            // Without either color attribute, the bands outside the display area are opaque white.
            coverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_coverColor, 0xFFFFFFFF);
            coverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_surfaceCoverColor, coverColor);

            coverBackgroundColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_coverBackgroundColor, 0);
            coverBackgroundColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_previewCoverColor,
                    coverBackgroundColor);

            coverAnimInterpolator = ta.getResourceId(R.styleable.AccountSdkMTCameraLayout_previewCoverAnimInterpolator, android.R.anim.linear_interpolator);
            ta.recycle();
        }
    }

    @NonNull
    public Rect getDisplayArea() {
        return displayArea;
    }

    /**
     * Returns a new Point on each call, built from the integer centre of the display area.
     */
    public Point getDisplayAreaCenter() {
        return new Point(displayArea.centerX(), displayArea.centerY());
    }

    public int getDisplayAreaHeight() {
        return displayArea.height();
    }

    public int getDisplayAreaWidth() {
        return displayArea.width();
    }

    /**
     * @return 返回取景区域在相机图像中的百分比位置，以外侧宽高作为对比对象
     */
    @AnyThread
    public RectF getDisplayRectOnSurface() {
        final float surfaceWidth = previewRect.width();
        final float surfaceHeight = previewRect.height();
        final float displayAreaWidth = displayArea.width();
        final float displayAreaHeight = displayArea.height();

        // 这里的坐标均在Layout坐标上
        final int displayLeft = displayArea.left;
        final int displayTop = displayArea.top;
        // 将取景框位置转换到预览渲染的坐标系上
        final float surfaceCoordLeft = displayLeft - previewRect.left;
        final float surfaceCoordTop = displayTop - previewRect.top;
        final float surfaceCoordRight = surfaceCoordLeft + displayAreaWidth;
        final float surfaceCoordBottom = surfaceCoordTop + displayAreaHeight;

        // 计算实际渲染的对象占渲染面的百分比
        final float left = displayAreaWidth == surfaceWidth ? 0 : surfaceCoordLeft / surfaceWidth;
        final float top = displayAreaHeight == surfaceHeight ? 0 : surfaceCoordTop / surfaceHeight;
        final float right = displayAreaWidth == surfaceWidth ? 1 : surfaceCoordRight / surfaceWidth;
        final float bottom = displayAreaHeight == surfaceHeight ? 1 : surfaceCoordBottom / surfaceHeight;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Distance from the bottom of the display area to the bottom of this view, using the current
     * view height.
     */
    public int getMarginBottomOfDisplayArea() {
        return getHeight() - displayArea.bottom;
    }

    public int getMarginTopOfDisplayArea() {
        return displayArea.top;
    }

    /**
     * 设置相机已打开
     *
     * @param cameraOpened 相机是否打开
     */
    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    @Nullable
    public View getPreviewView() {
        return previewView;
    }

    /**
     * 展示预览封面
     */
    public void showPreviewCover() {
        if (previewCover != null) {
            previewCover.showCover();
        }
    }

    /**
     * 隐藏预览封面
     */
    public void hidePreviewCover() {
        if (previewCover != null) {
            previewCover.hideCover();
        }
    }

    /**
     * Fits the display area into the layout minus the margins. aspectRatio.value() is used as
     * height over width: the area first takes the full width, and if it is then too tall it takes
     * the full height instead. It returns without change until both the cover and the preview
     * params exist, so before first attach it does nothing.
     */
    public void layoutPreviewCover() {
        final MTCamera.PreviewParams previewParams = this.previewParams;
        final PreviewCover previewCover = this.previewCover;
        if (previewCover == null || previewParams == null) {
            return;
        }


        final Rect area = this.displayArea;
        final Rect tmp = new Rect();
        final int marginLeft = previewParams.marginLeft;
        final int marginTop = previewParams.marginTop;
        final int layoutWidth = this.getWidth() - previewParams.marginRight - marginLeft;
        final int layoutHeight = this.getHeight() - previewParams.marginBottom - marginTop;
        final float ratioWH = previewParams.aspectRatio.value();
        int contentWidth = layoutWidth;
        // Example: a width of 1080 and a value of 1.3333 give (int)(1440.0+0.5) = 1440. With a
        // value of 2.0 the height would be 2160; over a layout height of 1920 it becomes 1920 and
        // the width becomes (int)(960+0.5) = 960.
        int contentHeight = (int) (contentWidth * ratioWH + 0.5f);
        if (contentHeight > layoutHeight) {
            contentHeight = layoutHeight;
            contentWidth = (int) (contentHeight / ratioWH + 0.5f);
        }
        int offsetLeft;
        int offsetTop;
        // Gravity only sets the vertical position: 1 puts the area at the top, 2 at the bottom,
        // and any other value centres it. The area is always centred horizontally, so a width of
        // 960 in 1080 gets left 60.
        switch (previewParams.gravity) {
            case 1: { // 靠顶部
                offsetLeft = marginLeft + (layoutWidth - contentWidth) / 2;
                offsetTop = marginTop + 0;
                break;
            }
            case 2: { // 靠底部
                offsetLeft = marginLeft + (layoutWidth - contentWidth) / 2;
                offsetTop = marginTop + (layoutHeight - contentHeight);
                break;
            }
            default: {
                offsetLeft = marginLeft + (layoutWidth - contentWidth) / 2;
                offsetTop = marginTop + (layoutHeight - contentHeight) / 2;
                break;
            }
        }
        // verticalBias can push the area past the top or bottom. The clamp below shifts it back
        // without changing its height, and one shift is enough because contentHeight never exceeds
        // layoutHeight.
        offsetTop += previewParams.verticalBias;
        tmp.left = offsetLeft;
        tmp.top = offsetTop;
        tmp.right = tmp.left + contentWidth;
        tmp.bottom = tmp.top + contentHeight;

        // 限制区域在LayoutSurface上
        if (tmp.top < marginTop) {
            tmp.bottom += marginTop - tmp.top;
            tmp.top = marginTop;
        } else if (tmp.bottom > marginTop + layoutHeight) {
            tmp.top = tmp.top + (marginTop + layoutHeight - tmp.bottom);
            tmp.bottom = marginTop + layoutHeight;
        }
        // 若区域有变化则重新摆放
        if (!area.equals(tmp)) {
            previousDisplayArea.set(area);
            area.set(tmp);
            previewCover.setCoverBounds(area.left, area.top, area.right, area.bottom);
            previewCover.requestLayout();
            mCameraLayoutCallback.onDisplayAreaChanged(this, displayArea, previousDisplayArea);
        }
    }


    /**
     * Full-size overlay that draws coverColor bands around mCurrentCoverBounds and an icon centred
     * in them. When shown, its background color also fills the whole view under the bands; when
     * hidden, the background is cleared and the icon is hidden, but the bands are still drawn.
     */
    public class PreviewCover extends View implements Animator.AnimatorListener, ValueAnimator
            .AnimatorUpdateListener {

        /**
         * Set when hideCover arrives during an animation, so onAnimationEnd performs the hide.
         * showCover clears it.
         */
        public boolean hideOnAnimationEnd;
        /**
         * Its value runs from 0 to 1 and is used to blend from mPreviousCoverBounds to
         * mCoverBounds in onAnimationUpdate.
         */
        public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        /**
         * mCoverBounds is the target, mPreviousCoverBounds is where the current transition starts,
         * and mCurrentCoverBounds is what onDraw uses.
         */
        public Rect mCoverBounds = new Rect();
        public Rect mPreviousCoverBounds = new Rect();
        public Rect mCurrentCoverBounds = new Rect();
        public Paint codeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public int coverColor;
        public int duration;
        public int coverBackgroundColor;
        public int iconWidth;
        public int iconHeight;
        public Drawable icon;

        public PreviewCover(Context context,
                            @ColorInt int coverColor,
                            @ColorInt int coverBackgroundColor,
                            @DrawableRes int coverIcon,
                            @Px int coverIconWidth,
                            @Px int coverIconHeight,
                            @InterpolatorRes int animInterpolator,
                            int duration) {
            super(context, null);
            // Keeps onDraw from running until setCoverBounds turns drawing on, so no bands are
            // drawn before the first display area is known.
            setWillNotDraw(true);
            this.coverColor = coverColor;
            this.duration = duration;
            this.coverBackgroundColor = coverBackgroundColor;
            // Starts in the shown state unless the cover is disabled, in which case the background
            // is transparent.
            setBackgroundColor(!previewCoverEnabled ? 0 : coverBackgroundColor);
            // A resource id of 0 loads nothing, and the animator keeps its own default
            // interpolator.
            Interpolator interpolator = animInterpolator == 0 ? null : AnimationUtils.loadInterpolator(context, animInterpolator);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // 默认不播放动画，需通过setAnimationEnabled开启
            animator.setDuration(0L);
            animator.addListener(this);
            animator.addUpdateListener(this);

            // 设置图标
            this.iconWidth = coverIconWidth;
            this.iconHeight = coverIconHeight;
            // getDrawable throws NotFoundException for an id of 0 or an unknown id. The icon then
            // stays null, and every icon step in this class is skipped.
            try {
                //noinspection deprecation
                icon = getResources().getDrawable(coverIcon);
                if (icon != null) {
                    icon.setVisible(previewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException e) {
                // 没有也加载不到
            }
        }

        /**
         * The XML duration applies only while enabled. onSizeChanged of this view resets the
         * duration to 0, so animation has to be enabled again after a resize.
         */
        public final void setAnimationEnabled(boolean enabled) {
            animator.setDuration(enabled ? duration : 0L);
        }

        /**
         * With no animation the bounds and icon are placed at once. For example, bounds
         * (0,240,1080,1680) with iconWidth 0 and a 100×100 icon centre at (540,960) and give icon
         * bounds (490,910,590,1010). Otherwise mPreviousCoverBounds still holds the last target,
         * so the animation runs from the old area to the new one.
         */
        public final void setCoverBounds(int left, int top, int right, int bottom) {
            setWillNotDraw(false);
            // 设置目标位置
            mCoverBounds.set(left, top, right, bottom);
            // 动画时间为0，直接摆放好
            // 否则开始动画
            if (animator.getDuration() == 0L) {
                mCurrentCoverBounds.set(mCoverBounds);
                mPreviousCoverBounds.set(mCoverBounds);
                if (icon != null) {
                    final int cx = mCurrentCoverBounds.centerX();
                    final int cy = mCurrentCoverBounds.centerY();
                    final int w = (iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth) / 2;
                    final int h = (iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight) / 2;
                    icon.setBounds(cx - w, cy - h, cx + w, cy + h);
                }
            } else {
                animator.start();
            }
        }

        /**
         * Resets any pending hide even when the cover is disabled, but shows the background and
         * icon only when previewCoverEnabled is true.
         */
        public final void showCover() {
            AccountSdkLog.logDebug("Show preview cover.");
            hideOnAnimationEnd = false;
            if (previewCoverEnabled) {
                setBackgroundColor(coverBackgroundColor);
                if (icon != null) {
                    icon.setVisible(true, false);
                }
                invalidate();
            }
        }

        /**
         * During an animation the hide is only recorded, because onAnimationStart has just set the
         * background and onAnimationEnd would otherwise need to undo it.
         */
        public final void hideCover() {
            if (!animator.isRunning()) {
                AccountSdkLog.logDebug("Hide preview cover.");
                setBackgroundColor(0);
                if (icon != null) {
                    icon.setVisible(false, false);
                }
                invalidate();
            } else {
                AccountSdkLog.logDebug("Hide preview cover on anim end.");
                hideOnAnimationEnd = true;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            codeRectPaint.setColor(coverColor);
            int w = getWidth();
            int h = getHeight();
            if (icon != null && icon.isVisible()) {
                icon.draw(canvas);
            }
            // 遮罩上
            canvas.drawRect(0, 0, w, mCurrentCoverBounds.top, codeRectPaint);
            // 遮罩下
            canvas.drawRect(0, mCurrentCoverBounds.bottom, w, h, codeRectPaint);
            // 遮罩左
            canvas.drawRect(0, 0, mCurrentCoverBounds.left, h, codeRectPaint);
            // 遮罩右
            canvas.drawRect(mCurrentCoverBounds.right, 0, w, h, codeRectPaint);

            if (fpsEnabled) {
                codeRectPaint.setColor(0xFFFF0000);
                codeRectPaint.setTextSize(35f);
                canvas.drawText("Input FPS: " + inputFps, mCurrentCoverBounds.left, mCurrentCoverBounds.top + 35, codeRectPaint);
                canvas.drawText("Output FPS: " + fps, mCurrentCoverBounds.left, mCurrentCoverBounds.top + 70, codeRectPaint);
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            animator.setDuration(0);
            if (mPreviousCoverBounds.isEmpty()) {
                mPreviousCoverBounds.set(0, 0, w, h);
            }
            if (mCurrentCoverBounds.isEmpty()) {
                mCurrentCoverBounds.set(0, 0, w, h);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (icon != null) {
                icon.setVisible(true, false);
            }
            setBackgroundColor(coverBackgroundColor);
            invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mPreviousCoverBounds.set(mCoverBounds);
            mCurrentCoverBounds.set(mCoverBounds);
            if (icon != null && hideOnAnimationEnd) {
                icon.setVisible(false, false);
            }
            if (hideOnAnimationEnd) {
                setBackgroundColor(0);
            }
            invalidate();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float v = (float) animation.getAnimatedValue();
            final int l = mCoverBounds.left;
            final int l2 = mPreviousCoverBounds.left;
            final int r = mCoverBounds.right;
            final int r2 = mPreviousCoverBounds.right;
            final int t = mCoverBounds.top;
            final int t2 = mPreviousCoverBounds.top;
            final int b = mCoverBounds.bottom;
            final int b2 = mPreviousCoverBounds.bottom;
            mCurrentCoverBounds.left = (int) (l2 + (l - l2) * v);
            mCurrentCoverBounds.right = (int) (r2 + (r - r2) * v);
            mCurrentCoverBounds.top = (int) (t2 + (t - t2) * v);
            mCurrentCoverBounds.bottom = (int) (b2 + (b - b2) * v);
            if (icon != null) {
                icon.setLevel((int) (v * 10000));
                final int cx = mCurrentCoverBounds.centerX();
                final int cy = mCurrentCoverBounds.centerY();
                final int w = (iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth) / 2;
                final int h = (iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight) / 2;
                icon.setBounds(cx - w, cy - h, cx + w, cy + h);
            }
            invalidate();

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Do nothing
        }
    }

    /**
     * Only stores the flag. The cover reads it at construction and in showCover.
     */
    public void setPreviewCoverEnabled(boolean previewCoverEnabled) {
        this.previewCoverEnabled = previewCoverEnabled;
    }

    public void setExtraGestureDetector(MTGestureDetector gestureDetector) {
        this.extraGestureDetector = gestureDetector;
    }

    public void setPreviewParams(MTCamera.PreviewParams previewParams) {
        this.previewParams = previewParams;
    }

    public void setPreviewSize(MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    public void setFpsEnabled(boolean fpsEnabled) {
        this.fpsEnabled = fpsEnabled;
    }

    /**
     * postInvalidate lets the cover redraw on the UI thread when this is called from another
     * thread. The value is discarded while FPS display is off.
     */
    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setInputFps(long inputFps) {
        if (fpsEnabled) {
            this.inputFps = inputFps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFps(long fps) {
        if (fpsEnabled) {
            this.fps = fps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    /**
     * Stores both bounds as rects at the origin and reports them to the callback, if one is set.
     */
    public final void setLayoutBounds(int width, int height, int surfaceWidth, int surfaceHeight) {
        surfaceBounds.set(0, 0, surfaceWidth, surfaceHeight);
        layoutBounds.set(0, 0, width, height);
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onSurfaceBoundsChanged(this, layoutBounds, surfaceBounds);
        }
    }

    /**
     * Compares a freshly computed rect with the stored one without storing or notifying.
     */
    public boolean isPreviewRectChanged() {
        return !previewRect.equals(calculatePreviewRect());
    }

    @NonNull
    private Rect calculatePreviewRect() {
        Rect tmp = new Rect();
        int previewW = 0;
        int previewH = 0;
        if (previewSize != null) {
            previewW = previewSize.height;
            previewH = previewSize.width;
        } else if (isInEditMode()) {
            previewW = 1080;
            previewH = 1920;
        }
        // 计算实际尺寸与取景区域的比例
        float scaleW = previewW / (float) displayArea.width();
        float scaleH = previewH / (float) displayArea.height();
        // 缩放到取景框倍数
        float scale = Math.min(scaleW, scaleH);
        // 以此倍数计算实际渲染的内容的宽高
        int rw = (int) ((float) previewW / scale + 0.5f);
        int rh = (int) ((float) previewH / scale + 0.5f);
        // 计算显示框与画面的差异
        int dx = displayArea.width() - rw;
        int dy = displayArea.height() - rh;
        // 计算渲染位置
        tmp.left = displayArea.left + dx / 2; // 水平居中
        // Alignment only changes the vertical position; horizontal centring is fixed above. Values
        // 1 and 2 select top and bottom, and anything else centres.
        switch (previewParams.alignment) {
            case 1: {
                tmp.top = displayArea.top; // 靠顶部
                break;
            }
            case 2: {
                tmp.top = displayArea.top + dy; // 靠底部
                break;
            }
            default: {
                tmp.top = displayArea.top + dy / 2;  // 垂直居中
                break;
            }
        }
        tmp.top += previewParams.offsetY;
        tmp.right = tmp.left + rw;
        tmp.bottom = tmp.top + rh;
        // 将预览位移限制为覆盖取景区域
        if (tmp.top > displayArea.top) {
            tmp.bottom -= tmp.top - displayArea.top;
            tmp.top = displayArea.top;
        } else if (tmp.bottom < displayArea.bottom) {
            tmp.top -= tmp.bottom - displayArea.bottom;
            tmp.bottom = displayArea.bottom;
        }
        return tmp;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && previewCover == null) {
            // The cover is created on first attach and added over the preview, so it draws above
            // it; its settings come from the XML attributes read in the constructor.
            previewCover = new PreviewCover(getContext(), coverColor, coverBackgroundColor, coverIcon, coverIconWidth, coverIconHeight, coverAnimInterpolator, coverAnimDuration);
            LayoutParams lp = generateDefaultLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
            addView(previewCover, lp);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setColor(0xAAAAAA);
            debugPaint.setAlpha(255);
            canvas.drawRect(displayArea, debugPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 预览View按预览区域摆放，其余子View铺满整个布局
        if (previewView != null && !isInEditMode() && !previewRect.isEmpty()) {
            previewView.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != previewView) {
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wspec = MeasureSpec.getSize(widthMeasureSpec);
        int hspec = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(wspec, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hspec, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(wspec, hspec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        previousDisplayArea.set(0, 0, w, h);
        layoutBounds.set(0, 0, w, h);
        setLayoutBounds(w, h, oldw, oldh);
        int min = Math.min(w, h), max = Math.max(w, h);
        // FULL_SCREEN is a shared constant, so these calls change it for every user. For example,
        // 1920×1080 gives width 1080 and height 1920.
        MTCamera.AspectRatio.FULL_SCREEN.setWidth(min);
        MTCamera.AspectRatio.FULL_SCREEN.setHeight(max);
        layoutPreviewCover();
        if (cameraOpened) {
            updatePreviewRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean useDefault = gestureDetector.onTouchEvent(event);
        if (extraGestureDetector != null) {
            useDefault |= extraGestureDetector.onTouchEvent(event);
        }
        return useDefault | mCameraLayoutCallback.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mCameraLayoutCallback.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mCameraLayoutCallback.onShowPress(e);
    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent e2) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        boolean inRect = displayArea.contains(x, y);
        mCameraLayoutCallback.onSingleTapInArea(e, e2, inRect);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return mCameraLayoutCallback.onMinorFingerDown(e);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return mCameraLayoutCallback.onMinorFingerUp(e);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return mCameraLayoutCallback.onMajorFingerDown(e);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return mCameraLayoutCallback.onMajorFingerUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        return mCameraLayoutCallback.onScroll(e, e2, distanceX, distanceY);
    }

    @Override
    public boolean onMajorScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        return mCameraLayoutCallback.onMajorScroll(e, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback.onFling(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback.onFlingFromLeftToRight(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback.onFlingFromRightToLeft(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback.onFlingFromBottomToTop(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback.onFlingFromTopToBottom(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinchBegin(detector);
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinch(detector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        mCameraLayoutCallback.onPinchEnd(detector);
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return mCameraLayoutCallback.onLongPress(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent e2, MotionEvent e3) {
        return mCameraLayoutCallback.onDoubleTap(e, e2, e3);
    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent e2) {
        return mCameraLayoutCallback.onTap(e, e2);
    }


    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return mCameraLayoutCallback.onLongPressUp(e);
    }

    @Override
    public void onCancel(PointF pointF, MotionEvent eventUp) {
        mCameraLayoutCallback.onCancel(pointF, eventUp);
    }

    public void setCameraLayoutCallback(CameraLayoutCallback cameraLayoutCallback) {
        this.mCameraLayoutCallback = cameraLayoutCallback;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SurfaceView) {
            this.previewView = (SurfaceView) child;
        } else if (child instanceof TextureView) {
            this.previewView = (TextureView) child;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addPreviewView(View view, ViewGroup.LayoutParams layoutParams) {
        previewView = view;
        addView(view, 0, layoutParams);
    }

    /**
     * Has no effect before first attach, because the cover does not exist yet. A later resize of
     * the cover turns animation off again.
     */
    public void setAnimEnabled(boolean animEnabled) {
        if (previewCover != null) {
            previewCover.setAnimationEnabled(animEnabled);
        }
    }

    /**
     * Receives all gesture events and the bounds, display-area and preview-rect changes, and is
     * called from the UI-thread paths of the layout. onTouchEvent is called for every touch in
     * addition to the detector callbacks.
     */
    public interface CameraLayoutCallback {
        @Keep
        boolean onMajorFingerDown(MotionEvent e);

        boolean onTouchEvent(MotionEvent event);

        boolean onDown(MotionEvent e);

        void onCancel(PointF pointF, MotionEvent eventUp);

        void onShowPress(MotionEvent e);

        /**
         * inArea is true when the first event of the tap lies inside the display area.
         */
        void onSingleTapInArea(MotionEvent e, MotionEvent e2, boolean inArea);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

        boolean onMajorScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

        boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onPinchBegin(MTGestureDetector detector);

        boolean onPinch(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onLongPress(MotionEvent e);

        boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e);

        boolean onTap(MotionEvent e1, MotionEvent e2);

        boolean onLongPressUp(MotionEvent e);


        /**
         * Called from setLayoutBounds, which onSizeChanged runs on every resize of the layout.
         */
        void onSurfaceBoundsChanged(MTCameraLayout cameraLayout,
                                    Rect layoutBounds,
                                    Rect surfaceBounds);

        /**
         * Notify that the preview area has changed. Camera preview will be rendered here.
         *
         * @param cameraLayout    The CameraLayout that controls the preview area.
         * @param previewRect     The new preview area position.
         * @param displayAreaCopy A copy of the current display area.
         */
        void onPreviewRectChanged(MTCameraLayout cameraLayout,
                                  Rect previewRect,
                                  Rect displayAreaCopy);

        /**
         * Notify that the display area has changed. Camera content should be displayed in this area.
         *
         * @param cameraLayout        The CameraLayout that controls the display area.
         * @param displayArea         The new display area position.
         * @param previousDisplayArea The previous display area position.
         */
        void onDisplayAreaChanged(MTCameraLayout cameraLayout,
                                  Rect displayArea,
                                  Rect previousDisplayArea);
    }
}
