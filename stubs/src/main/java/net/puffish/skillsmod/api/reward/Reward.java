// Stand-in for Skills Mod's Reward: update applies the reward count times (0 removes it) for a player;
// dispose drops it from everyone when the config that made it is replaced.
package net.puffish.skillsmod.api.reward;

public interface Reward {
    void update(RewardUpdateContext context);

    void dispose(RewardDisposeContext context);
}
