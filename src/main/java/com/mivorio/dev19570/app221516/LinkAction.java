/*
 * Names three choices: show RSS content, open the link in the app, or open it in the browser.
 */
package com.mivorio.dev19570.app221516;

public enum LinkAction
{
    SHOW_RSS_CONTENT,
    OPEN_LINK_IN_APP,
    OPEN_LINK_IN_BROWSER
}
