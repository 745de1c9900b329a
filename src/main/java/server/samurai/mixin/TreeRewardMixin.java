package server.samurai.mixin;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.spell_engine.api.spell.container.SpellContainer;
import net.spell_engine.internals.container.SpellContainerSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// When a skill tree spell reward that grants samurai spells is disposed, its container is removed
// from every online player's server side spell containers and each player is flagged dirty.
@Pseudo
@Mixin(targets = "net.skill_tree_rpgs.node.SpellContainerReward", remap = false)
public abstract class TreeRewardMixin {

    /**
     * Used as the key this reward's container is stored under in each player's map.
     */
    @Shadow
    @Final
    private String rawId;

    @Shadow
    private List<SpellContainer> containers;

    /**
     * Runs at HEAD, before the target's own dispose body, which still runs afterwards.
     */
    @Inject(method = "dispose", at = @At("HEAD"))
    private void samurai$dispose(RewardDisposeContext context, CallbackInfo ci) {
        // Only rewards with at least one spell id under the samurai_rpg:tree_ prefix are handled;
        // an empty container list also returns here, because noneMatch on an empty stream is true.
        if (containers.stream().noneMatch(c -> c.spell_ids().stream().anyMatch(s -> s.startsWith("samurai_rpg:tree_")))) {
            return;
        }
        // Drop this reward's container from every online player and flag them dirty so the change syncs.
        for (ServerPlayer p : context.getServer().m_6846_().m_11314_()) {
            ((SpellContainerSource.Owner) p).serverSideSpellContainers().remove(rawId);
            SpellContainerSource.setDirtyServerSide(p);
        }
    }
}
