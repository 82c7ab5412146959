/*
 * Animation listener that hides a view by setting it to GONE once the animation ends, ignoring
 * start and repeat events.
 */
package com.mivorio.dev19570.app221516;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Sets the view's visibility to GONE when the animation ends.
 */
final class HideOnAnimationEnd implements Animation.AnimationListener{
    
    /*package*/ final WeakReference viewRef;
    /*package*/ final int hiddenVisibility;

    public HideOnAnimationEnd(View view){
        this.viewRef = new WeakReference<>(view);
        this.hiddenVisibility = View.GONE;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view is held weakly, so the listener does not keep it alive; if it has been
        // collected, the end event does nothing.
        View view = (View)viewRef.get();
        if (view!= null){
            view.setVisibility(hiddenVisibility);
        }

    }
}
