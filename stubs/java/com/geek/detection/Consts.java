// Stand-in for the device-risk detection SDK (com.geek.detection.Consts): where reports are posted (under the api.base system property when it is set).
package com.geek.detection;

public final class Consts {
    private Consts() {
    }

    public static String getReportUrl() {
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) base = "https://detection.example/";
        if (!base.endsWith("/")) base = base + "/";
        return base + "detection/report";
    }
}
