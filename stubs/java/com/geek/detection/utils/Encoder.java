// Stand-in for the device-risk detection SDK (com.geek.detection.utils.Encoder): the charset its texts are decoded with.
package com.geek.detection.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encoder {
    private Encoder() {
    }

    public static Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
