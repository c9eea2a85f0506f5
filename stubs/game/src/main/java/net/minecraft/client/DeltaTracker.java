// Stand-in for DeltaTracker (CrashGuard build): frame timing handed to the renderer (holds nothing here).
package net.minecraft.client;

public class DeltaTracker {
}
