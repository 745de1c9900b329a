/*
 * Replaces the description() call inside ShowCategoryOutPacket.write, so the packet carries the
 * text that TreeDescriptions.render returns for the skill.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import server.samurai.TreeDescriptions;

/**
 * Writes the skill description rendered by TreeDescriptions into the show-category packet while a
 * server is running; otherwise the config's own description is written.
 */
@Pseudo
@Mixin(targets = "net.puffish.skillsmod.server.network.packets.out.ShowCategoryOutPacket", remap = false)
public abstract class TreeDescriptionMixin {
    /**
     * The handler takes the call's receiver first, then the arguments of write itself; the second
     * SkillDefinitionConfig is the write parameter and is never read.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
            method = "write(Lnet/minecraft/network/FriendlyByteBuf;Lnet/puffish/skillsmod/config/skill/SkillDefinitionConfig;)V",
            at = @org.spongepowered.asm.mixin.injection.At(
                    value = "INVOKE",
                    target = "Lnet/puffish/skillsmod/config/skill/SkillDefinitionConfig;description()Lnet/minecraft/network/chat/Component;"
            )
    )
    private net.minecraft.network.chat.Component samurai$description(
            net.puffish.skillsmod.config.skill.SkillDefinitionConfig skill,
            net.minecraft.network.FriendlyByteBuf buf,
            net.puffish.skillsmod.config.skill.SkillDefinitionConfig ignored
    ) {
        // ServerLifecycleHooks.getCurrentServer gives null when no server is running, and that
        // case routes to the unchanged config description.
        final var server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        return server == null ? skill.description() : TreeDescriptions.render(skill, server.m_206579_());
    }
}
