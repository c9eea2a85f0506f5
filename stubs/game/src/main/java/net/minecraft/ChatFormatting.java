// Stand-in for ChatFormatting (CrashGuard build): text colours a component may carry.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    RED
}
