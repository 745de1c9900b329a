// Stand-in for Forge's NetworkDirection: the mod's messages go server to client.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_CLIENT }
