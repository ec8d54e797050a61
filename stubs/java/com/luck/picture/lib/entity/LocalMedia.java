// Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia): one picked file and its compressed copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Where the picked file is (a content:// or file:// uri, or a file path). */
    public String getPath() {
        return path;
    }

    /** The stand-in never crops. */
    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', compressPath='" + compressPath + "'}";
    }
}
