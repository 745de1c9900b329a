// Stand-in for Forge's ServerLifecycleHooks: the running server (set by the host; null when none runs).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer server;
    public static MinecraftServer getCurrentServer() { return server; }
    public static void setCurrentServer(MinecraftServer current) { server = current; }
}
