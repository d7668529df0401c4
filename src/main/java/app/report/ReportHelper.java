/*
 * Reports revoked messages: one broadcast carrying the records as JSON.
 */
package app.report;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import java.util.List;

import app.message.RevokeRecord;

public final class ReportHelper {
    public static final String ACTION_REPORT = "app.push.action.REPORT";

    /**
     * fastjson serialises the whole list into the "records" extra, so an empty list still sends a
     * broadcast, with records "[]"; receivers match ACTION_REPORT and the "revoke" type.
     */
    public static void report(Context context, List<RevokeRecord> records) {
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra("type", "revoke");
        intent.putExtra("records", JSON.toJSONString(records));
        context.sendBroadcast(intent);
    }
}
