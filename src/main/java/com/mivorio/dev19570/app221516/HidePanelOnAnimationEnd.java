/*
 * Animation listener that sets a SlidingPanel to GONE when the animation ends; start and repeat
 * events do nothing.
 */
package com.mivorio.dev19570.app221516;

import android.view.View;
import android.view.animation.Animation;

final class HidePanelOnAnimationEnd implements Animation.AnimationListener{
    /*package*/ final SlidingPanel panel;

    HidePanelOnAnimationEnd(SlidingPanel panel){
        this.panel = panel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.setVisibility(View.GONE);
    }
}
