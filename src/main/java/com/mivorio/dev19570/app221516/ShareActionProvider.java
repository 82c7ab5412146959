/*
 * Builds a Share menu entry whose submenu is rebuilt on each opening from the apps that
 * ShareIntentFactory finds for shareKey. Each item shows the app's label and icon and gets a click
 * listener. Each item is enabled or disabled by one visibility answer taken when the submenu is
 * prepared.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

import java.util.List;

/**
 * A Share action whose submenu lists every app that takes the share intent of shareKey; the
 * items are enabled only while shareEnabledCheck allows it.
 */
public final class ShareActionProvider extends ActionProvider {

    final Context context;
    String shareKey;
    ShareEnabledCheck shareEnabledCheck;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        // With no custom view, the entry stays a plain menu item that opens the submenu filled
        // below.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // The submenu is prepared again on every opening, so without this clear the items would
        // pile up.
        subMenu.clear();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> targets = ShareIntentFactory.get(context, shareKey).getTargets();
        boolean enabled = new ShareEnabledListener(this).isVisible();
        for (int i = 0; i < targets.size(); i++) {
            // Item id i is the target's index in the list, which is what
            // ShareIntentFactory.getIntent takes to find the same app again.
            subMenu.add(0, i, i, targets.get(i).loadLabel(packageManager))
                    .setIcon(targets.get(i).loadIcon(packageManager))
                    .setOnMenuItemClickListener(new ShareMenuItemListener(this))
                    .setEnabled(enabled);
        }
    }
}
