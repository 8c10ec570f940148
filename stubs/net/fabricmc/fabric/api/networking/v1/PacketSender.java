// Stand-in for Fabric API's PacketSender: appears only in the Join event.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
