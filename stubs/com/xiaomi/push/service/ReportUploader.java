// Stands in for the Xiaomi push service's report uploader; keeps what it was given.
package com.xiaomi.push.service;

import android.content.Context;

import app.push.ReportData;

import java.util.ArrayList;
import java.util.List;

public final class ReportUploader {
    public static final List<ReportData> uploaded = new ArrayList<>();

    public static synchronized void upload(Context context, ReportData data) {
        uploaded.add(data);
    }
}
