/*
 * Starts a scale pulse on a view: both axes grow from their current scale to 1.2 over 310 ms, then
 * reverse, repeating without end. Each call creates another animator, which is not returned.
 */
package com.lorvono.easy.click.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class PulseAnimator {
    public static void pulse(View v){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX",1.2f),
                PropertyValuesHolder.ofFloat("scaleY",1.2f));
        animator.setDuration(310);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }
}
