/*
 * Draws a looping three-colour spinner made of six stroked arcs: a first and a second pass each
 * for blue, purple and pink. All six arcs share one bounding rectangle, and each is described by a
 * start angle and an end angle. setup builds one ValueAnimator per angle plus plain timing
 * animators and wires them into a single AnimatorSet. A listener restarts that set each time it
 * ends while the running flag is set. The update listeners only write the angle fields; onDraw
 * reads them and, while running, calls invalidate again so the next frame shows the new values.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import unnamed.DisplayUtils;

public class AccountSdkLoadingView extends View {

    /**
     * Static, so the value computed by the first instance's setup is shared by every later
     * instance; 0 means not computed yet. It is the gap in pixels between the view edges and
     * arcBounds.
     */
    public static int inset;

    public Paint pinkPaint;
    public Paint purplePaint;
    public Paint bluePaint;

    /**
     * Angles are in degrees as Canvas.drawArc takes them, 0 at three o'clock and increasing
     * clockwise; resetAngles puts every pair at -90 (twelve o'clock), which gives a zero sweep.
     */
    public float blueStart;
    public float blueEnd;

    public float purpleStart;
    public float purpleEnd;

    public float pinkStart;
    public float pinkEnd;

    /**
     * Second pass of each colour, driven by the *2 animators, which start when the matching first
     * End animator finishes.
     */
    public float pinkStart2;
    public float pinkEnd2;

    public float purpleStart2;
    public float purpleEnd2;

    public float blueStart2;
    public float blueEnd2;

    /**
     * Filled in onSizeChanged; until the view is first laid out it has zero size.
     */
    public RectF arcBounds = new RectF();

    public AnimatorSet animatorSet;

    /**
     * Kept in a field so start2 can remove and re-add this same instance rather than register it a
     * second time.
     */
    private Animator.AnimatorListener restartListener;

    /**
     * For each arc, the End animator moves the leading edge from -90 to 270. The Fade animator has
     * no update listener and only measures a pause. The Start animator then moves the trailing
     * edge over the same range, so the arc grows and then shrinks back to zero length at the top.
     */
    public ValueAnimator blueEndAnimator;
    public ValueAnimator blueStartAnimator;
    public ValueAnimator blueFadeAnimator;

    public ValueAnimator blueEnd2Animator;
    public ValueAnimator blueStart2Animator;
    public ValueAnimator blueFade2Animator;

    public ValueAnimator purpleEndAnimator;
    public ValueAnimator purpleStartAnimator;
    public ValueAnimator purpleFadeAnimator;

    public ValueAnimator purpleEnd2Animator;
    public ValueAnimator purpleStart2Animator;
    public ValueAnimator purpleFade2Animator;

    public ValueAnimator pinkEndAnimator;
    public ValueAnimator pinkStartAnimator;
    public ValueAnimator pinkFadeAnimator;

    public ValueAnimator pinkEnd2Animator;
    public ValueAnimator pinkStart2Animator;
    public ValueAnimator pinkFade2Animator;

    /**
     * volatile so a write from another thread is seen by onDraw and the restart listener; it gates
     * both the invalidate loop and the restart.
     */
    public volatile boolean running = false;

    public AccountSdkLoadingView(Context context) {
        super(context);
        setup(context);
    }

    public AccountSdkLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AccountSdkLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweep is the absolute difference of the edges, drawn from the start angle. Example: blue
        // end at 90 with start still at -90 gives a 180 degree arc from twelve to six o'clock.
        // Pink is drawn first and blue last, so blue covers the others where they overlap.
        canvas.drawArc(arcBounds, pinkStart, Math.abs(pinkEnd - pinkStart), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleStart, Math.abs(purpleEnd - purpleStart), false,
                purplePaint);
        canvas.drawArc(arcBounds, blueStart, Math.abs(blueEnd - blueStart), false, bluePaint);

        canvas.drawArc(arcBounds, pinkStart2, Math.abs(pinkEnd2 - pinkStart2), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleStart2, Math.abs(purpleEnd2 - purpleStart2), false,
                purplePaint);
        canvas.drawArc(arcBounds, blueStart2, Math.abs(blueEnd2 - blueStart2), false, bluePaint);

        // The update listeners never invalidate, so this self-scheduling redraw is what makes the
        // angle changes visible; it stops once running is false.
        if (running) {
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pulls the rectangle in by inset on every side, e.g. a 100x100 view with inset 6 gives
        // (6, 6, 94, 94), leaving room for part of the 12 px stroke, which is centred on the arc
        // path.
        arcBounds.set(inset, inset, w - inset, h - inset);
    }

    /**
     * final, so a subclass cannot override it while a constructor is still running. The init*
     * calls must come before the set is assembled, because play, with and after take those
     * animator fields.
     */
    public final void setup(Context context) {

        // Computed only while still 0, from whichever context reaches here first; the pixel result
        // depends on that display's density.
        if (inset == 0) {
            inset = DisplayUtils.dpToPxRound(context, 4);
        }

        // Starts every arc at zero sweep, so nothing shows before the first animator moves.
        resetAngles();

        initBlueFirstArc();
        initBlueSecondArc();

        initPurpleFirstArc();
        initPurpleSecondArc();

        initPinkFirstArc();
        initPinkSecondArc();

        // 空动画，用于错开紫色和粉色弧线的起始时间
        ValueAnimator delay = new ValueAnimator();
        // 40 ms: the purple pair starts when this ends.
        delay.setFloatValues(0.0f, 1.0f);
        delay.setDuration(40);

        ValueAnimator delay2 = new ValueAnimator();
        // 80 ms: the pink pair starts when this ends, 40 ms behind purple.
        delay2.setFloatValues(0.0f, 1.0f);
        delay2.setDuration(80);

        animatorSet = new AnimatorSet();
        // Timeline after this delay, in ms: blue end 0-400, start 120-560; purple end 40-440,
        // start 160-640; pink end 80-480, start 200-680; blue end2 400-800, start2 560-1000;
        // purple 440-840 and 560-1040; pink 480-880 and 600-1080. The set ends at 1080, and the
        // 320 ms delay applies again on each restart.
        animatorSet.setStartDelay(320);

        animatorSet.play(blueEndAnimator).with(blueFadeAnimator).with(delay).with(delay2);
        // Start trails end by the 120 ms fade; that lag is what opens the visible gap between the
        // two edges.
        animatorSet.play(blueStartAnimator).after(blueFadeAnimator);

        animatorSet.play(purpleEndAnimator).with(purpleFadeAnimator).after(delay);
        animatorSet.play(purpleStartAnimator).after(purpleFadeAnimator);

        animatorSet.play(pinkEndAnimator).with(pinkFadeAnimator).after(delay2);
        animatorSet.play(pinkStartAnimator).after(pinkFadeAnimator);

        // Each second pass is chained to the first End animator, not the Start, so it begins while
        // the first arc is still shrinking.
        animatorSet.play(blueEnd2Animator).with(blueFade2Animator).after(blueEndAnimator);
        animatorSet.play(blueStart2Animator).after(blueFade2Animator);

        animatorSet.play(purpleEnd2Animator).with(purpleFade2Animator).after(purpleEndAnimator);
        animatorSet.play(purpleStart2Animator).after(purpleFade2Animator);

        animatorSet.play(pinkEnd2Animator).with(pinkFade2Animator).after(pinkEndAnimator);
        animatorSet.play(pinkStart2Animator).after(pinkFade2Animator);

        // Fires on every end of the set, including after a cancel, since AnimatorSet reports
        // onAnimationEnd then too. The running check, together with stop removing this listener,
        // keeps a cancelled set from restarting. Angles are reset first because the finished
        // animators leave every edge at 270.
        restartListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isRunning(AccountSdkLoadingView.this)) {
                    resetView(AccountSdkLoadingView.this);
                    getAnimatorSet(AccountSdkLoadingView.this).start();
                }
            }
        };
        animatorSet.addListener(restartListener);
    }

    /**
     * Also creates bluePaint, which onDraw uses for both blue arcs; stroke width 12 is in pixels
     * and is not scaled by density.
     */
    public final void initBlueFirstArc() {
        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStrokeCap(Paint.Cap.ROUND);
        bluePaint.setColor(Color.parseColor("#02C0F7"));
        bluePaint.setStrokeWidth(12);
        bluePaint.setStyle(Paint.Style.STROKE);

        blueEndAnimator = new ValueAnimator();
        blueEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueEndAnimator.setDuration(400);
        // The object values are Float, so getAnimatedValue returns a Float and the (float) cast in
        // the listener unboxes it.
        blueEndAnimator.setObjectValues(-90f, 270f);
        blueEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBlueEnd(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        blueFadeAnimator = new ValueAnimator();
        blueFadeAnimator.setFloatValues(0, 1);
        blueFadeAnimator.setDuration(120);

        blueStartAnimator = new ValueAnimator();
        blueStartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 440 ms against the end's 400, so the trailing edge also moves more slowly; purple and
        // pink use 480.
        blueStartAnimator.setDuration(440);
        blueStartAnimator.setObjectValues(-90f, 270f);
        blueStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBlueStart(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Only animators; the second blue arc is drawn with the bluePaint created in initBlueFirstArc.
     */
    public final void initBlueSecondArc() {
        blueEnd2Animator = new ValueAnimator();
        blueEnd2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueEnd2Animator.setDuration(400);
        blueEnd2Animator.setObjectValues(-90f, 270f);
        blueEnd2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBlueEnd2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        blueFade2Animator = new ValueAnimator();
        blueFade2Animator.setFloatValues(0, 1);
        // Blue is the only colour whose second-pass fade is 160 ms; the others use 120.
        blueFade2Animator.setDuration(160);

        blueStart2Animator = new ValueAnimator();
        blueStart2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueStart2Animator.setDuration(440);
        blueStart2Animator.setObjectValues(-90f, 270f);
        blueStart2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBlueStart2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Same pattern as blue, but the trailing edge takes 480 ms.
     */
    public final void initPurpleFirstArc() {
        purplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        purplePaint.setStrokeCap(Paint.Cap.ROUND);
        purplePaint.setColor(Color.parseColor("#784FFF"));
        purplePaint.setStrokeWidth(12);
        purplePaint.setStyle(Paint.Style.STROKE);

        purpleEndAnimator = new ValueAnimator();
        purpleEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleEndAnimator.setDuration(400);
        purpleEndAnimator.setObjectValues(-90f, 270f);
        purpleEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPurpleEnd(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        purpleFadeAnimator = new ValueAnimator();
        purpleFadeAnimator.setFloatValues(0, 1);
        purpleFadeAnimator.setDuration(120);

        purpleStartAnimator = new ValueAnimator();
        purpleStartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleStartAnimator.setDuration(480);
        purpleStartAnimator.setObjectValues(-90f, 270f);
        purpleStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPurpleStart(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Second purple pass; it is drawn with purplePaint.
     */
    public final void initPurpleSecondArc() {
        purpleEnd2Animator = new ValueAnimator();
        purpleEnd2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleEnd2Animator.setDuration(400);
        purpleEnd2Animator.setObjectValues(-90f, 270f);
        purpleEnd2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPurpleEnd2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        purpleFade2Animator = new ValueAnimator();
        purpleFade2Animator.setFloatValues(0, 1);
        purpleFade2Animator.setDuration(120);

        purpleStart2Animator = new ValueAnimator();
        purpleStart2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleStart2Animator.setDuration(480);
        purpleStart2Animator.setObjectValues(-90f, 270f);
        purpleStart2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPurpleStart2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Same pattern as purple, with its own paint.
     */
    public final void initPinkFirstArc() {
        pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinkPaint.setStrokeCap(Paint.Cap.ROUND);
        pinkPaint.setColor(Color.parseColor("#F84990"));
        pinkPaint.setStrokeWidth(12);
        pinkPaint.setStyle(Paint.Style.STROKE);

        pinkEndAnimator = new ValueAnimator();
        pinkEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkEndAnimator.setDuration(400);
        pinkEndAnimator.setObjectValues(-90f, 270f);
        pinkEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPinkEnd(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        pinkFadeAnimator = new ValueAnimator();
        pinkFadeAnimator.setFloatValues(0, 1);
        pinkFadeAnimator.setDuration(120);

        pinkStartAnimator = new ValueAnimator();
        pinkStartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkStartAnimator.setDuration(480);
        pinkStartAnimator.setObjectValues(-90f, 270f);
        pinkStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPinkStart(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Second pink pass; it is drawn with pinkPaint.
     */
    public final void initPinkSecondArc() {
        pinkEnd2Animator = new ValueAnimator();
        pinkEnd2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkEnd2Animator.setDuration(400);
        pinkEnd2Animator.setObjectValues(-90f, 270f);
        pinkEnd2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPinkEnd2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });

        pinkFade2Animator = new ValueAnimator();
        pinkFade2Animator.setFloatValues(0, 1);
        pinkFade2Animator.setDuration(120);

        pinkStart2Animator = new ValueAnimator();
        pinkStart2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkStart2Animator.setDuration(480);
        pinkStart2Animator.setObjectValues(-90f, 270f);
        pinkStart2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPinkStart2(AccountSdkLoadingView.this, (float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * A second call while running does nothing. invalidate starts the onDraw loop at once, so
     * frames are drawn during the 320 ms start delay too. The listener is removed before it is
     * added because stop clears the set's listeners, and adding it twice would run the restart
     * twice.
     */
    public void start2() {
        if (running) return;
        running = true;
        invalidate();
        if (null != animatorSet) {
            animatorSet.removeListener(restartListener);
            animatorSet.addListener(restartListener);
            animatorSet.start();
        }
    }

    /**
     * Resets the angles and clears the flag first, so the redraw loop and the restart listener
     * both stop. removeAllListeners drops lifecycle listeners only; the update listeners from the
     * init* methods stay, which is why a later start2 still moves the angles. The set's listeners
     * go before cancel because cancel reports onAnimationEnd.
     */
    public void stop() {
        resetView(this);
        running = false;
        try {
            removePinkListeners();
            removePurpleListeners();
            removeBlueListeners();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != animatorSet) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
            }
        }
    }

    /**
     * Fade and delay animators are not touched here; none of them is given a listener. Each null
     * check lets this run for an animator that was never created.
     */
    public final void removePinkListeners() {
        if (null != pinkEndAnimator) {
            pinkEndAnimator.removeAllListeners();
        }
        if (null != pinkStartAnimator) {
            pinkStartAnimator.removeAllListeners();
        }
        if (null != pinkEnd2Animator) {
            pinkEnd2Animator.removeAllListeners();
        }
        if (null != pinkStart2Animator) {
            pinkStart2Animator.removeAllListeners();
        }
    }

    public final void removePurpleListeners() {
        if (null != purpleEndAnimator) {
            purpleEndAnimator.removeAllListeners();
        }
        if (null != purpleStartAnimator) {
            purpleStartAnimator.removeAllListeners();
        }
        if (null != purpleEnd2Animator) {
            purpleEnd2Animator.removeAllListeners();
        }
        if (null != purpleStart2Animator) {
            purpleStart2Animator.removeAllListeners();
        }
    }

    public final void removeBlueListeners() {
        if (null != blueEndAnimator) {
            blueEndAnimator.removeAllListeners();
        }
        if (null != blueStartAnimator) {
            blueStartAnimator.removeAllListeners();
        }
        if (null != blueEnd2Animator) {
            blueEnd2Animator.removeAllListeners();
        }
        if (null != blueStart2Animator) {
            blueStart2Animator.removeAllListeners();
        }
    }

    /**
     * 270 - 360 = -90, the top of the circle; start equal to end gives every arc a zero sweep.
     */
    public final void resetAngles() {
        blueStart = blueEnd = 270f - 360;
        blueStart2 = blueEnd2 = 270f - 360;
        purpleStart = purpleEnd = 270f - 360;
        purpleStart2 = purpleEnd2 = 270f - 360;
        pinkStart = pinkEnd = 270f - 360;
        pinkStart2 = pinkEnd2 = 270f - 360;
    }

    /**
     * Static accessors used by the anonymous listener classes to reach this instance's fields.
     */
    public static boolean isRunning(AccountSdkLoadingView view) {
        return view.running;
    }

    public static void resetView(AccountSdkLoadingView view) {
        view.resetAngles();
    }

    public static AnimatorSet getAnimatorSet(AccountSdkLoadingView view) {
        return view.animatorSet;
    }

    /**
     * Returns the assigned value; the update listeners ignore it.
     */
    public static float setBlueStart(AccountSdkLoadingView view, float start) {
        return view.blueStart = start;
    }

    public static float setBlueEnd(AccountSdkLoadingView view, float end) {
        return view.blueEnd = end;
    }

    public static float setBlueStart2(AccountSdkLoadingView view, float start) {
        return view.blueStart2 = start;
    }

    public static float setBlueEnd2(AccountSdkLoadingView view, float end) {
        return view.blueEnd2 = end;
    }

    public static float setPurpleStart(AccountSdkLoadingView view, float start) {
        return view.purpleStart = start;
    }

    public static float setPurpleEnd(AccountSdkLoadingView view, float end) {
        return view.purpleEnd = end;
    }

    public static float setPurpleStart2(AccountSdkLoadingView view, float start) {
        return view.purpleStart2 = start;
    }

    public static float setPurpleEnd2(AccountSdkLoadingView view, float end) {
        return view.purpleEnd2 = end;
    }

    public static float setPinkStart(AccountSdkLoadingView view, float start) {
        return view.pinkStart = start;
    }

    public static float setPinkEnd(AccountSdkLoadingView view, float end) {
        return view.pinkEnd = end;
    }

    public static float setPinkStart2(AccountSdkLoadingView view, float start) {
        return view.pinkStart2 = start;
    }

    public static float setPinkEnd2(AccountSdkLoadingView view, float end) {
        return view.pinkEnd2 = end;
    }
}
