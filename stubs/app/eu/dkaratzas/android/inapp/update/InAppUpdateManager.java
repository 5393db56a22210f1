// Stand-in for the app store's in-app update library (the store can't be had here): every check
// reports that no update is available and none is downloaded, or the store's failure that a test set.
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;

public class InAppUpdateManager {
    private InAppUpdateHandler handler;
    /** Set by a test only: the store's failure (no store services, no network) that checks report. */
    public static Throwable storeFailure;

    public interface InAppUpdateHandler {
        void onInAppUpdateStatus(InAppUpdateStatus status);

        void onInAppUpdateError(int code, Throwable error);
    }

    private InAppUpdateManager() {
    }

    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager();
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        return this;
    }

    public InAppUpdateManager snackBarMessage(String message) {
        return this;
    }

    public InAppUpdateManager snackBarAction(String action) {
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    public void checkForAppUpdate() {
        if (handler != null && storeFailure != null) {
            handler.onInAppUpdateError(0, storeFailure);
        } else if (handler != null) {
            handler.onInAppUpdateStatus(new InAppUpdateStatus(false, false));
        }
    }

    public void completeUpdate() {
    }
}
