/*
 * Draws a spinnable prize wheel and reports which slice ends under a fixed pointer at the top.
 * setData fills the items list and a parallel backgrounds list, which onDraw reads by the same
 * index. The single field angle holds the rotation: onDraw, the spin animator and touch dragging
 * all read or write it. rotateTo builds a decelerating ValueAnimator that writes angle on each
 * frame; when the spin finishes normally it normalizes angle and calls reportSelected, and a drag
 * does the same on ACTION_UP. While spin is non-null, touches are refused, so a drag cannot fight
 * a running spin.
 */
package com.ixdeNo.core5level;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of slices, one per WheelItem, drawn clockwise from the pointer at the top. rotateTo(i)
 * spins the wheel a number of whole turns (setRound) and stops with slice i under the pointer;
 * when a spin (or, with touch enabled, a drag) ends, the listener is told which slice the pointer
 * is on.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int SHADE = 0x22000000;

    private final List<WheelItem> items = new ArrayList<>();
    /**
     * Parallel to items: entry i is slice i's background drawable, or null when its icon is 0, in
     * which case onDraw fills that slice light grey.
     */
    private final List<Drawable> backgrounds = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();

    private LuckyRoundItemSelectedListener listener;
    /**
     * The running spin animator, or null when idle; onTouchEvent refuses input while it is set.
     */
    private ValueAnimator spin;
    private int round = 3;
    private boolean touchEnabled = true;
    /** Clockwise turn of the wheel in degrees; 0 puts the start of slice 0 under the pointer. */
    private float angle;
    /**
     * The touch angle at ACTION_DOWN and the wheel angle at that moment; each move sets angle to
     * the latter plus how far the finger has turned about the centre since.
     */
    private float dragStart, angleAtDrag;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * density);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(Color.RED);
    }

    public void setData(List<WheelItem> data) {
        items.clear();
        backgrounds.clear();
        items.addAll(data);
        // Resolves each icon once here; onDraw only reads the cached list.
        for (WheelItem item : items) {
            backgrounds.add(item.icon != 0 ? ContextCompat.getDrawable(getContext(), item.icon) : null);
        }
        invalidate();
    }

    /** Whole turns a spin makes before it stops on its slice. */
    public void setRound(int round) {
        // Negative counts are clamped to 0, which still turns the wheel forward, less than one
        // turn, to the chosen slice.
        this.round = Math.max(0, round);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void rotateTo(final int index) {
        // Out-of-range indices are ignored silently, and with no items every index is out of
        // range.
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (spin != null) {
            // Cancelling fires the old animator's listeners: its cancelled flag suppresses its
            // report, and its end handler resets spin before the new animator is assigned.
            spin.cancel();
        }
        float sweep = 360f / items.size();
        // the middle of slice index comes under the pointer when the turn is -(index + 0.5) slices
        float target = normalize(-(index + 0.5f) * sweep);
        float from = normalize(angle);
        // Adding normalize(target - from), which lies in [0, 360), makes a spin always move
        // clockwise. Example: with 4 items, rotateTo(1) from angle 0 and round 3 gives sweep 90,
        // target normalize(-135) = 225 and to = 1080 + 225 = 1305; at the end angle becomes 225,
        // and selectedIndex gives normalize(-225) / 90 = 1.5, so slice 1.
        float to = from + round * 360f + normalize(target - from);
        spin = ValueAnimator.ofFloat(from, to);
        // The run lasts 1.5 s plus 0.5 s per turn, so 3 s for the default of 3 turns.
        spin.setDuration(1500L + round * 500L);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spin.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing spin lets touch input through again; a cancelled spin keeps its last
                // angle and reports nothing.
                spin = null;
                if (!cancelled) {
                    angle = normalize(angle);
                    reportSelected();
                }
            }
        });
        spin.start();
    }

    private static float normalize(float degrees) {
        // Java's % keeps the sign of the dividend, so -135 % 360 is -135, which is then shifted to
        // 225.
        float d = degrees % 360f;
        return d < 0 ? d + 360f : d;
    }

    /** The slice now under the pointer. */
    private int selectedIndex() {
        float sweep = 360f / items.size();
        // With the wheel turned clockwise by angle, the pointer meets the slices at offset
        // normalize(-angle) from the start of slice 0. Dividing by sweep and truncating picks the
        // slice, and % n folds a rounded result of n back to 0.
        return (int) (normalize(-angle) / sweep) % items.size();
    }

    private void reportSelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedIndex());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Only the left and top padding are used, and the full stroke width is subtracted so the
        // outline stays inside the view.
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - linePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / n;

        canvas.save();
        // Rotating the canvas turns every slice and label by angle around the centre; the pointer
        // is drawn after restore, so it stays fixed.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < n; i++) {
            WheelItem item = items.get(i);
            // Canvas angles run clockwise from the positive x axis, so -90 starts slice 0 at the
            // top.
            float start = -90f + i * sweep;
            path.reset();
            path.moveTo(cx, cy);
            path.arcTo(oval, start, sweep);
            path.close();

            Drawable background = backgrounds.get(i);
            if (background != null) {
                canvas.save();
                canvas.clipPath(path);
                // The drawable spans the whole wheel and is clipped to this wedge, so each slice
                // shows its own part of the image rather than a scaled copy.
                background.setBounds((int) oval.left, (int) oval.top, (int) oval.right, (int) oval.bottom);
                background.draw(canvas);
                canvas.restore();
            } else {
                fillPaint.setColor(Color.LTGRAY);
                canvas.drawPath(path, fillPaint);
            }
            if (i % 2 == 1) {
                // neighbouring slices are told apart by a light shade on every other one
                fillPaint.setColor(SHADE);
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, linePaint);

            if (item.label != null) {
                double middle = Math.toRadians(start + sweep / 2);
                // Labels sit at 72% of the radius, along the slice's middle line.
                float tx = cx + (float) (Math.cos(middle) * radius * 0.72);
                float ty = cy + (float) (Math.sin(middle) * radius * 0.72);
                textPaint.setColor(item.textColor);
                canvas.save();
                // Adding 90 degrees makes the text run across the slice with its top toward the
                // rim; shifting the baseline down by a third of the text size roughly centres it
                // on that point.
                canvas.rotate(start + sweep / 2 + 90f, tx, ty);
                canvas.drawText(item.label, tx, ty + textPaint.getTextSize() / 3, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();

        // the pointer, fixed at the top
        float size = radius * 0.12f;
        path.reset();
        // A downward triangle of height size, where size is 12% of the radius: its base sits
        // size/3 above the rim and its tip size*2/3 inside it.
        path.moveTo(cx - size / 2, cy - radius - size / 3);
        path.lineTo(cx + size / 2, cy - radius - size / 3);
        path.lineTo(cx, cy - radius + size * 2 / 3);
        path.close();
        canvas.drawPath(path, pointerPaint);
    }

    private float touchAngle(MotionEvent event) {
        // Because screen y grows downward, these degrees increase clockwise, matching
        // canvas.rotate. Crossing the left side makes the value jump by 360, which changes angle
        // by a whole turn and leaves the drawing unchanged.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also refuses ACTION_DOWN, so no later events of that gesture
        // arrive.
        if (!touchEnabled || spin != null || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = touchAngle(event);
                angleAtDrag = angle;
                return true;
            case MotionEvent.ACTION_MOVE:
                angle = angleAtDrag + touchAngle(event) - dragStart;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag can leave angle far outside [0, 360), so it is folded back before the
                // selection is computed, as after a spin.
                angle = normalize(angle);
                // Calling performClick lets click listeners and accessibility services see the
                // gesture.
                performClick();
                reportSelected();
                return true;
            default:
                // Other actions, including ACTION_CANCEL, fall through without normalizing or
                // reporting, leaving angle wherever the drag left it.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
