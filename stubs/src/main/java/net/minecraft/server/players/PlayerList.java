// Stand-in for Minecraft's PlayerList: the players logged in to the server.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    final List<ServerPlayer> players = new ArrayList<>();
    public List<ServerPlayer> m_11314_() { return players; }
    public List<ServerPlayer> getPlayers() { return m_11314_(); }
    public ServerPlayer m_11259_(UUID id) {
        for (var p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }
    public void add(ServerPlayer p) { players.add(p); }
    /**
     * Only drops the player from the list; Minecraft's remove also saves the player and takes them
     * out of their level.
     */
    public void remove(ServerPlayer p) { players.remove(p); }
}
