// Stand-in for CrashReport (CrashGuard build): a crash description that can be written to a text file.
package net.minecraft;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private final String title;
    private final Throwable exception;
    private final List<CrashReportCategory> categories = new ArrayList<>();
    private Path saveFile;

    private CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public static CrashReport forThrowable(Throwable exception, String title) {
        return new CrashReport(title, exception);
    }

    public CrashReportCategory addCategory(String name) {
        CrashReportCategory category = new CrashReportCategory(name);
        categories.add(category);
        return category;
    }

    public String getTitle() {
        return title;
    }

    public Throwable getException() {
        return exception;
    }

    public Path getSaveFile() {
        return saveFile;
    }

    /** Writes the report now (lazy details are evaluated here); false when the file cannot be written. */
    public boolean saveToFile(Path path, ReportType type) {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        // The report holds only the header, time, description, trace and categories. The game's
        // report also adds a comment line and system details of its own, even without fillReport.
        StringBuilder text = new StringBuilder("---- ").append(type.header()).append(" ----\n")
                .append("Time: ").append(ZonedDateTime.now()).append('\n')
                .append("Description: ").append(title).append("\n\n")
                .append(trace).append('\n');
        for (CrashReportCategory category : categories) {
            category.appendTo(text);
            text.append('\n');
        }
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            Files.writeString(path, text);
        } catch (IOException exception) {
            return false;
        }
        this.saveFile = path;
        return true;
    }
}
