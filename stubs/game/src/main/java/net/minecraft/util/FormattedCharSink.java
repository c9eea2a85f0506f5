// Stand-in for FormattedCharSink (CrashGuard build): receives the characters of a text line.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, int codePoint);
}
