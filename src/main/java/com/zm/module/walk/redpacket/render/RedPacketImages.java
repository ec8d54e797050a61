/*
 * Holds the drawable resource id tables for the red packet rain and picks ids from them. The
 * static initializer fills the tables once, and the renderer then reads them directly, indexing
 * the fly, glow and trail tables by animation frame. The length of each table sets how many frames
 * its phase lasts. Replacing ids keeps the timing, but adding or removing entries changes it.
 */
package com.zm.module.walk.redpacket.render;

import com.zm.module.walk.R;

import java.util.Random;

/**
 * Drawable resource ids for the frames of the red packet rain animation.
 */
public class RedPacketImages {
    private static final Random random = new Random();

    public static final int[] normalImages;
    public static final int[] ribbonImages;
    public static final int normalImage;
    public static final int[] glowImages;
    public static final int[] trailImages;
    public static final int[] flyImages;

    static {
        normalImage = R.drawable.redrain_normal;

        // The three entries are the same id, so randomNormalImage always returns normalImage
        // whichever slot it picks.
        normalImages = new int[] {
                normalImage,
                normalImage,
                normalImage
        };

        // The ribbon pick is uniform over these nine entries.
        ribbonImages = new int[]{
                R.drawable.img_red_packet_ribbon_1,
                R.drawable.img_red_packet_ribbon_2,
                R.drawable.img_red_packet_ribbon_3,
                R.drawable.img_red_packet_ribbon_4,
                R.drawable.img_red_packet_ribbon_5,
                R.drawable.img_red_packet_ribbon_6,
                R.drawable.img_red_packet_ribbon_7,
                R.drawable.img_red_packet_ribbon_8,
                R.drawable.img_red_packet_ribbon_9,
        };

        flyImages = new int[] {R.drawable.home_top_redpacket, R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket, R.drawable.home_top_redpacket};
        glowImages = new int[] {
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket
        };
        trailImages = new int[] {
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket,
                R.drawable.home_top_redpacket
        };
    }

    public static int randomNormalImage() {
        return RedPacketImages.normalImages[random.nextInt(normalImages.length)];
    }

    public static int randomRibbonImage() {
        return RedPacketImages.ribbonImages[random.nextInt(ribbonImages.length)];
    }

    public static boolean isPrizeImage(int imageId) {
        // Only the second half of the glow table counts: with 9 entries the loop starts at 9 / 2 =
        // 4 and checks indexes 4 to 8. Every glow, trail and fly entry here is the same id, so any
        // of them matches.
        for (int idx = RedPacketImages.glowImages.length / 2; idx < RedPacketImages.glowImages.length; idx++) {
            if (RedPacketImages.glowImages[idx] == imageId) {
                return true;
            }
        }
        for (int trail : RedPacketImages.trailImages) {
            if (trail == imageId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFinalFlyImage(int imageId) {
        // Compares against the last fly frame, index length - 1, which is 4 for the five-entry
        // table.
        return imageId == RedPacketImages.flyImages[RedPacketImages.flyImages.length - 1];
    }
}
