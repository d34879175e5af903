// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.core;

/** The options an XPopup.Builder hands to the popup it builds. */
public class PopupInfo {
    /** Focus the popup's first EditText and open the keyboard when shown. */
    public boolean autoOpenSoftInput = false;
}
