// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.core.api.ATAdInfo): what the stand-in network says about one loaded ad.
package com.anythink.core.api;

import java.util.Locale;
import java.util.UUID;

public class ATAdInfo {
    private final String topOnPlacementId;
    private final double ecpm;
    private final int networkFirmId;
    private final String format;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String topOnPlacementId, double ecpm, int networkFirmId, String format) {
        this.topOnPlacementId = topOnPlacementId;
        this.ecpm = ecpm;
        this.networkFirmId = networkFirmId;
        this.format = format;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    /** Price of the ad, yuan per 1000 shows. */
    public double getEcpm() {
        return ecpm;
    }

    /** What one show of the ad earns, yuan. */
    public double getPublisherRevenue() {
        return ecpm / 1000.0;
    }

    public String getCurrency() {
        return "CNY";
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    /** "RewardedVideo", "Interstitial" or "Native". */
    public String getFormat() {
        return format;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{\"topon_placement\":\"%s\",\"ecpm\":%s,\"network_firm_id\":%d,\"adunit_format\":\"%s\",\"show_id\":\"%s\"}",
                topOnPlacementId, ecpm, networkFirmId, format, showId);
    }
}
