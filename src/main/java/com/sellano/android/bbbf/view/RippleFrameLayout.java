package com.sellano.android.bbbf.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sellano.android.bbbf.R;

/**
 * LinearLayout whose touches drive a TouchEffectAnimator ripple of 500 ms with clip radius 20.
 */
public class RippleFrameLayout extends LinearLayout {

    private TouchEffectAnimator touchEffectAnimator;

    private int color = Color.WHITE;

    public RippleFrameLayout(Context context) {
        super(context);
        init();
    }

    public RippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.RippleLayout, 0, 0);
        // Color.WHITE is -1 as an int. So the default, and any color whose alpha is 0x80 or more,
        // takes the light-gray branch below.
        color = attributes.getColor(0, Color.WHITE);
        init();
    }

    private void init() {
        touchEffectAnimator = new TouchEffectAnimator(this);
        touchEffectAnimator.setHasRippleEffect(true);

        if (color < 0) {
            touchEffectAnimator.setEffectColor(Color.LTGRAY);
        } else {
            // A non-negative value is passed to getColor as a color resource id.
            touchEffectAnimator.setEffectColor(getResources().getColor(color));
        }

        touchEffectAnimator.setAnimDuration(500);
        touchEffectAnimator.setClipRadius(20);

        // Setting a listener marks the view clickable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchEffectAnimator.onTouchEvent(event);
        // Returns false without calling super, so the parent handles the event. After an
        // unconsumed ACTION_DOWN, this view receives no further events of that gesture.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ripple is painted first so the layout's own drawing lands on top of it.
        touchEffectAnimator.onDraw(canvas);
        super.onDraw(canvas);
    }
}
