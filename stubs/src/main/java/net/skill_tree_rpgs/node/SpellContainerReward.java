// Stand-in for skill_tree_rpgs' spell container reward: grants spell containers while the skill is unlocked.
package net.skill_tree_rpgs.node;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;
import net.spell_engine.api.spell.container.SpellContainer;
import net.spell_engine.internals.container.SpellContainerSource;

public class SpellContainerReward implements Reward {
    private final String rawId;
    private List<SpellContainer> containers;

    // {"containers": [SpellContainer JSON, ...]}; container i is stored under rawId (i = 0) or rawId#i.
    public SpellContainerReward(JsonObject data, String key) {
        rawId = key;
        containers = List.of(new Gson().fromJson(data.get("containers"), SpellContainer[].class));
    }

    private void set(ServerPlayer player, boolean granted) {
        var map = ((SpellContainerSource.Owner) player).serverSideSpellContainers();
        for (int i = 0; i < containers.size(); i++) {
            var key = i == 0 ? rawId : rawId + "#" + i;
            if (granted) map.put(key, containers.get(i));
            else map.remove(key);
        }
        SpellContainerSource.setDirtyServerSide(player);
    }

    @Override
    public void update(RewardUpdateContext context) {
        set(context.getPlayer(), context.getCount() > 0);
    }

    // The reward keeps nothing of its own to release; granted containers stay with the players.
    @Override
    public void dispose(RewardDisposeContext context) {
    }
}
