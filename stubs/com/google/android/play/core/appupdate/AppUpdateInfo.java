// Stand-in for Play Core 1.x appupdate.AppUpdateInfo: what the store says about an update.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** An update flow of any type is allowed only when there is an update to install. */
    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
