/*
 * A single yes-or-no answer on whether something should show.
 */
package com.mivorio.dev19570.app221516;

interface ShareVisibilityListener {

    boolean isVisible();
}
