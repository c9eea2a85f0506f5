// Stand-in for Util (CrashGuard build): the platform, whose openFile only reports what it would open.
package net.minecraft.util;

import java.io.File;
import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) {
            return OS.WINDOWS;
        }
        if (name.contains("mac")) {
            return OS.OSX;
        }
        return name.contains("linux") || name.contains("unix") ? OS.LINUX : OS.UNKNOWN;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        private File lastOpened;

        /** Launches nothing: prints what would be opened and remembers it. */
        public void openFile(File file) {
            this.lastOpened = file;
            System.out.println("[Platform] open " + file.getPath());
        }

        public File lastOpened() {
            return lastOpened;
        }
    }
}
