/*
 * Rewrites Spell Engine set-bonus tooltip text for the Crimson Moon and Black Oni sets. The HEAD
 * injection may replace the whole result and cancel the original method: modifier lines are
 * rebuilt for bonuses holding the critical-points ADDITION modifier, and a bonus whose only spell
 * is the set's own bonus spell gets that spell's description merged into its piece-count line. The
 * RETURN injection appends the missing-provider note and is also called by hand from the HEAD
 * path.
 */
package server.samurai.mixin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.item.SpellItemData;
import net.spell_engine.api.item.set.EquipmentSet;
import net.spell_engine.api.item.set.EquipmentSetTooltip;
import net.spell_engine.client.gui.SpellTooltip;
import net.spell_engine.utils.AttributeModifierUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.CriticalCompat;
import server.samurai.Samurai;

/**
 * Compatibility-aware set tooltips. Without a critical hit provider, the Crimson Moon two-piece
 * bonus gets a note that one is required. Bonuses granting critical points are described here,
 * and a set's own passive bonus spell is folded into the bonus count line.
 */
@Mixin(EquipmentSetTooltip.class)
public abstract class ArmorSetTooltipMixin {
    @Inject(method = "bonusText", at = @At("RETURN"), cancellable = true, remap = false)
    private static void samurai$missingCritical(Player player, ItemStack stack,
                                                EquipmentSet.Bonus bonus, boolean active,
                                                CallbackInfoReturnable<List<Component>> ci) {
        // Returns early unless all three hold: no critical provider, a two-piece bonus, and a
        // stack belonging to the crimson_moon set.
        if (CriticalCompat.available() || bonus.requiredPieceCount() != 2
                || !Samurai.id("crimson_moon").equals(SpellItemData.getEquipmentSet(stack))) {
            return;
        }
        // Copies the returned list so the note goes into a new list rather than the one the
        // original method built.
        var lines = new ArrayList<>(ci.getReturnValue());
        lines.add(Component.m_237113_(" ")
                .m_7220_(Component.m_237115_("samurai.compat.critical_required"))
                .m_130940_(ChatFormatting.DARK_GRAY));
        ci.setReturnValue(lines);
    }

    @Inject(method = "bonusText", at = @At("HEAD"), cancellable = true, remap = false)
    private static void samurai$describeBonus(Player player, ItemStack stack,
                                              EquipmentSet.Bonus bonus, boolean active,
                                              CallbackInfoReturnable<List<Component>> ci) {
        if (player == null) {
            return;
        }
        var set = SpellItemData.getEquipmentSet(stack);
        if (!Samurai.id("crimson_moon").equals(set) && !Samurai.id("black_oni").equals(set)) {
            return;
        }
        // A bonus with attributes never reaches the spell branch below, even when it also lists
        // spells.
        if (bonus.attributes() != null) {
            boolean hasCriticalPoints = bonus.attributes().modifiers().stream()
                    .anyMatch(e -> AttributeModifierUtil.idOf(e.modifier())
                            .equals(Samurai.id("crimson_moon_critical_points"))
                            && e.modifier().m_22217_() == AttributeModifier.Operation.ADDITION);
            // If no modifier matches the critical-points id with ADDITION, the original method
            // builds the text as usual.
            if (!hasCriticalPoints) {
                return;
            }
            var lines = new ArrayList<Component>();
            lines.add(Component.m_237110_("equipment_set.logic.bonus.count", bonus.requiredPieceCount())
                    .m_130940_(active ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
            for (var entry : bonus.attributes().modifiers()) {
                var modifier = entry.modifier();
                var details = new ArrayList<Component>();
                // Critical points are formatted here instead of by
                // AttributeModifierUtil.tooltipLine; every other modifier keeps the utility's
                // line.
                if (AttributeModifierUtil.idOf(modifier).equals(Samurai.id("crimson_moon_critical_points"))
                        && modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                    double value = modifier.m_22218_();
                    // Root-locale "0.##" formatting of the absolute value: 2.5 gives "2.5", 3.0
                    // gives "3", 1.234 gives "1.23"; the sign picks the take or plus key and red
                    // or blue.
                    String number = new DecimalFormat("0.##",
                            DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Math.abs(value));
                    details.add(Component.m_237110_(value < 0
                                    ? "attribute.modifier.take.1" : "attribute.modifier.plus.1",
                            number, Component.m_237115_(entry.attribute().m_203334_().m_22087_()))
                            .m_130940_(value < 0 ? ChatFormatting.RED : ChatFormatting.BLUE));
                } else {
                    details.add(AttributeModifierUtil.tooltipLine(entry.attributeValue(), modifier));
                }
                for (var line : details) {
                    lines.add(Component.m_237113_(" ")
                            .m_7220_(active ? line : Component.m_237113_(line.getString()))
                            .m_130940_(active ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
                }
            }
            ci.setReturnValue(lines);
            // Setting a return value at HEAD cancels the method, so the RETURN injection never
            // runs for this call; invoking it directly keeps the missing-provider note.
            samurai$missingCritical(player, stack, bonus, active, ci);
            return;
        }
        if (bonus.spells() == null) {
            return;
        }
        var spells = bonus.spells().spell_ids();
        // Only a single spell whose id is the set id's string form plus "_set_bonus" qualifies;
        // any other spell bonus keeps the original text.
        if (spells.size() != 1 || !spells.get(0).equals(set + "_set_bonus")) {
            return;
        }
        var details = SpellTooltip.spellDescriptionWithDetails(
                new ResourceLocation(spells.get(0)), player, stack, 0);
        if (details.isEmpty()) {
            return;
        }
        var color = active ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY;
        var lines = new ArrayList<Component>();
        // The first description line joins the piece-count line; each later line becomes plain
        // text indented by one space.
        var first = Component.m_237110_("equipment_set.logic.bonus.count", bonus.requiredPieceCount())
                .m_7220_(Component.m_237113_(details.get(0).getString()))
                .m_130940_(color);
        lines.add(first);
        for (int i = 1; i < details.size(); i++) {
            lines.add(Component.m_237113_(" " + details.get(i).getString()).m_130940_(color));
        }
        ci.setReturnValue(lines);
    }
}
