// Stand-in for Spell Engine's EquipmentSetTooltip: the lines of one set bonus (mixin target bonusText).
package net.spell_engine.api.item.set;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.client.gui.SpellTooltip;
import net.spell_engine.utils.AttributeModifierUtil;

public class EquipmentSetTooltip {
    public static List<Component> bonusText(Player player, ItemStack stack, EquipmentSet.Bonus bonus, boolean active) {
        var color = active ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY;
        var lines = new ArrayList<Component>();
        lines.add(Component.m_237110_("equipment_set.logic.bonus.count", bonus.requiredPieceCount()).m_130940_(color));
        if (bonus.attributes() != null) for (var e : bonus.attributes().modifiers())
            lines.add(Component.m_237113_(" ").m_7220_(AttributeModifierUtil.tooltipLine(e.attributeValue(), e.modifier())).m_130940_(color));
        if (bonus.spells() != null && player != null) for (var id : bonus.spells().spell_ids())
            for (var line : SpellTooltip.spellDescriptionWithDetails(new ResourceLocation(id), player, stack, 0))
                lines.add(Component.m_237113_(" " + line.getString()).m_130940_(color));
        return lines;
    }
}
