// Stand-in for Forge's IForgePlayer (implemented by Player): entity reach from ForgeMod.ENTITY_REACH.
package net.minecraftforge.common.extensions;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeMod;

public interface IForgePlayer {
    default double getEntityReach() {
        return ((Player) this).getAttributeValue(ForgeMod.ENTITY_REACH.get());
    }
}
