// Stand-in for Skills Mod's reward dispose context.
package net.puffish.skillsmod.api.reward;

import net.minecraft.server.MinecraftServer;

public record RewardDisposeContext(MinecraftServer getServer) {
}
