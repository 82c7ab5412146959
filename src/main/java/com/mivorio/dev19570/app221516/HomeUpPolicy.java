/*
 * Decides whether an activity shows home-as-up navigation, and caches the answer after the first
 * call; later calls return the cached value whatever arguments they pass.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;

public final class HomeUpPolicy
{

    private boolean homeAsUpEnabled;
    private boolean homeAsUpResolved;

    public final boolean shouldUseHomeAsUp(Activity activity, String upSetting)
    {
        if(!homeAsUpResolved)
        {
            boolean useHomeAsUp;
            if("none".equals(upSetting))
            {
                useHomeAsUp = false;
            } else
            {
                useHomeAsUp = true;
            }
            // Up is enabled unless the setting is "none" and NavigationHelper finds no parent; for
            // example, "none" with a parent still gives true.
            if(useHomeAsUp || NavigationHelper.getParent(activity) != null)
            {
                useHomeAsUp = true;
            } else
            {
                useHomeAsUp = false;
            }
            homeAsUpEnabled = useHomeAsUp;
            homeAsUpResolved = true;
        }
        return homeAsUpEnabled;
    }

    public HomeUpPolicy()
    {
    }
}
