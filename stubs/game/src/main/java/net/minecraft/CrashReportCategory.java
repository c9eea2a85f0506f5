// Stand-in for CrashReportCategory (CrashGuard build): a named group of "label: value" details.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class CrashReportCategory {
    private final String name;
    private final List<String> labels = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /**
     * A null value from setDetail prints as "null" here, while the game writes ~~NULL~~.
     */
    CrashReportCategory(String name) {
        this.name = name;
    }

    public CrashReportCategory setDetail(String label, Object value) {
        labels.add(label);
        values.add(String.valueOf(value));
        return this;
    }

    /** The detail is evaluated when the report is written. */
    public CrashReportCategory setDetail(String label, CrashReportDetail<String> detail) {
        labels.add(label);
        // The game calls the detail at once inside setDetail instead of keeping it.
        values.add(detail);
        return this;
    }

    void appendTo(StringBuilder text) {
        text.append("-- ").append(name).append(" --\nDetails:\n");
        for (int i = 0; i < labels.size(); i++) {
            Object value = values.get(i);
            if (value instanceof CrashReportDetail<?> detail) {
                try {
                    value = detail.call();
                } catch (Throwable throwable) {
                    value = "~~ERROR~~ " + throwable;
                }
            }
            text.append('\t').append(labels.get(i)).append(": ").append(value).append('\n');
        }
    }
}
