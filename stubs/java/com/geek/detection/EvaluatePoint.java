// Stand-in for the device-risk detection SDK (com.geek.detection.EvaluatePoint): the score used when a report answer has none.
package com.geek.detection;

public final class EvaluatePoint {
    private EvaluatePoint() {
    }

    public static double getDefaultPoint() {
        return 0.0;
    }
}
