// Stands in for the Xiaomi push SDK's device helper: the device id and the report-data check.
package com.xiaomi.push.service;

import android.os.Build;
import android.text.TextUtils;

import app.push.ReportData;

public final class DeviceInfo {
    public static String getDeviceId() {
        return Build.FINGERPRINT;
    }

    /** Report data without a category, content or package is not sent. */
    public static boolean isIgnored(ReportData data, boolean checkTimestamp) {
        return data == null || TextUtils.isEmpty(data.category) || TextUtils.isEmpty(data.content)
                || TextUtils.isEmpty(data.packageName) || (checkTimestamp && data.timestamp <= 0);
    }
}
