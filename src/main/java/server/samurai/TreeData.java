/*
 * Holds the skill tree's numeric tuning as an immutable map that v reads, with 0 for unknown keys.
 * On the server, a reload listener reads the nodes entry of the samurai_tree resources, validates
 * it with parse and swaps it into values. On datapack sync the current map is serialised to JSON
 * and sent in a Sync payload. Clients parse that payload with the same rules and replace their own
 * map.
 */
package server.samurai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

public final class TreeData {
    static final Gson GSON = new Gson();
    /**
     * volatile so readers see a newly assigned map as soon as a reload or sync replaces it.
     */
    public static volatile Map<String, Double> values = Map.of();

    public static double v(String key) {
        return values.getOrDefault(key, 0.0);
    }

    /**
     * Accepts only a flat object whose values are numbers from 0 to 1000. The seven listed
     * fractions must be present and at most 1, third_attack_count must be at least 1, and
     * heated_blade_duration defaults to 2. Any violation throws, so a bad file never replaces the
     * current values.
     */
    static Map<String, Double> parse(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        HashMap<String, Double> out = new HashMap<>();
        for (var entry : object.entrySet()) {
            double value = entry.getValue().getAsDouble();
            // isFinite is needed because NaN fails both range comparisons and would otherwise
            // pass.
            if (!Double.isFinite(value) || value < 0 || value > 1000) {
                throw new JsonParseException("Invalid Samurai tree value: " + entry.getKey());
            }
            out.put(entry.getKey(), value);
        }
        for (String key : List.of("discipline_reduction", "noto_reduction",
                "shinto_debuff_reduction", "tenko_armor_ignore", "issen_refund",
                "reckless_duration", "sunrise_health")) {
            if (!out.containsKey(key) || out.get(key) > 1) {
                throw new JsonParseException("Invalid fraction: " + key);
            }
        }
        // An absent count reads as 0 and is rejected.
        if (out.getOrDefault("third_attack_count", 0.0) < 1) {
            throw new JsonParseException("third_attack_count must be >= 1");
        }
        out.putIfAbsent("heated_blade_duration", 2.0);
        return Map.copyOf(out);
    }

    public record Sync(String json) implements CustomPacketPayload {
        public static final Type<Sync> TYPE =
                new Type<>(Samurai.id("tree_data"), Sync.class);
        /**
         * The JSON string is limited to 16384 on both write and read.
         */
        public static final StreamCodec<FriendlyByteBuf, Sync> CODEC =
                StreamCodec.of((buf, value) ->
                                buf.m_130072_(value.json, 16384),
                        buf -> new Sync(buf.m_130136_(16384)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void register(IEventBus bus) {
        // Clients apply a received map through context.enqueueWork, replacing values wholesale
        // after the same validation.
        bus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToClient(Sync.TYPE, Sync.CODEC, (message, context) -> context.enqueueWork(
                        () -> values = parse(message.json))));
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent event) -> event.addListener(new SimpleJsonResourceReloadListener(GSON, "samurai_tree") {
            protected void apply(Map<ResourceLocation, JsonElement> resources,
                    ResourceManager manager, ProfilerFiller profiler) {
                JsonElement root = resources.get(Samurai.id("nodes"));
                if (root == null) {
                    throw new JsonParseException("Missing Samurai tree nodes.json");
                }
                Map<String, Double> parsed = parse(root.toString());
                // A reload may add keys but may not drop any key already loaded; the first load,
                // with values still empty, skips this check.
                if (!values.isEmpty() && !parsed.keySet().containsAll(values.keySet())) {
                    throw new JsonParseException("Missing Samurai tree values");
                }
                values = parsed;
            }

            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> resources,
                    ResourceManager manager, ProfilerFiller profiler) {
                apply(resources, manager, profiler);
            }
        }));
        MinecraftForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) -> {
            // Serialised once, then sent to the player the event names, or to every listed player
            // when getPlayer is null.
            Sync message = new Sync(GSON.toJson(values));
            if (event.getPlayer() != null) {
                PacketDistributor.sendToPlayer(event.getPlayer(), message);
            } else {
                for (var player : event.getPlayerList().m_11314_()) {
                    PacketDistributor.sendToPlayer(player, message);
                }
            }
        });
    }
}
