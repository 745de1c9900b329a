// Stand-in for Skills Mod's reward update context: the player and how many unlocked skills carry the reward.
package net.puffish.skillsmod.api.reward;

import net.minecraft.server.level.ServerPlayer;

public record RewardUpdateContext(ServerPlayer getPlayer, int getCount) {
}
