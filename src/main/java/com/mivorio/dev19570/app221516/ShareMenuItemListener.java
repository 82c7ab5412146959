/*
 * Starts the share Intent that ShareIntentFactory returns for the clicked item's id, using the
 * provider's context and share key.
 */
package com.mivorio.dev19570.app221516;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {

	final ShareActionProvider parent;

	ShareMenuItemListener(ShareActionProvider parent) {
		this.parent = parent;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Intent shareIntent = ShareIntentFactory.get(
				parent.context,
				parent.shareKey)
				.getIntent(item.getItemId());
		if (shareIntent != null) {
			parent.context.startActivity(shareIntent);
		}
		// True even with no intent, marking the click handled.
		return true;
	}
}
