package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;

/**
 * @description：The tick view
 */
public class AccountSdkTickView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();
    public int tickColor = getResources().getColor(R.color.account_color_666666);

    public AccountSdkTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(tickColor);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);

        // The path is reset first, so each draw holds only the current tick; every
        // point is derived from the width alone, e.g. width 90 gives 30,30 to 45,45 to 70,18.
        path.reset();
        path.moveTo(getWidth() / 3, getWidth() / 3);
        path.lineTo(getWidth() / 3 + 15, getWidth() / 3 + 15);
        path.lineTo(getWidth() / 3 + 40, getWidth() / 5);
        canvas.drawPath(path, paint);
    }

    /**
     * Takes a color value rather than a resource id, and redraws right away.
     */
    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
        invalidate();
    }
}
