// Stand-in for the app store's in-app update library: the state of an update check.
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateStatus {
    private final boolean updateAvailable;
    private final boolean downloaded;

    InAppUpdateStatus(boolean updateAvailable, boolean downloaded) {
        this.updateAvailable = updateAvailable;
        this.downloaded = downloaded;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
