// Stand-in for Skills Mod's config context: the server the config is loaded for (may be null).
package net.puffish.skillsmod.api.config;

import net.minecraft.server.MinecraftServer;

public interface ConfigContext {
    MinecraftServer getServer();
}
