package com.sellano.android.bbbf.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a touch ripple for a view: a touch starts a circle at the touch point that grows to cover
 * the whole view over the animation's duration, drawn in the effect colour inside the view's
 * bounds rounded by the clip radius. The view passes its touch events and its canvas on.
 */
public class TouchEffectAnimator {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private boolean hasRippleEffect;
    private int animDuration = 300;
    private int clipRadius;
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public TouchEffectAnimator(View view) {
        this.view = view;
        // Layouts skip onDraw unless told otherwise, and the ripple is drawn there.
        view.setWillNotDraw(false);
    }

    public void setHasRippleEffect(boolean hasRippleEffect) {
        this.hasRippleEffect = hasRippleEffect;
    }

    public void setEffectColor(int color) {
        paint.setColor(color);
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setClipRadius(int clipRadius) {
        this.clipRadius = clipRadius;
    }

    /**
     * Starts a new ripple at the point where a touch goes down.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!hasRippleEffect || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        centerX = event.getX();
        centerY = event.getY();
        // The corner farthest from the touch point is the last one the circle reaches.
        final float maxRadius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            radius = (Float) animation.getAnimatedValue();
            view.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the finished ripple.
                view.invalidate();
            }
        });
        animator.start();
    }

    public void onDraw(Canvas canvas) {
        if (animator == null || !animator.isRunning()) {
            return;
        }
        clipPath.reset();
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        clipPath.addRoundRect(bounds, clipRadius, clipRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restore();
    }
}
