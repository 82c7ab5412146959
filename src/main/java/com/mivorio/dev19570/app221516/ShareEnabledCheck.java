package com.mivorio.dev19570.app221516;

/**
 * Pluggable interface allowing you to control the enable state of the share action.
 */
public interface ShareEnabledCheck {

	/**
	 * Return true to show the action enabled, false to show it disabled.
	 */
	boolean isShareEnabled();

}
