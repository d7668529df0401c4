// Stands in for the vivo push SDK's statistics reporter; keeps each report.
package stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatReporter {
    public static final List<Object[]> reports = new ArrayList<>();

    public static synchronized void report(long code, Map<String, String> params) {
        reports.add(new Object[]{code, params});
    }
}
