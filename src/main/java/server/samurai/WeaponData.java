/*
 * Loads katana stats and passive tuning from the "equipment" entry of the samurai_weapons datapack
 * folder and publishes them as a single immutable snapshot. parse validates the JSON and builds
 * the snapshot, and json turns a snapshot back into the same layout. On each datapack sync the
 * server serializes the snapshot, sends it to clients, which parse it again, and calls refresh.
 * refresh rebuilds the held katana's attribute modifiers from the new numbers, because a reload
 * replaces values before sync sends them.
 */
package server.samurai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.spell_engine.api.item.ItemAttributeModifiers;

import server.samurai.forge.AttributesCompat;
import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

/** Datapack-driven katana stats and passive values, synced to clients. */
public final class WeaponData {
    /**
     * damage and speed are totals as players see them. attributes turns them into modifiers
     * relative to the player's base attack damage of 1 and base attack speed of 4.
     */
    public record Stats(double damage, double speed, int durability, int enchantability, String repair) {}
    public record Values(Map<String, Stats> weapons, double armorReduction, double vulnerability,
                         double rageDamage, double rageSpeed, double rageMovement) {}

    /**
     * The keys set which weapons parse requires: each must be present in the data, and other
     * entries are ignored.
     */
    public static final Map<String, Stats> DEFAULTS = Map.of(
            "flint_katana", new Stats(5, 1.8, 131, 5, "minecraft:flint"),
            "iron_katana", new Stats(6, 1.8, 250, 14, "minecraft:iron_ingot"),
            "gold_katana", new Stats(4, 1.8, 32, 22, "minecraft:gold_ingot"),
            "diamond_katana", new Stats(7, 1.8, 1561, 10, "minecraft:diamond"),
            "netherite_katana", new Stats(8, 1.8, 2031, 15, "minecraft:netherite_ingot"),
            "dawn_katana", new Stats(9, 1.8, 2031, 15, "minecraft:gold_block"),
            "oni_katana", new Stats(9, 1.8, 2031, 15, "minecraft:crying_obsidian"));

    /**
     * The snapshot is replaced whole on reload or on receiving a sync, so readers never see a
     * half-updated mix of weapons and passives.
     */
    public static volatile Values values = new Values(DEFAULTS, 0.15, 0.10, 0.05, 0.05, 0.05);
    static final Gson GSON = new Gson();

    /**
     * Returns null for a name that is not a key of the weapons map.
     */
    public static Stats stats(String weapon) { return values.weapons.get(weapon); }

    static double number(JsonObject o, String key, double min, double max) {
        return CombatData.number(o, key, min, max);
    }

