// Stand-in for the app store's in-app update library (the store can't be had here).
package eu.dkaratzas.android.inapp.update;

public class Constants {
    public enum UpdateMode {
        IMMEDIATE
    }
}
