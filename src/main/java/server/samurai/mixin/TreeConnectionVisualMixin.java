/*
 * Redirects the bidirectional() read in two SkillsScreen lambdas, so both drawing paths see the
 * same answer.
 */
package server.samurai.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Draws a connection between two samurai_rpg tree skills as bidirectional, whatever its
 * {@code bidirectional} flag says. */
@Pseudo
@Mixin(targets = "net.puffish.skillsmod.client.gui.SkillsScreen", remap = false)
public abstract class TreeConnectionVisualMixin {
    /**
     * require = 2 makes loading fail unless both call sites are redirected.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
            method = {
                    "lambda$drawContentWithCategory$17",
                    "lambda$drawContentWithCategory$20"
            },
            at = @org.spongepowered.asm.mixin.injection.At(
                    value = "INVOKE",
                    target = "Lnet/puffish/skillsmod/client/config/skill/ClientSkillConnectionConfig;bidirectional()Z"
            ),
            require = 2
    )
    private static boolean samurai$plainConnection(net.puffish.skillsmod.client.config.skill.ClientSkillConnectionConfig connection) {
        // Example: with the flag false, ids samurai_rpg:tree_a and samurai_rpg:tree_b give true;
        // if either id lacks the samurai_rpg:tree_ prefix, the false flag stands.
        return connection.bidirectional()
                || (connection.skillAId().startsWith("samurai_rpg:tree_")
                        && connection.skillBId().startsWith("samurai_rpg:tree_"));
    }
}
