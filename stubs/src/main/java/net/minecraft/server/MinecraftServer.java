// Stand-in for Minecraft's MinecraftServer: player list, the one level, registries, resources and a task queue
// the host drains on the server thread.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    final PlayerList playerList = new PlayerList();
    final Queue<Runnable> tasks = new ArrayDeque<>();
    public final ServerLevel overworld = new ServerLevel(this);
    public ResourceManager resourceManager;
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public ServerLevel overworld() { return overworld; }
    public RegistryAccess m_206579_() { return RegistryAccess.INSTANCE; }
    public ResourceManager m_177941_() { return resourceManager; }
    public void executeIfPossible(Runnable task) { tasks.add(task); }
    public void m_201446_(Runnable task) { executeIfPossible(task); }
    // runs queued tasks (and any they queue) in order
    public void runAllTasks() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }
}
