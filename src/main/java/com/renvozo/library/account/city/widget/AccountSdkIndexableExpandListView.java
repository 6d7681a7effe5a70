/*
 * Extends an expandable list with an optional index overlay that a FastScrollIndexer draws and
 * drives. Turning fast scroll on creates the indexer; turning it off releases and drops it. While
 * the indexer exists, drawing, size changes, adapter changes and touches are forwarded to it.
 * Touches go to the indexer first, and only those it doesn't consume reach a lazily built fling
 * detector and then normal list handling. The indexer only learns the adapter through setAdapter,
 * so enable fast scroll before setting the adapter.
 */
package com.renvozo.library.account.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import unnamed.FastScrollIndexer;

public class AccountSdkIndexableExpandListView extends ExpandableListView {
    public boolean fastScrollEnabled = false;
    public FastScrollIndexer indexer = null;
    public GestureDetector gestureDetector = null;
    /**
     * Cleared by hideIndexer. While it is false, draw skips the indexer, but the indexer still
     * receives touches.
     */
    public boolean indexerVisible = true;

    public AccountSdkIndexableExpandListView(Context context) {
        super(context);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hideIndexer() {
        if (indexer != null) {
            indexerVisible = false;
            // Redraws so the overlay disappears at once.
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The indexer is drawn after the list contents so it sits on top of them.
        super.draw(canvas);
        if (indexer != null && indexerVisible) {
            indexer.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indexer != null) {
            indexer.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch for this view, so child rows never get touch events directly and all
        // handling runs through onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the indexer is consuming the touch
        final boolean handled = indexer != null && indexer.onTouchEvent(event);
        if (handled) {
            return true;
        }

        // Make sure the fling gesture detector is init'ed
        if (gestureDetector == null) {
            // Built on the first touch the indexer doesn't consume and reused after that.
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (indexer != null) {
                        indexer.onFling();
                    }

                    // The indexer is told about each fling, but the fling itself keeps its default
                    // handling.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }

        // Give the fling gesture detector a chance
        gestureDetector.onTouchEvent(event);

        // Otherwise we just do the default functionality
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (indexer != null) {
            indexer.setAdapter(adapter);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;

        if (fastScrollEnabled) {
            if (indexer == null) {
                // Created only once; enabling fast scroll again keeps the existing indexer.
                indexer = new FastScrollIndexer(this.getContext(), this, true);
            }
        } else {
            if (indexer != null) {
                // Released before the reference is dropped.
                indexer.release();
                indexer = null;
            }
        }
    }
}
