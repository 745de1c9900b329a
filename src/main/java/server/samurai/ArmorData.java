/*
 * Holds the per-set stats of five samurai armor sets and applies them as attribute modifiers on
 * armor pieces. A datapack reload reads the "equipment" file under "samurai_armor" through parse,
 * which validates it and replaces the shared volatile map. On datapack sync the current map is
 * turned back into JSON, sent to clients in a Sync payload, parsed again on the client, and
 * re-applied to worn pieces through refresh. A server-side end-of-tick handler keeps a correction
 * modifier so that the crimson moon flat critical points are not scaled by other multipliers.
 */
package server.samurai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.spell_engine.api.item.ItemAttributeModifiers;
import net.spell_engine.utils.AttributeModifierUtil;

import server.samurai.forge.AttributesCompat;
import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

public final class ArmorData {
	/**
	 * The defense list is ordered helmet, chestplate, leggings, boots, as parse and json build it.
	 * Damage, speed and movement are applied per piece as base multipliers, and repair is a
	 * registry id string.
	 */
	public record Stats(List<Integer> defense, double toughness, double damage, double speed, double movement,
			int durability, int enchantability, String repair) {
	}

	/**
	 * The fallback until the first reload. Its key set also decides which sets parse requires; any
	 * extra set in the JSON is ignored.
	 */
	public static final Map<String, Stats> DEFAULTS = Map.of(
			"samurai", new Stats(List.of(2, 4, 4, 1), 0.0, 0.02, 0.02, 0.0, 15, 9, "minecraft:iron_ingot"),
			"master_samurai",
			new Stats(List.of(2, 6, 5, 2), 0.0, 0.035, 0.025, 0.0, 25, 12, "minecraft:gold_ingot"),
			"netherite_samurai",
			new Stats(List.of(2, 6, 5, 2), 1.0, 0.04, 0.03, 0.0, 37, 15, "minecraft:netherite_ingot"),
			"crimson_moon",
			new Stats(List.of(4, 9, 7, 4), 2.5, 0.06, 0.02, 0.0, 40, 18, "minecraft:netherite_ingot"),
			"black_oni",
			new Stats(List.of(3, 7, 6, 2), 1.0, 0.04, 0.04, 0.0, 40, 18, "minecraft:netherite_ingot"));
	/**
	 * Always replaced as a whole with an immutable map and never mutated, so readers see either
	 * the old map or the new one.
	 */
	public static volatile Map<String, Stats> values = DEFAULTS;
	static final Gson GSON = new Gson();

	/**
	 * Returns null for any key outside the five sets.
	 */
	public static Stats stats(String key) {
		return values.get(key);
	}

	static double number(JsonObject json, String key, double min, double max) {
		return CombatData.number(json, key, min, max);
	}

	/**
	 * Rejects fractional values: 2.5 throws, while 3.0 yields 3. The range check is left to
	 * CombatData.number.
	 */
	static int integer(JsonObject json, String key, int min, int max) {
		var value = number(json, key, min, max);
		if (value != Math.rint(value)) {
			throw new JsonParseException("Integer required: " + key);
		}
		return (int) value;
	}

