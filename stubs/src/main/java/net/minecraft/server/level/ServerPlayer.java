// Stand-in for Minecraft's ServerPlayer: a player on the server with its level, server, connection and op level.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public int permissionLevel;
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        connection = new ServerGamePacketListenerImpl(server, this);
    }
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public ServerLevel serverLevel() { return m_284548_(); }
    public MinecraftServer getServer() { return server; }
}
