// Stand-in for CrashReportDetail (CrashGuard build): a crash detail computed when the report is written.
package net.minecraft;

import java.util.concurrent.Callable;

@FunctionalInterface
public interface CrashReportDetail<V> extends Callable<V> {
}
