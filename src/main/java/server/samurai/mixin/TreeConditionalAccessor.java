package server.samurai.mixin;

import net.skill_tree_rpgs.node.ConditionalAttributeReward;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the private modifier entry of skill_tree_rpgs' conditional attribute reward. */
@Pseudo
@Mixin(targets = "net.skill_tree_rpgs.node.ConditionalAttributeReward", remap = false)
public interface TreeConditionalAccessor {
    @Accessor("modifier")
    ConditionalAttributeReward.Entry samurai$modifier();
}
