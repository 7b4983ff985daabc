/*
 * A LinearLayout that gives each touch event to a TouchEffectAnimator before normal handling and
 * lets the animator paint before the layout's own onDraw. Whichever constructor runs, init
 * configures the animator: ripple on, colour from the rippleEffectColor attribute, 500 as the
 * duration and 20 as the clip radius.
 */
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

public class RippleLinearLayout extends LinearLayout {

    private TouchEffectAnimator touchEffectAnimator;

    /**
     * Left at white when there are no attributes, which selects the light-gray ripple.
     */
    private int color = Color.WHITE;

    public RippleLinearLayout(Context context) {
        super(context);
        init();
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.RippleLayout, 0, 0);
        // Without the attribute the colour stays Color.WHITE, which gives the light-gray ripple.
        color = attributes.getColor(R.styleable.RippleLayout_rippleEffectColor, Color.WHITE);
        attributes.recycle();
        init();
    }

    private void init() {
        // Built only once color has its final value, because the two-argument constructor reads
        // the attribute before calling init.
        touchEffectAnimator = new TouchEffectAnimator(this);
        touchEffectAnimator.setHasRippleEffect(true);

        // Explicit white in XML is treated the same as no attribute and also becomes light gray.
        if (color == Color.WHITE) {
            touchEffectAnimator.setEffectColor(Color.LTGRAY);
        } else {
            touchEffectAnimator.setEffectColor(color);
        }


        touchEffectAnimator.setAnimDuration(500);
        touchEffectAnimator.setClipRadius(20);

        // The empty listener exists only to make the layout clickable, so that super.onTouchEvent
        // claims the whole gesture and the animator sees its move and up events.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The animator gets every event, whatever super returns.
        touchEffectAnimator.onTouchEvent(event);
        // super handles the rest of the gesture as for any clickable view, so the tap is a click.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the animator's drawing goes first, and super.onDraw paints over it.
        touchEffectAnimator.onDraw(canvas);
        super.onDraw(canvas);
    }
}
