/*
 * Replaces the {samurai_…} placeholders in every Samurai skill tooltip with numbers worked out for
 * the viewing player. At client setup, one description mutator is registered per key in
 * Samurai.SKILLS. Each call combines the spell entry, its modifiers, values from TreeCombat and
 * TreeData, and the shared CombatData.values. The shinto_heal and parry_counter spells are looked
 * up in the player's level registry on every call.
 */
package server.samurai.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.client.gui.SpellTooltip;
import net.spell_engine.internals.SpellModifiers;

import server.samurai.CombatData;
import server.samurai.CriticalCompat;
import server.samurai.Samurai;
import server.samurai.TreeCombat;
import server.samurai.TreeData;

@Mod.EventBusSubscriber(modid = "samurai_rpg", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CombatTooltips {
    /**
     * Formats through SpellTooltip so the numbers match the formatting of the rest of the tooltip.
     */
    static String n(double v) {return SpellTooltip.formattedNumber((float)v);}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Each lambda captures key, so every mutator knows which skill it is filling in.
            for (String key : Samurai.SKILLS) {
                SpellTooltip.addDescriptionMutator(Samurai.id(key), ctx -> {
                    CombatData.Values v = CombatData.values;
                    Spell s = ctx.spellEntry().m_203334_();
                    String text = ctx.description();
                    // When CriticalCompat is unavailable, bushido's whole text is swapped for the
                    // no_critical translation before any placeholders are filled.
                    if (key.equals("bushido") && !CriticalCompat.available()) text = Component.m_237115_("spell.samurai_rpg.bushido.description.no_critical").getString();
                    double duration = 0.0;
                    // The duration comes from the last impact that carries a status effect. With
                    // no such impact it stays 0, and then the effect_duration_add values of the
                    // modifiers are summed onto it.
                    if (s.impacts != null) for (Spell.Impact impact : s.impacts) if (impact.action.status_effect != null) duration = impact.action.status_effect.duration;
                    duration += SpellModifiers.of(ctx.player(), ctx.spellEntry()).stream().mapToDouble(m -> m.effect_duration_add).sum();
                    // The reckless factor applies after the modifiers: a base of 10 plus 2 from
                    // modifiers, with a factor of 1.5, shows 18.
                    if (key.equals("bushido") && TreeCombat.has(ctx.player(), "bushido_reckless")) duration *= TreeData.v("reckless_duration");
                    double power = TreeCombat.bushidoPower(ctx.player());
                    // The range bonus lengthens only issen's dash value; every other skill shows
                    // the plain dashDistance.
                    double rangeBonus = SpellModifiers.of(ctx.player(), ctx.spellEntry()).stream().mapToDouble(m -> m.range_add).sum();
                    // The cast time is divided by haste, so haste 1.25 turns 2.0 into 1.6. Damage,
                    // speed and move are multiplied by power and by 100, so an attackDamage of 0.2
                    // with power 1.5 shows 30. Chance and crit are scaled by power only.
                    text = text.replace("{samurai_duration}", n(duration))
                            .replace("{samurai_cast}", n(s.active.cast.duration / TreeCombat.haste(ctx.player())))
                            .replace("{samurai_dash}", n(v.dashDistance() + (key.equals("issen") ? rangeBonus : 0.0)))
                            .replace("{samurai_thrust}", n(v.thrustReach()))
                            .replace("{samurai_moon_reach}", n(v.moonReach() * TreeCombat.moon(ctx.player())))
                            .replace("{samurai_angle}", n(v.moonAngle()))
                            .replace("{samurai_noto}", n(TreeCombat.noto(ctx.player())))
                            .replace("{samurai_damage}", n(v.attackDamage() * power * 100.0))
                            .replace("{samurai_speed}", n(v.attackSpeed() * power * 100.0))
                            .replace("{samurai_move}", n(v.movementSpeed() * power * 100.0))
                            .replace("{samurai_chance}", n(v.critChance() * power))
                            .replace("{samurai_crit}", n(v.critDamage() * power));
                    // orElseThrow fails the mutator if either spell is missing from the registry.
                    // Both spells read impact 0; the heal coefficient is shown as a percentage and
                    // the counter coefficient as a raw value.
                    Spell heal = SpellRegistry.from(ctx.player().m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id("shinto_heal"))).orElseThrow().m_203334_();
                    Spell counter = SpellRegistry.from(ctx.player().m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id("parry_counter"))).orElseThrow().m_203334_();
                    return text.replace("{samurai_heal}", n(heal.impacts.get(0).action.heal.spell_power_coefficient * 100f))
                            .replace("{samurai_counter}", n(counter.impacts.get(0).action.damage.spell_power_coefficient));
                });
            }
        });
    }
}
