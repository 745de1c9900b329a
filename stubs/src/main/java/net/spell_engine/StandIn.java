// Stand-in set-up for Spell Engine: registers its items, data reload listeners, tick work, melee triggers and network.
package net.spell_engine;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.spell_engine.api.item.set.EquipmentSet;
import net.spell_engine.api.spell.container.SpellContainer;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.client.casting.ClientCastController;
import net.spell_engine.internals.SpellHelper;
import net.spell_engine.internals.casting.SpellCaster;
import net.spell_engine.internals.container.SpellContainerSource;
import net.spell_engine.item.SpellEngineItems;
import net.spell_engine.utils.AnimationHelper;

public final class StandIn {
    static final Gson GSON = new Gson();
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("spell_engine", "main"),
            () -> "1", "1"::equals, "1"::equals);
    record Containers(int entity, String json) {}
    static final Map<Player, Map<UUID, Attribute>> SET_APPLIED = new WeakHashMap<>();

    public static void init() {
        for (var e : List.of(SpellEngineItems.SPELL_BOOK, SpellEngineItems.SCROLL)) Registry.register(BuiltInRegistries.ITEM, e.id, e.m_13971_());
        CHANNEL.registerMessage(0, AnimationHelper.Packet.class, AnimationHelper.Packet::write, AnimationHelper.Packet::read,
                (p, c) -> c.get().enqueueWork(p::handle), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, Containers.class, (p, b) -> { b.m_130130_(p.entity); b.m_130072_(p.json, 1 << 20); },
                b -> new Containers(b.m_130242_(), b.m_130136_(1 << 20)), (p, c) -> c.get().enqueueWork(() -> {
                    if (clientEntity(p.entity) instanceof SpellContainerSource.Owner o) {
                        o.serverSideSpellContainers().clear();
                        o.serverSideSpellContainers().putAll(GSON.<Map<String, SpellContainer>>fromJson(p.json,
                                new TypeToken<LinkedHashMap<String, SpellContainer>>() {}.getType()));
                    }
                }), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        var bus = MinecraftForge.EVENT_BUS;
        bus.addListener((AddReloadListenerEvent e) -> {
            e.addListener(json("spell", SpellRegistry::load));
            e.addListener(json("tags/spell", SpellRegistry::loadTags));
            e.addListener(json("equipment_set", EquipmentSet::load));
        });
        bus.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase != TickEvent.Phase.END) return;
            for (var p : e.getServer().m_6846_().m_11314_()) {
                ((SpellCaster.Player) p).getCooldownManager().tick();
                applySetBonuses(p);
                if (SpellContainerSource.DIRTY.remove(p))
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Containers(p.m_19879_(), GSON.toJson(((SpellContainerSource.Owner) p).serverSideSpellContainers())));
            }
        });
        // a player's melee hit that landed runs the MELEE_IMPACT passive triggers
        bus.addListener(EventPriority.LOWEST, (LivingDamageEvent e) -> {
            if (e.getAmount() > 0 && e.getSource().is(DamageTypes.PLAYER_ATTACK) && e.getSource().getEntity() instanceof Player p
                    && !p.m_9236_().f_46443_) SpellHelper.meleeImpact(p, e.getEntity());
        });
        bus.addListener((TickEvent.ClientTickEvent e) -> { if (e.phase == TickEvent.Phase.END && ClientCastController.current != null) ClientCastController.current.tick(); });
    }

    static SimpleJsonResourceReloadListener json(String dir, Consumer<Map<ResourceLocation, JsonElement>> load) {
        return new SimpleJsonResourceReloadListener(GSON, dir) {
            protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) { load.accept(data); }
        };
    }

    // attribute modifiers of the active set bonuses stay on the wearer while the bonus is active
    static void applySetBonuses(Player p) {
        var want = new HashMap<UUID, net.spell_engine.api.item.ItemAttributeModifiers.Entry>();
        for (var b : SpellContainerSource.activeBonuses(p))
            if (b.attributes() != null) for (var e : b.attributes().modifiers()) if (e.attributeValue() != null) want.put(e.modifier().m_22209_(), e);
        var had = SET_APPLIED.computeIfAbsent(p, k -> new HashMap<>());
        had.entrySet().removeIf(h -> {
            var instance = p.m_21051_(h.getValue());
            var w = want.get(h.getKey());
            if (instance != null && w != null && instance.m_22111_(h.getKey()) == w.modifier()) return false;
            if (instance != null) instance.m_22120_(h.getKey());
            return true;
        });
        want.forEach((id, w) -> {
            var instance = p.m_21051_(w.attributeValue());
            if (instance == null || had.containsKey(id)) return;
            if (instance.m_22111_(id) == null) instance.m_22118_(w.modifier());
            had.put(id, w.attributeValue());
        });
    }

    public static Entity clientEntity(int id) {
        var level = Minecraft.m_91087_().f_91073_;
        return level == null ? null : level.m_6815_(id);
    }
}
