// Stand-in for XXPermissions 6.2 (com.hjq.permissions), not served by any registry: only the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** all: every requested permission was granted. */
    void hasPermission(List<String> granted, boolean all);

    /** quick: some were denied for good ("don't ask again"), so only the settings page can grant them. */
    void noPermission(List<String> denied, boolean quick);
}
