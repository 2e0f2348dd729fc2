// Stand-in for the TakePhoto library (com.jph.takephoto, not served): one photo file. Nothing is
// compressed, so the compressed path is the original path.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String path) {
        this.originalPath = path;
        this.compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
