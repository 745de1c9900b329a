/*
 * Runs after CategoryConfig.parse returns and hands every parse argument, plus the parsed result,
 * to SharedSkillTree.extend. Because @Pseudo and require = 0 are set, a missing target class or
 * method leaves the injection unapplied without failing mixin loading.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Lets SharedSkillTree extend the result of Skills Mod's category parsing.
 */
@Pseudo
@Mixin(targets = "net.puffish.skillsmod.config.CategoryConfig", remap = false)
public abstract class SharedSkillCategoryMixin {

    /**
     * cancellable = true is needed for the setReturnValue call below to be allowed.
     */
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "parse(Lnet/minecraft/resources/ResourceLocation;ILnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Ljava/util/Optional;Ljava/util/Optional;Lnet/puffish/skillsmod/api/config/ConfigContext;)Lnet/puffish/skillsmod/api/util/Result;",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"),
            cancellable = true,
            require = 0
    )
    private static void samurai$extend(
            net.minecraft.resources.ResourceLocation id,
            int order,
            net.puffish.skillsmod.api.json.JsonElement general,
            net.puffish.skillsmod.api.json.JsonElement definitions,
            net.puffish.skillsmod.api.json.JsonElement skills,
            net.puffish.skillsmod.api.json.JsonElement connections,
            java.util.Optional<net.puffish.skillsmod.api.json.JsonElement> experience,
            java.util.Optional<net.puffish.skillsmod.api.json.JsonElement> exchange,
            net.puffish.skillsmod.api.config.ConfigContext context,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.puffish.skillsmod.api.util.Result<net.puffish.skillsmod.config.CategoryConfig, net.puffish.skillsmod.api.util.Problem>> callback
    ) {
        // Reads the value parse is about to return; this needs the RETURN point so that the
        // original result already exists.
        final var original = callback.getReturnValue();
        final var result = server.samurai.SharedSkillTree.extend(
                id,
                order,
                general,
                definitions,
                skills,
                connections,
                experience,
                exchange,
                context,
                original
        );
        // The comparison is by reference: if extend returns the same object, the return value is
        // left untouched, while any other object, even an equal one, replaces it.
        if (result != original) {
            callback.setReturnValue(result);
        }
    }
}