    public static Values parse(JsonObject root) {
        var weapons = new HashMap<String, Stats>();
        JsonObject entries = root.getAsJsonObject("weapons");
        // Walks DEFAULTS' keys rather than the JSON's, so a data file cannot add or drop weapons.
        for (String key : DEFAULTS.keySet()) {
            JsonObject weapon = entries.getAsJsonObject(key);
            if (weapon == null) throw new JsonParseException("Missing weapon " + key);
            String repair = weapon.get("repair").getAsString();
            // The repair id must name a registered item, or the whole load fails.
            if (!BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(repair)))
                throw new JsonParseException("Unknown repair item " + repair);
            double durability = number(weapon, "durability", 1, 1_000_000);
            double enchantability = number(weapon, "enchantability", 0, 1000);
            // Rejects fractional values before the int casts. For example, 131.0 passes and 131.5
            // throws.
            if (durability != Math.rint(durability) || enchantability != Math.rint(enchantability))
                throw new JsonParseException("Integer item values required");
            weapons.put(key, new Stats(number(weapon, "attack_damage", 1, 1000),
                    number(weapon, "attack_speed", 0.1, 20), (int) durability,
                    (int) enchantability, repair));
        }
        JsonObject passives = root.getAsJsonObject("passives");
        // Map.copyOf freezes the weapon map in the snapshot.
        return new Values(Map.copyOf(weapons), number(passives, "ignite_armor_reduction", 0, 1),
                number(passives, "ignite_damage_taken", 0, 10),
                number(passives, "berserk_attack_damage_per_stack", 0, 10),
                number(passives, "berserk_attack_speed_per_stack", 0, 10),
                number(passives, "berserk_movement_per_stack", 0, 10));
    }

    /**
     * Uses the same keys parse reads, so a client parsing this JSON gets the server's values.
     */
    public static JsonObject json(Values loaded) {
        JsonObject root = new JsonObject(), weapons = new JsonObject();
        for (var entry : loaded.weapons.entrySet()) {
            var stats = entry.getValue();
            JsonObject weapon = new JsonObject();
            weapon.addProperty("attack_damage", stats.damage);
            weapon.addProperty("attack_speed", stats.speed);
            weapon.addProperty("durability", stats.durability);
            weapon.addProperty("enchantability", stats.enchantability);
            weapon.addProperty("repair", stats.repair);
            weapons.add(entry.getKey(), weapon);
        }
        root.add("weapons", weapons);
        JsonObject passives = new JsonObject();
        passives.addProperty("ignite_armor_reduction", loaded.armorReduction);
        passives.addProperty("ignite_damage_taken", loaded.vulnerability);
        passives.addProperty("berserk_attack_damage_per_stack", loaded.rageDamage);
        passives.addProperty("berserk_attack_speed_per_stack", loaded.rageSpeed);
        passives.addProperty("berserk_movement_per_stack", loaded.rageMovement);
        root.add("passives", passives);
        return root;
    }

    public static ItemAttributeModifiers attributes(String weapon) {
        Stats stats = stats(weapon);
        // Both modifiers apply in the main hand. For example, damage 7 and speed 1.8 become +6
        // damage and -2.2 speed on top of the player's bases.
        return ItemAttributeModifiers.builder()
                .add(Attributes.f_22281_, AttributesCompat.modifier(Samurai.Katana.baseDamageId(),
                        stats.damage - 1, AttributeModifier.Operation.ADDITION), ItemAttributeModifiers.Slot.MAINHAND)
                .add(Attributes.f_22283_, AttributesCompat.modifier(Samurai.Katana.baseSpeedId(),
                        stats.speed - 4, AttributeModifier.Operation.ADDITION), ItemAttributeModifiers.Slot.MAINHAND).build();
    }

    public record Sync(String json) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Sync> TYPE =
                new CustomPacketPayload.Type<>(Samurai.id("weapon_data"), Sync.class);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
        /**
         * Both the write and the read pass a 32767 string limit, so the serialized JSON must stay
         * within it.
         */
        public static final StreamCodec<FriendlyByteBuf, Sync> CODEC =
                StreamCodec.of((b, v) -> b.m_130072_(v.json, 32767), b -> new Sync(b.m_130136_(32767)));
    }

    /**
     * Only a katana variant in the main hand is updated. Other held items are left alone.
     */
    public static void refresh(ServerPlayer player) {
        if (!(player.m_21205_().m_41720_() instanceof KatanaVariants.MaterialKatana katana)) return;
        for (var modifier : attributes(katana.key).modifiers()) {
            var instance = player.m_21051_(modifier.attributeValue());
            if (instance == null) continue;
            // The current modifier is removed before the freshly built one is added, so new values
            // replace old ones instead of stacking.
            instance.m_22120_(modifier.modifier().m_22209_());
            instance.m_22118_(modifier.modifier());
        }
    }

    public static void register(IEventBus modEvents) {
        // The client parses the synced JSON with the same validation, on queued work, and swaps in
        // the resulting snapshot.
        modEvents.addListener((RegisterPayloadHandlersEvent e) -> e.registrar("1").playToClient(Sync.TYPE, Sync.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> values = parse(JsonParser.parseString(payload.json)
                        .getAsJsonObject()))));
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(
                new SimpleJsonResourceReloadListener(GSON, "samurai_weapons") {
                    @Override protected void m_5787_(Map<ResourceLocation, JsonElement> input,
                            ResourceManager manager, ProfilerFiller profiler) {
                        // A missing equipment entry throws, so the reload fails instead of keeping
                        // the defaults.
                        var element = input.get(Samurai.id("equipment"));
                        if (element == null)
                            throw new JsonParseException("Missing Samurai weapon equipment data");
                        values = parse(element.getAsJsonObject());
                    }
                }));
        // A sync with a single player sends to that player only. Otherwise every online player
        // receives the snapshot and has their held katana refreshed.
        MinecraftForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> {
            Sync sync = new Sync(GSON.toJson(json(values)));
            if (e.getPlayer() != null) { PacketDistributor.sendToPlayer(e.getPlayer(), sync); refresh(e.getPlayer()); }
            else for (var player : e.getPlayerList().m_11314_()) {
                PacketDistributor.sendToPlayer(player, sync); refresh(player);
            }
        });
    }
}
