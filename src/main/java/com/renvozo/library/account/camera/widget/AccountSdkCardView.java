/*
 * Draws a dimmed overlay with a clear rounded-rectangle window over a camera preview, with an icon
 * and wrapped tip text. setAction picks the design size, tip string and icon for a capture mode,
 * and onSizeChanged fits that design size into the view, storing the window in cardRect and
 * cardPath. onDraw then masks everything outside that path. setPreBitmap and updateScaleMatrix
 * scale a still frame to the view width, and getCropBitmap copies the window's area of that frame
 * into a new bitmap. Only onSizeChanged turns the design size into cardRect.
 */
package com.renvozo.library.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;

import unnamed.BitmapUtil;
import unnamed.DisplayUtils;

/**
 * 显示证件遮罩效果计算，定制裁剪效果
 */
public class AccountSdkCardView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int viewWidth;
    public int viewHeight;
    public RectF cardRect = new RectF();
    public Path cardPath = new Path();
    /**
     * Window size in view pixels after fitting the design size; 0 until the first onSizeChanged.
     */
    public float scaledBmpWidth;
    public float scaleBmpHeight;
    /**
     * Only the ratio of designWidth to designHeight matters, because onSizeChanged scales both by
     * the same factor.
     */
    public float designWidth = 674;//默认显示正面的设计图宽度
    public float designHeight = 425;
    public float horizontalPadding;
    public float cornerRadius;
    /**
     * Left edge of the window in view pixels: the side padding plus the margin that centres the
     * window.
     */
    public float cropPadding;
    /**
     * Height kept free under the window for tips: tipsMarginTop plus three lines of text size.
     */
    public float cropMarginBottom;
    public int tipsTextSize;
    public Bitmap preBitmap;
    public Bitmap iconBitmap;
    public float iconOffsetX;
    public float iconOffsetY;
    public float iconMargin;
    public float tipsMarginTop;
    public TextPaint textPaint = null;
    /**
     * Built on the first draw from tips and the canvas width; later changes to tips are not shown
     * unless this is set back to null.
     */
    public StaticLayout tipsLayout;
    public StaticLayout faceTipsLayout;
    public String tips;
    /**
     * When false, onDraw draws preBitmap under the mask and skips the icon and the tips.
     */
    public boolean showCard = true;
    /**
     * Moves the window up by this many pixels.
     */
    public int cardOffset = 0;
    public int maskColor;
    public int strokeWidth;
    /**
     * Capture mode set by setAction; 0 until it is called.
     */
    public int action = 0;
    /**
     * Stays null until the view has a size and a valid preBitmap is set.
     */
    public Matrix scaleMatrix;

    public AccountSdkCardView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AccountSdkCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AccountSdkCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the two XML attributes, then sets the colours and converts the fixed dp sizes for this
     * screen.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkCardView);
            showCard = ta.getBoolean(R.styleable.AccountSdkCardView_account_card_show, true);
            cardOffset = ta.getDimensionPixelOffset(R.styleable.AccountSdkCardView_account_card_offset, 0);
            ta.recycle();
        }
        // Semi-transparent black drawn outside the window.
        maskColor = Color.parseColor("#75000000");
        int whiteColor = Color.parseColor("#FFFFFF");
        // The stroke width also moves the window down and shrinks the space for it in
        // onSizeChanged.
        strokeWidth = DisplayUtils.dpToPxRound(getContext(), 1.5f);
        paint.setColor(whiteColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        horizontalPadding = DisplayUtils.dpToPx(getContext(), 15f);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 18);
        iconOffsetX = DisplayUtils.dpToPx(getContext(), 18);
        iconOffsetY = DisplayUtils.dpToPx(getContext(), 21);
        iconMargin = DisplayUtils.dpToPx(getContext(), 23);
        tipsMarginTop = DisplayUtils.dpToPx(getContext(), 10f);
        tipsTextSize = DisplayUtils.dpToPxRound(getContext(), 13);
        textPaint = new TextPaint();
        textPaint.setColor(whiteColor);
        textPaint.setTextSize(tipsTextSize);
        // An exception here is only logged, so construction still finishes.
        try {
            if (Build.VERSION.SDK_INT > 10) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public Bitmap getCropBitmap() {
        if (!BitmapUtil.isValidBitmap(preBitmap)) {
            return null;
        }

        //重新画一个裁剪的图
        Bitmap bitmap = Bitmap.createBitmap((int) cardRect.width(), (int) cardRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Uses the same width-based scale as updateScaleMatrix, then shifts by the window's
        // top-left corner so that corner lands at (0,0) of a bitmap the window's size. Example: a
        // frame 1080 wide in a 540-wide view gives scale 0.5; with the window at left 30 and top
        // 100, a frame pixel at (260,400) goes to (130,200) and then to (100,100). Returns null if
        // no valid preBitmap is set.
        float scale = ((viewWidth * 1.0f) / preBitmap.getWidth()) * 1.0f;
        matrix.postScale(scale, scale);
        matrix.postTranslate(-cardRect.left, -cardRect.top);
        canvas.drawBitmap(preBitmap, matrix, null);
        return bitmap;
    }

    /**
     * The three values below are filled by onSizeChanged and read 0 before the first layout.
     */
    public float getCropMarginBottom() {
        return cropMarginBottom;
    }

    public float getCropPadding() {
        return cropPadding;
    }

    public float getScaleBmpHeight() {
        return scaleBmpHeight;
    }

    public float getScaledBmpWidth() {
        return scaledBmpWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!showCard) {//不需要画出身份证框
            // The frame is drawn first so the mask drawn next darkens it.
            if (BitmapUtil.isValidBitmap(preBitmap) && scaleMatrix != null) {
                canvas.drawBitmap(preBitmap, scaleMatrix, paint);
            }
            // 去除中间选框，然后绘制蒙层
            canvas.save();
            // With DIFFERENCE only the area outside the window can be painted, so drawColor dims
            // the surroundings and leaves the window clear. The restore removes the clip so the
            // border can be drawn across the window's edge.
            canvas.clipPath(cardPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
            //重新画一个圆角矩形
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
            return;
        }

        //圆角矩形之外的区域变成蒙层
        canvas.save();
        canvas.clipPath(cardPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        // 圆角矩形
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);

        if (action == 1) {// 正面
            //画图标
            if (BitmapUtil.isValidBitmap(iconBitmap)) {
                // The x value uses the window width, not its right edge, so it counts from the
                // view's left: x = width - iconMargin - icon width. The icon is centred vertically
                // on the window.
                canvas.drawBitmap(iconBitmap, cardRect.width() - iconMargin - iconBitmap.getWidth(),
                        cardRect.centerY() - iconBitmap.getHeight() / 2f, paint);
            }
            //画文字
            canvas.save();
            if (faceTipsLayout == null) {
                // Text wraps to the canvas width minus both paddings and is centred. The translate
                // below places it tipsMarginTop under the window.
                faceTipsLayout = new StaticLayout(tips, textPaint, (int) (canvas.getWidth() - horizontalPadding * 2), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
            canvas.translate(horizontalPadding, cardRect.bottom + tipsMarginTop);
            faceTipsLayout.draw(canvas);
            canvas.restore();
        } else {
            //画图标
            if (BitmapUtil.isValidBitmap(iconBitmap)) {
                // setAction loads an icon only for modes 1 and 2, so other modes draw an icon only
                // if one was loaded earlier.
                canvas.drawBitmap(iconBitmap, cardRect.left + iconOffsetX, cardRect.top + iconOffsetY, paint);
            }
            //画文字
            canvas.save();
            if (tipsLayout == null) {
                tipsLayout = new StaticLayout(tips, textPaint, (int) (canvas.getWidth() - horizontalPadding * 2), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
            canvas.translate(horizontalPadding, cardRect.bottom + tipsMarginTop);
            tipsLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Called again here so the frame's scale is right whichever comes first, setPreBitmap or
        // layout.
        updateScaleMatrix();

        cropMarginBottom = tipsMarginTop + tipsTextSize * 3;
        float font_width = w - horizontalPadding * 2;
        float font_height = h - cropMarginBottom - strokeWidth * 2;

        // The smaller ratio keeps the whole design rectangle inside both limits with its aspect
        // ratio. Example: horizontalPadding 45, tipsMarginTop 30, text size 39, stroke 5 and a
        // 1080x1600 view give cropMarginBottom 147, font_width 990 and font_height 1443. The
        // ratios are 1.469 and 3.395, so the window is 990 by 624.3.
        float scaleRatio = Math.min(font_width / designWidth, font_height / designHeight);
        scaledBmpWidth = designWidth * scaleRatio;
        scaleBmpHeight = designHeight * scaleRatio;
        float cardWidth = scaledBmpWidth;
        float cardHeight = scaleBmpHeight;
        // The window is centred in the height left above the tips, then lowered by the stroke
        // width and raised by cardOffset. In the example, top is 721.5 - 312.1 = 409.4 and the
        // margin is 0, so cardRect becomes (45, 414.4, 1035, 1038.6) when cardOffset is 0.
        float top = font_height / 2f - cardHeight / 2f;
        float horizontalMargin = font_width / 2f - cardWidth / 2f;
        cropPadding = horizontalPadding + horizontalMargin;
        cardRect.set(cropPadding, top - cardOffset + strokeWidth, cardWidth + cropPadding, top + cardHeight - cardOffset + strokeWidth);
        cardPath.reset();
        if (action == 4) {// 手持
            // cornerRadius stays 0 after this, and onDraw's border uses it too.
            cornerRadius = 0;
        }
        cardPath.addRoundRect(cardRect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    /**
     * Only changes fields; it does not recompute cardRect or invalidate. The new sizes take effect
     * at the next onSizeChanged, and the new tips once the cached layouts are null.
     */
    public void setAction(int action) {
        if (this.action == action) {
            return;
        }
        this.action = action;

        // Mode 3 uses 674x474 and modes 1 and 2 use 674x425. Modes 4 and 5 override both values
        // with 559x668.
        if (this.action == 3) {
            designHeight = 474;//护照
        } else {
            designHeight = 425;
        }

        //根据是否是正面添加文字效果
        if (this.action == 1) {// 正面
            tips = getResources().getString(R.string.accountsdk_camera_face_tips);
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);

            designWidth = 674;
        } else if (this.action == 2) {// 背面
            tips = getResources().getString(R.string.accountsdk_camera_back_tips);
            designWidth = 674;//默认显示正面的设计图宽度

            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
        } else if (this.action == 4) {// 手持
            tips = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
            designWidth = 559;
            designHeight = 668;
        } else if (this.action == 3) {// 护照
            tips = getResources().getString(R.string.accountsdk_camera_passport_tips);
            designWidth = 674;
        } else if (this.action == 5) {// 无提示
            // With empty tips an empty layout is still built and drawn.
            tips = "";
            designWidth = 559;
            designHeight = 668;
        }
    }

    public void setPreBitmap(Bitmap preBitmap) {
        // An invalid bitmap is ignored and the previous frame is kept.
        if (BitmapUtil.isValidBitmap(preBitmap)) {
            this.preBitmap = preBitmap;
            updateScaleMatrix();
        }
    }

    public final void updateScaleMatrix() {
        // Returns before layout or before a frame is set; onSizeChanged and setPreBitmap both call
        // it again later.
        if (viewHeight == 0 || viewWidth == 0 || !BitmapUtil.isValidBitmap(preBitmap)) {
            return;
        }
        if (scaleMatrix == null) {
            scaleMatrix = new Matrix();
        }
        scaleMatrix.reset();
        // Scales by width only, so the height follows the frame's aspect ratio. Example: a
        // 1080x1920 frame in a 540-wide view gives 0.5, drawn as 540x960 from the top-left.
        float scale = ((viewWidth * 1.0f) / preBitmap.getWidth()) * 1.0f;
        scaleMatrix.postScale(scale, scale);
    }
}
