/*
 * Adapts the provider's ShareEnabledCheck to a ShareVisibilityListener: visible only if a check is
 * set and it returns true.
 */
package com.mivorio.dev19570.app221516;

final class ShareEnabledListener implements ShareVisibilityListener {

	final ShareActionProvider parent;

	ShareEnabledListener(ShareActionProvider parent) {
		this.parent = parent;
	}

	@Override
	public final boolean isVisible() {
		return parent.shareEnabledCheck != null ? parent.shareEnabledCheck.isShareEnabled() : false;
	}

}
