// Stand-in for Spell Engine's SpellContainerSource: the spells a player has from held item, armor, set bonuses and rewards.
package net.spell_engine.internals.container;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.spell_engine.api.item.SpellItemData;
import net.spell_engine.api.item.set.EquipmentSet;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.container.SpellContainer;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.item.ScrollItem;
import net.spell_engine.item.UniversalSpellBookItem;

public class SpellContainerSource {
    static final Map<Object, Map<String, SpellContainer>> SERVER_SIDE = new WeakHashMap<>();
    public static final Set<Player> DIRTY = Collections.newSetFromMap(new WeakHashMap<>());

    public interface Owner {
        default Map<String, SpellContainer> serverSideSpellContainers() { return SERVER_SIDE.computeIfAbsent(this, k -> new LinkedHashMap<>()); }
    }
    // synced to the player's client mirror at the end of the server tick (StandIn)
    public static void setDirtyServerSide(Player player) { DIRTY.add(player); }

    public static final EquipmentSlot[] ARMOR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    // spell ids of a stack: book/scroll data in its tag, else the item's container
    public static List<String> spellIdsOf(ItemStack stack) {
        if (stack.isEmpty()) return List.of();
        var ids = UniversalSpellBookItem.spellIds(stack);
        if (ids == null) ids = ScrollItem.spellIds(stack);
        if (ids != null) return ids;
        var data = SpellItemData.of(stack.m_41720_());
        return data == null || data.container == null ? List.of() : data.container.spell_ids();
    }

    public static List<EquipmentSet.Bonus> activeBonuses(Player player) {
        var counts = new HashMap<ResourceLocation, Integer>();
        for (var slot : ARMOR) { var set = SpellItemData.getEquipmentSet(player.m_6844_(slot)); if (set != null) counts.merge(set, 1, Integer::sum); }
        var out = new ArrayList<EquipmentSet.Bonus>();
        counts.forEach((id, n) -> { var set = EquipmentSet.SETS.get(id);
            if (set != null) for (var b : set.bonuses) if (b.requiredPieceCount() <= n) out.add(b); });
        return out;
    }

    public static List<Holder<Spell>> spellsOf(Player player) {
        var ids = new LinkedHashSet<>(spellIdsOf(player.m_21205_()));
        for (var slot : ARMOR) ids.addAll(spellIdsOf(player.m_6844_(slot)));
        for (var b : activeBonuses(player)) if (b.spells() != null) ids.addAll(b.spells().spell_ids());
        for (var c : ((Owner) player).serverSideSpellContainers().values()) ids.addAll(c.spell_ids());
        var registry = SpellRegistry.from(player.m_9236_());
        var out = new ArrayList<Holder<Spell>>();
        for (var id : ids) registry.m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, new ResourceLocation(id))).ifPresent(out::add);
        return out;
    }
    // active spells have an "active" block; every other spell is passive (triggers, modifiers, tree nodes)
    public static List<Holder<Spell>> activeSpellsOf(Player player) { return spellsOf(player).stream().filter(h -> h.m_203334_().active != null).toList(); }
    public static List<Holder<Spell>> passiveSpellsOf(Player player) { return spellsOf(player).stream().filter(h -> h.m_203334_().active == null).toList(); }
}
