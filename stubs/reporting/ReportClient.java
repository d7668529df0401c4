// Stands in for the push SDK's report client; keeps what it was sent.
package reporting;

import android.content.Context;

import app.push.ReportData;

import java.util.ArrayList;
import java.util.List;

public final class ReportClient {
    public static final List<ReportData> sent = new ArrayList<>();

    public static synchronized void send(Context context, ReportData data) {
        sent.add(data);
    }
}