	/**
	 * Throws JsonParseException on a missing set, an unknown repair item or a value outside its
	 * range. Because values is assigned only after this returns, a bad file leaves the previous
	 * stats in place.
	 */
	public static Map<String, Stats> parse(JsonObject root) {
		var map = new HashMap<String, Stats>();
		var sets = root.getAsJsonObject("sets");
		for (var key : DEFAULTS.keySet()) {
			var j = sets.getAsJsonObject(key);
			if (j == null) {
				throw new JsonParseException("Missing armor " + key);
			}
			var repair = j.get("repair").getAsString();
			// Rejects a repair id that fails this registry lookup.
			if (!BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(repair))) {
				throw new JsonParseException("Unknown repair item " + repair);
			}
			var defense = new ArrayList<Integer>();
			for (var part : List.of("helmet", "chestplate", "leggings", "boots")) {
				defense.add(integer(j.getAsJsonObject("defense"), part, 0, 1_000));
			}
			// Allowed ranges are toughness 0 to 1000, per-piece attack damage, attack speed and
			// movement 0 to 10, durability 1 to 10000, and enchantability 0 to 1000.
			map.put(key, new Stats(List.copyOf(defense), number(j, "toughness_per_piece", 0, 1_000),
					number(j, "attack_damage_per_piece", 0, 10),
					number(j, "attack_speed_per_piece", 0, 10),
					number(j, "movement_speed_per_piece", 0, 10),
					integer(j, "durability_multiplier", 1, 10_000),
					integer(j, "enchantability", 0, 1_000), repair));
		}
		return Map.copyOf(map);
	}

	/**
	 * Produces the inverse of parse, using the same key names, so the client can parse what the
	 * server sends. It expects exactly four defense entries.
	 */
	public static JsonObject json(Map<String, Stats> values) {
		var root = new JsonObject();
		var all = new JsonObject();
		for (var e : values.entrySet()) {
			var s = e.getValue();
			var j = new JsonObject();
			var defense = new JsonObject();
			var parts = List.of("helmet", "chestplate", "leggings", "boots");
			for (int i = 0; i < 4; i++) {
				defense.addProperty(parts.get(i), s.defense.get(i));
			}
			j.add("defense", defense);
			j.addProperty("toughness_per_piece", s.toughness);
			j.addProperty("attack_damage_per_piece", s.damage);
			j.addProperty("attack_speed_per_piece", s.speed);
			j.addProperty("movement_speed_per_piece", s.movement);
			j.addProperty("durability_multiplier", s.durability);
			j.addProperty("enchantability", s.enchantability);
			j.addProperty("repair", s.repair);
			all.add(e.getKey(), j);
		}
		root.add("sets", all);
		return root;
	}

	/**
	 * Every modifier shares one id made of the set key and the piece name. Defense is chosen by
	 * the piece's position in SamuraiArmor.PARTS, read against the helmet-to-boots order of the
	 * list. For example, a samurai chestplate gives defense 4, plus base multipliers of 0.02 on
	 * damage and on speed.
	 */
	public static ItemAttributeModifiers attributes(String key, ArmorItem.Type type) {
		var s = stats(key);
		var b = ItemAttributeModifiers.builder();
		var id = Samurai.id(key + "_" + type.m_266355_());
		var slot = ItemAttributeModifiers.Slot.forEquipmentSlot(type.m_266308_());
		b.add(Attributes.f_22284_, AttributesCompat.modifier(id, s.defense.get(SamuraiArmor.PARTS.indexOf(type)), AttributeModifier.Operation.ADDITION), slot);
		b.add(Attributes.f_22285_, AttributesCompat.modifier(id, s.toughness, AttributeModifier.Operation.ADDITION), slot);
		b.add(Attributes.f_22281_, AttributesCompat.modifier(id, s.damage, AttributeModifier.Operation.MULTIPLY_BASE), slot);
		b.add(Attributes.f_22283_, AttributesCompat.modifier(id, s.speed, AttributeModifier.Operation.MULTIPLY_BASE), slot);
		b.add(Attributes.f_22279_, AttributesCompat.modifier(id, s.movement, AttributeModifier.Operation.MULTIPLY_BASE), slot);
		return b.build();
	}

	public record Sync(String json) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<Sync> TYPE = new CustomPacketPayload.Type<>(Samurai.id("armor_data"),
				Sync.class);

		@Override
		public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		/**
		 * The writer and the reader use the same 32767 length limit on the JSON string.
		 */
		public static final StreamCodec<FriendlyByteBuf, Sync> CODEC = StreamCodec.of(
				(buf, value) -> buf.m_130072_(value.json, 32767), buf -> new Sync(buf.m_130136_(32767)));
	}

	/**
	 * Touches only slots holding a SamuraiArmor.Piece. Each rebuilt modifier is handled first by
	 * its id and then as a whole, so reloaded numbers take the place of the old ones.
	 */
	public static void refresh(ServerPlayer p) {
		for (var type : SamuraiArmor.PARTS) {
			if (p.m_6844_(type.m_266308_()).m_41720_() instanceof SamuraiArmor.Piece item) {
				for (var entry : attributes(item.key, type).modifiers()) {
					var instance = p.m_21051_(entry.attributeValue());
					if (instance != null) {
						instance.m_22120_(entry.modifier().m_22209_());
						instance.m_22118_(entry.modifier());
					}
				}
			}
		}
	}

	public static void register(IEventBus bus) {
		// The parse is deferred to enqueued work rather than run inside the network callback.
		bus.addListener((RegisterPayloadHandlersEvent e) -> e.registrar("1").playToClient(
				Sync.TYPE, Sync.CODEC, (payload, context) -> context.enqueueWork(() -> {
					values = parse(JsonParser.parseString(payload.json).getAsJsonObject());
				})));
		MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(
				new SimpleJsonResourceReloadListener(GSON, "samurai_armor") {
					@Override
					protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager resources, ProfilerFiller profiler) {
						// Only the equipment file is read; other files in the folder are ignored,
						// and a missing one throws.
						var j = data.get(Samurai.id("equipment"));
						if (j == null) {
							throw new JsonParseException("Missing Samurai armor equipment data");
						}
						values = parse(j.getAsJsonObject());
					}
				}));
		MinecraftForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> {
			// Serializes once, then sends the same packet either to the single player named in the
			// event or to every listed player.
			var packet = new Sync(GSON.toJson(json(values)));
			if (e.getPlayer() != null) {
				PacketDistributor.sendToPlayer(e.getPlayer(), packet);
				refresh(e.getPlayer());
			} else {
				for (var p : e.getPlayerList().m_11314_()) {
					PacketDistributor.sendToPlayer(p, packet);
					refresh(p);
				}
			}
		});
		MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent e) -> {
			// Runs only in the end phase, and only when the level flag tested here is false.
			if (e.phase == TickEvent.Phase.END && !e.player.m_9236_().f_46443_) {
				normalizeCriticalPoints(e.player);
			}
		});
	}

	// Adds a correction so that the set's flat critical points are not scaled by the other multipliers.
	public static void normalizeCriticalPoints(Player p) {
		// Stops early when the crit damage attribute or the player's instance of it is absent.
		var attribute = Samurai.Bushido.crit("damage");
		if (attribute == null) {
			return;
		}
		var a = p.m_21051_(attribute);
		if (a == null) {
			return;
		}
		var id = Samurai.id("crimson_moon_critical_points");
		var correction = Samurai.id("armor_critical_normalization");
		var set = a.m_22111_(AttributesCompat.uuid(id));
		// Without an additive set modifier, the correction is dropped.
		if (set == null || set.m_22217_() != AttributeModifier.Operation.ADDITION) {
			a.m_22120_(AttributesCompat.uuid(correction));
		} else {
			double baseFactor = 1.0;
			double total = 1.0;
			for (var m : a.m_22122_()) {
				// Skips the correction itself and the crit_damage modifier, so neither feeds into
				// the scale.
				if (AttributeModifierUtil.idOf(m).equals(correction) || AttributeModifierUtil.idOf(m).equals(Samurai.id("crit_damage"))) {
					continue;
				}
				switch (m.m_22217_()) {
					case MULTIPLY_BASE -> baseFactor += m.m_22218_();
					case MULTIPLY_TOTAL -> total *= 1 + m.m_22218_();
					default -> {
					}
				}
			}
			// Example: a set value of 10 with one base multiplier of 0.5 and one total multiplier
			// of 0.2 gives a scale of 1.5 × 1.2 = 1.8. The correction is then 10/1.8 − 10 ≈ −4.44,
			// and (10 − 4.44) × 1.8 ≈ 10.
			var scale = baseFactor * total;
			var value = scale > 0 ? set.m_22218_() / scale - set.m_22218_() : 0.0;
			var old = a.m_22111_(AttributesCompat.uuid(correction));
			// Rewrites the correction only when its value changes, which avoids replacing it every
			// tick.
			if (old == null || old.m_22218_() != value) {
				a.m_22120_(AttributesCompat.uuid(correction));
				a.m_22118_(AttributesCompat.modifier(correction, value, AttributeModifier.Operation.ADDITION));
			}
		}
		// Recomputes CombatData.bushido after the correction is in place, when the check against
		// Samurai.BUSHIDO passes.
		if (p.m_21023_(Samurai.BUSHIDO.get())) {
			CombatData.bushido(p);
		}
	}
}
