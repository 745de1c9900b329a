/*
 * Calls SharedSkillTree.hideMergedFallbacks after SkillsMod.loadPackConfig returns, passing the
 * same categories map instance the load received.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import server.samurai.SharedSkillTree;

/**
 * After Skills Mod has loaded a pack config successfully, lets SharedSkillTree hide the merged fallback
 * categories.
 */
@Pseudo
@Mixin(targets = "net.puffish.skillsmod.SkillsMod", remap = false)
public abstract class SharedSkillFallbackMixin {

    /**
     * require = 0 lets loading go on if this method signature is not found.
     */
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "loadPackConfig(Lnet/minecraft/server/MinecraftServer;Ljava/util/Map;Z)Z",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"),
            require = 0
    )
    private void samurai$hideFallbacks(
            net.minecraft.server.MinecraftServer server,
            java.util.Map<net.minecraft.resources.ResourceLocation, net.puffish.skillsmod.config.CategoryConfig> categories,
            boolean reload,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> callback
    ) {
        // getReturnValueZ reads the boolean result; on false nothing is hidden, and the reload
        // flag plays no part in the decision.
        if (callback.getReturnValueZ()) {
            SharedSkillTree.hideMergedFallbacks(categories);
        }
    }
}
