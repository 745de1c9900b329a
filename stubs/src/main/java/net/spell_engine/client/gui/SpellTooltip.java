// Stand-in for Spell Engine's SpellTooltip: spell descriptions (lang key run through mutators) and item spell lines.
package net.spell_engine.client.gui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.*;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.item.SpellItemData;
import net.spell_engine.api.item.set.EquipmentSet;
import net.spell_engine.api.item.set.EquipmentSetTooltip;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.SpellHelper;
import net.spell_engine.internals.SpellParameters;
import net.spell_engine.internals.container.SpellContainerSource;

public class SpellTooltip {
    public record DescriptionMutator(Holder<Spell> spellEntry, String description, Player player) {}
    public interface Mutator { String mutate(DescriptionMutator args); }
    static final Map<ResourceLocation, List<Mutator>> MUTATORS = new HashMap<>();

    public static void addDescriptionMutator(ResourceLocation id, Mutator mutator) { MUTATORS.computeIfAbsent(id, k -> new ArrayList<>()).add(mutator); }
    public static String formattedNumber(float v) { return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(v); }

    // description lines (lang "spell.<ns>.<path>.description" through the mutators), then cast time and cooldown
    public static List<Component> spellDescriptionWithDetails(ResourceLocation id, Player player, ItemStack stack, int level) {
        var found = SpellRegistry.from(player.m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, id));
        if (found.isEmpty()) return List.of();
        Holder<Spell> spell = found.get();
        String text = Component.m_237115_("spell." + id.m_135827_() + "." + id.m_135815_() + ".description").getString();
        // Only the mutators change the text in this stub. Spell Engine also fills placeholders
        // such as {damage} or {heal} from the spell's impacts, so those placeholders stay as
        // literal text here.
        for (var m : MUTATORS.getOrDefault(id, List.of())) text = m.mutate(new DescriptionMutator(spell, text, player));
        var lines = new ArrayList<Component>();
        for (var line : text.split("\n")) lines.add(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
        int cast = SpellParameters.getCastTimeDetails(player, spell.m_203334_()).length();
        if (cast > 0) lines.add(Component.m_237113_("Cast time: " + formattedNumber(cast / 20f) + "s").m_130940_(ChatFormatting.GOLD));
        int cooldown = SpellHelper.cooldownTicks(player, spell);
        if (cooldown > 0) lines.add(Component.m_237113_("Cooldown: " + formattedNumber(cooldown / 20f) + "s").m_130940_(ChatFormatting.GOLD));
        return lines;
    }
    // host `tooltip <spell>`: name then description with details
    public static List<Component> spellLines(Player player, ResourceLocation id) {
        var lines = new ArrayList<Component>();
        lines.add(Component.m_237115_("spell." + id.m_135827_() + "." + id.m_135815_() + ".name"));
        lines.addAll(spellDescriptionWithDetails(id, player, ItemStack.EMPTY, 0));
        return lines;
    }
    // host `tooltip <item>`: the lines Spell Engine appends after the item's own (its spells, then its set bonuses)
    public static List<Component> itemLines(Player player, ItemStack stack) {
        var lines = new ArrayList<Component>();
        for (var id : SpellContainerSource.spellIdsOf(stack)) lines.addAll(spellLines(player, new ResourceLocation(id)));
        var setId = SpellItemData.getEquipmentSet(stack);
        var set = setId == null ? null : EquipmentSet.SETS.get(setId);
        if (set != null) {
            int worn = 0;
            for (var slot : SpellContainerSource.ARMOR) if (setId.equals(SpellItemData.getEquipmentSet(player.m_6844_(slot)))) worn++;
            lines.add(Component.m_237110_("equipment_set." + setId.m_135827_() + "." + setId.m_135815_(), worn).m_130940_(ChatFormatting.GOLD));
            for (var bonus : set.bonuses) lines.addAll(EquipmentSetTooltip.bonusText(player, stack, bonus, worn >= bonus.requiredPieceCount()));
        }
        return lines;
    }
}
