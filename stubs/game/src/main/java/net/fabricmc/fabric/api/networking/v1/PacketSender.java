// Stand-in for PacketSender (CrashGuard build): nothing is sent here.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
