// Stand-in for the camera library: the photo that the camera hands back.
package com.sandrios.sandriosCamera.internal.ui.model;

import java.io.Serializable;

public class Media implements Serializable {
    private final String path;

    public Media(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
