// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): picks through the system picker and returns what was picked, compressed into the app's cache when asked.
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * forResult opens the system picker (ACTION_GET_CONTENT) for the chosen kind, several at a time
 * in multiple mode; its answer comes to the caller's onActivityResult, and
 * {@link #obtainMultipleResult} turns that answer into LocalMedia: at most maxSelectNum of them,
 * and with compress(true) each one re-encoded as JPEG into the app's cache (compressPath).
 */
public final class PictureSelector {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    /** The options of the last forResult, which obtainMultipleResult applies. */
    private static volatile PictureSelectionModel lastRequest;

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    Context context() {
        return fragment.requireContext();
    }

    void start(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The library reads back the selection its own picker put into the result extras; this stub
     * rebuilds it from the uris the system picker returns, so each path is a uri string.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        PictureSelectionModel request = lastRequest;
        int max = request != null && request.maxSelectNum > 0 ? request.maxSelectNum : Integer.MAX_VALUE;
        if (request != null && request.selectionMode == MODE_SINGLE) max = 1;
        for (Uri uri : uris) {
            if (result.size() >= max) break;
            LocalMedia media = new LocalMedia(uri.toString());
            if (request != null && request.compress) {
                media.setCompressPath(compress(request.appContext, uri, result.size()));
            }
            result.add(media);
        }
        return result;
    }

    private static String compress(Context context, Uri uri, int index) {
        if (context == null) return null;
        try (InputStream in = open(context, uri)) {
            if (in == null) return null;
            byte[] bytes = readAll(in);
            File dir = new File(context.getCacheDir(), "picture_compress");
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            try (FileOutputStream os = new FileOutputStream(out)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                } else {
                    // not decodable here: kept as picked
                    os.write(bytes);
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(scheme == null ? uri.toString() : uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    /** The options of one pick. */
    public static final class PictureSelectionModel {
        private final PictureSelector selector;
        private final int mimeType;
        int maxSelectNum = 9;
        int minSelectNum = 0;
        int imageSpanCount = 4;
        boolean isCamera = true;
        boolean compress = false;
        int selectionMode = MODE_MULTIPLE;
        Context appContext;

        PictureSelectionModel(PictureSelector selector, int mimeType) {
            this.selector = selector;
            this.mimeType = mimeType;
        }

        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public PictureSelectionModel minSelectNum(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        /** Grid columns of the library's own picker; the system picker lays itself out. */
        public PictureSelectionModel imageSpanCount(int imageSpanCount) {
            this.imageSpanCount = imageSpanCount;
            return this;
        }

        /** Camera entry of the library's own picker; the system picker decides for itself. */
        public PictureSelectionModel isCamera(boolean isCamera) {
            this.isCamera = isCamera;
            return this;
        }

        public PictureSelectionModel compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        /** 1 single, 2 multiple. */
        public PictureSelectionModel selectionMode(int selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }

        /**
         * The library opens its own picker screen here; this stub sends the request to the system
         * picker instead, so minSelectNum, imageSpanCount and isCamera have no effect.
         */
        public void forResult(int requestCode) {
            appContext = selector.context().getApplicationContext();
            lastRequest = this;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(PictureMimeType.mimePattern(mimeType))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != MODE_SINGLE);
            selector.start(intent, requestCode);
        }
    }
}
