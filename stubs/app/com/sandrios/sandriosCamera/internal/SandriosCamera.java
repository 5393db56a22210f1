// Stand-in for the camera library (the camera device can't be had here): launchCamera starts an
// image-capture intent for RESULT_CODE; the camera answers with a Media under the extra MEDIA.
package com.sandrios.sandriosCamera.internal;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class SandriosCamera {
    public static final int RESULT_CODE = 3000;
    public static final String MEDIA = "media";

    public static SandriosCamera with() {
        return new SandriosCamera();
    }

    public SandriosCamera setShowPicker(boolean showPicker) {
        return this;
    }

    public SandriosCamera enableImageCropping(boolean enableImageCropping) {
        return this;
    }

    public SandriosCamera setMediaAction(int mediaAction) {
        return this;
    }

    public void launchCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RESULT_CODE);
    }
}
