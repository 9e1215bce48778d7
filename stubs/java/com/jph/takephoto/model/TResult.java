package com.jph.takephoto.model;

/** Stand-in for the photo library's TResult: the picture a pick produced. */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
