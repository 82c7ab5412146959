/*
 * Parcelable.Creator that rebuilds SlidingPanel.SavedState from a Parcel and allocates typed
 * SavedState arrays, so saved panel state can be restored.
 */
package com.mivorio.dev19570.app221516;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingPanelSavedStateCreator  implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel source) {
            return new SlidingPanel.SavedState(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SlidingPanel.SavedState[size];
        }
}
