// Stand-in for Spell Engine's SpellHandlers: custom delivery handlers per spell id.
package net.spell_engine.api.spell.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.SpellExecution;

public class SpellHandlers {
    public interface CustomDelivery {
        boolean onSpellDelivery(Level world, Holder<Spell> spell, Player caster, List<Entity> targets,
                                SpellExecution.ImpactContext context, Vec3 position);
    }
    public static final Map<ResourceLocation, CustomDelivery> CUSTOM_DELIVERY = new HashMap<>();
    public static void registerCustomDelivery(ResourceLocation id, CustomDelivery handler) { CUSTOM_DELIVERY.put(id, handler); }
}
