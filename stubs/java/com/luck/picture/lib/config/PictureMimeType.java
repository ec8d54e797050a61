// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): the kinds of media a picker can ask for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME pattern the system picker is asked for. */
    public static String mimePattern(int type) {
        switch (type) {
            case TYPE_IMAGE: return "image/*";
            case TYPE_VIDEO: return "video/*";
            case TYPE_AUDIO: return "audio/*";
            default: return "*/*";
        }
    }
}
