package server.samurai.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.extensions.IForgePlayer;

import org.spongepowered.asm.mixin.Mixin;

import server.samurai.TreeCombat;

@Mixin(Player.class)
public abstract class VanillaReachMixin implements IForgePlayer {
    // Adds the skill tree's bonus reach for the held main-hand item to the base entity reach.
    @Override
    public double getEntityReach() {
        Player p = (Player) (Object) this;
        // The bonus follows the current main-hand item, so switching items changes reach.
        return IForgePlayer.super.getEntityReach() + TreeCombat.reach(p, p.m_21205_());
    }
}
