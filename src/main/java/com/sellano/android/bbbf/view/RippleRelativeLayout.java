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
 * Extends LinearLayout and drives a TouchEffectAnimator ripple of 500 ms with clip radius 20.
 */
public class RippleRelativeLayout extends LinearLayout {

    private TouchEffectAnimator touchEffectAnimator;

    private int color = Color.WHITE;

    public RippleRelativeLayout(Context context) {
        super(context);
        init();
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.RippleLayout, 0, 0);
        // Color.WHITE equals -1 as an int. So the default, and colors with alpha of 0x80 or more,
        // end up light gray.
        color = attributes.getColor(0, Color.WHITE);
        init();
    }

    private void init() {
        touchEffectAnimator = new TouchEffectAnimator(this);
        touchEffectAnimator.setHasRippleEffect(true);

        if (color < 0) {
            touchEffectAnimator.setEffectColor(Color.LTGRAY);
        } else {
            // Non-negative values are resolved as color resource ids.
            touchEffectAnimator.setEffectColor(getResources().getColor(color));
        }

        touchEffectAnimator.setAnimDuration(500);
        touchEffectAnimator.setClipRadius(20);

        // Attaching a listener sets the view clickable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchEffectAnimator.onTouchEvent(event);
        // Returning false without super leaves the event unconsumed. Once ACTION_DOWN is refused,
        // later events of the gesture do not reach this view.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ripple is drawn first, so the layout's own drawing covers it.
        touchEffectAnimator.onDraw(canvas);
        super.onDraw(canvas);
    }
}
