// Stand-in for the device's DRM under Robolectric, which has no MediaDrm shadow: answers the
// device's unique id. Registered in src/test/resources/robolectric.properties.
package device;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        if (MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(propertyName)) {
            return "robolectric-device-0001".getBytes(StandardCharsets.UTF_8);
        }
        return new byte[0];
    }
}
