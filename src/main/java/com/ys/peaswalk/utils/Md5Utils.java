/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal, two characters per
 * byte, so any non-empty input gives 32 characters.
 */
package com.ys.peaswalk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public Md5Utils() {
    }

    public static String md5(String input) {
        // Null and empty input both return an empty string without hashing, as does a missing MD5
        // provider below.
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            MessageDigest messageDigest = null;

            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }

            // getBytes uses the platform default charset, so the same text hashes identically only
            // where that charset matches.
            byte[] digest = messageDigest.digest(input.getBytes());
            StringBuilder builder = new StringBuilder();
            byte[] bytes = digest;
            int length = digest.length;

            for (int index = 0; index < length; ++index) {
                byte b = bytes[index];
                // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
                // prints as ff, while 10 prints as a and is padded to 0a below.
                int i = b & 255;
                String s = Integer.toHexString(i);
                if (s.length() == 1) {
                    s = "0" + s;
                }

                builder.append(s);
            }

            return builder.toString();
        }
    }
}
