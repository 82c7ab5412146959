/*
 * Moves a FrameLayout up into place or down out of sight with a short translate animation, and
 * remembers in shown which way it last went. Saving and restoring carries shown through a
 * SavedState parcel. On restore the visibility is set straight from it, with no animation.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A panel that slides in from below and out again; once out it is GONE. Whether it is shown
 * survives saving and restoring the screen (the panel needs an id for that).
 */
public final class SlidingPanel extends FrameLayout {

    /**
     * It starts true, so a panel that never slid is treated as shown.
     */
    private boolean shown = true;

    public SlidingPanel(Context context) {
        super(context);
    }

    final void slideIn() {
        shown = true;
        // The view is made visible before the animation starts, so the slide is drawn, even when
        // the panel was GONE.
        setVisibility(VISIBLE);
        startAnimation(slide(1f, 0f));
    }

    final void slideOut() {
        // shown turns false at once, so a state saved mid-slide already records the panel as
        // hidden.
        shown = false;
        Animation animation = slide(0f, 1f);
        // Only the attached listener acts when the slide ends; this method itself leaves the
        // visibility as it was.
        animation.setAnimationListener(new HidePanelOnAnimationEnd(this));
        startAnimation(animation);
    }

    private static Animation slide(float fromY, float toY) {
        // The Y values are fractions of the panel's own height: 1 puts it one full height below
        // its place and 0 in place, so slideIn goes from 1 to 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), shown);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // fails here.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        shown = savedState.shown;
        // Restore jumps straight to VISIBLE or GONE, with no animation.
        setVisibility(shown ? VISIBLE : GONE);
    }

    static final class SavedState extends BaseSavedState {

        public static final Parcelable.Creator CREATOR = new SlidingPanelSavedStateCreator();

        final boolean shown;

        SavedState(Parcelable superState, boolean shown) {
            super(superState);
            this.shown = shown;
        }

        SavedState(Parcel source) {
            super(source);
            // Read back in the same order it was written, after the superclass state; any value
            // other than 0 counts as shown.
            shown = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The boolean is written as 1 or 0 after the superclass's data.
            dest.writeInt(shown ? 1 : 0);
        }
    }
}
