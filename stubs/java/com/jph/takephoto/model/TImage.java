package com.jph.takephoto.model;

/** Stand-in for the photo library's TImage: the path of the picked (and cropped) picture. */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
