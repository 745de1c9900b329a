// Stand-in for the networking API's PacketSender Better Combat's handlers receive; its handlers here send nothing back.
package net.bettercombat.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
