// Stand-in for the device-risk detection SDK (com.geek.detection.utils.NetUtils): the result and failure of a report.
package com.geek.detection.utils;

public final class NetUtils {
    private NetUtils() {
    }

    public static class ReportResult {
        private final float point;
        private final int errorCode;
        private final String errorMessage;

        public ReportResult(float point, int errorCode, String errorMessage) {
            this.point = point;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public float getPoint() {
            return point;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String toString() {
            return "ReportResult{point=" + point + ", errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
        }
    }

    public static class ReportException extends Exception {
        private final int code;

        public ReportException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
