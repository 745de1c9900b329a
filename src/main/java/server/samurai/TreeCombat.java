/*
 * Applies a skill tree's passive node effects to players on the server. has decides whether a node
 * is held by looking for the spell tree_<name> in the player's passive spell list. The other
 * methods scale values, grant or remove tree effects, shift spell cooldowns and resize incoming
 * damage when the matching node is held. Per-player counters and shield amounts sit in static
 * UUID-keyed maps, and clear drops them on death or logout. tick wraps tickOwned in a per-thread
 * Lookup so repeated has calls in one tick reuse one id set, and register wires everything to
 * Forge and spell events, tuned by TreeData.v.
 */
package server.samurai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.event.SpellEvents;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.casting.SpellCaster;
import net.spell_engine.internals.container.SpellContainerSource;
import net.spell_engine.internals.cost.SpellCooldownManager;

import server.samurai.forge.DamageFinishedEvent;
import server.samurai.mixin.TreeEffectAccessor;

public final class TreeCombat {
    // While a player's tick runs, passive checks share one set of granted node
    // ids, rebuilt whenever the passive spell list changes. The player guard
    // keeps the cached set from answering for another player.
    private static final class Lookup {
        final Player player;
        /**
         * Holds the list object the ids were last built from; has compares it by identity, so any
         * new list instance from passiveSpellsOf triggers a rebuild even if its contents are
         * equal.
         */
        Object source;
        /**
         * Starts empty, but source starts null and so differs from any list, which makes the first
         * has call in a tick fill it.
         */
        Set<ResourceLocation> ids = Set.of();

        Lookup(Player player) {
            this.player = player;
        }
    }

    /**
     * Set only while tick runs for a player on this thread; when absent, or set for another
     * player, has scans the spell list directly.
     */
    private static final ThreadLocal<Lookup> LOOKUP = new ThreadLocal<>();

    /**
     * Non-players always get false. For a player, has(p, "flow") looks for Samurai.id("tree_flow")
     * among the passive spells. Inside tick for the same player it answers from the cached id set.
     * Otherwise it tests each holder against the id with m_203373_.
     */
    public static boolean has(LivingEntity entity, String name) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        // Ids are built once per name and reused from TREE_IDS.
        ResourceLocation id = TREE_IDS.computeIfAbsent(name,
                value -> Samurai.id("tree_" + value));
        List<Holder<Spell>> spells = SpellContainerSource.passiveSpellsOf(player);
        Lookup lookup = LOOKUP.get();
        if (lookup != null && lookup.player == player) {
            if (lookup.source != spells) {
                HashSet<ResourceLocation> values = new HashSet<>();
                for (Holder<Spell> spell : spells) {
                    // Holders whose m_203543_ yields an empty Optional contribute no id.
                    spell.m_203543_().ifPresent(key -> values.add(key.m_135782_()));
                }
                lookup.ids = values;
                lookup.source = spells;
            }
            return lookup.ids.contains(id);
        }
        for (Holder<Spell> spell : spells) {
            if (spell.m_203373_(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base multiplier from CombatData plus noto_bonus with noto_mastery; e.g. a base of 1.5 and a
     * bonus of 0.25 give 1.75.
     */
    public static double noto(LivingEntity player) {
        return CombatData.values.notoMultiplier()
                + (has(player, "noto_mastery") ? TreeData.v("noto_bonus") : 0);
    }

    /**
     * Returns 1 unless m_21023_ is true for Samurai.NOTO and noto_focus is held; then it returns 1
     * + noto_haste.
     */
    public static double haste(LivingEntity player) {
        return player.m_21023_(Samurai.NOTO.get()) && has(player, "noto_focus")
                ? 1 + TreeData.v("noto_haste") : 1;
    }

    public static double bushidoPower(LivingEntity player) {
        return has(player, "bushido_mastery") ? 1 + TreeData.v("bushido_bonus") : 1;
    }

    /**
     * Additive, not a multiplier: 0 unless CombatCompat counts the stack as melee, m_21023_ holds
     * for BUSHIDO and bushido_presence is held.
     */
    public static double reach(Player player, ItemStack stack) {
        return CombatCompat.melee(stack)
                && player.m_21023_(Samurai.BUSHIDO.get()) && has(player, "bushido_presence")
                ? TreeData.v("bushido_reach") : 0;
    }

    public static double moon(LivingEntity player) {
        return has(player, "moon_great") ? 1 + TreeData.v("moon_range") : 1;
    }

    /**
     * Reads the attack in progress from Combat.context(). True only while a spell call for the
     * tenko id is running and that attack's player holds tenko_pierce.
     */
    public static boolean piercing() {
        Combat.Attack attack = Combat.context();
        return attack != null && attack.call != null
                && attack.call.spell().m_203373_(Samurai.id("tenko"))
                && has(attack.player, "tenko_pierce");
    }

    /**
     * Converts seconds to ticks at 20 per second, rounded, with a floor of 1; e.g. 2.0 gives 40,
     * 0.02 rounds to 0 and becomes 1, and an absent key (0) also gives 1.
     */
    static int ticks(String name) {
        return Math.max(1, (int) Math.round(TreeData.v(name) * 20));
    }

    /**
     * Swings counted toward the heated blade charge, per player UUID.
     */
    static final Map<UUID, Integer> swings = new HashMap<>();
    /**
     * Marks a player whose running issen cast killed another entity with issen_chain held;
     * finishIssen only checks whether the key is present.
     */
    static final Map<UUID, Integer> kills = new HashMap<>();
    /**
     * Whether health was under the sunrise_health fraction on the previous tick, so tickOwned can
     * detect the moment it drops below.
     */
    static final Map<UUID, Boolean> below = new HashMap<>();
    /**
     * Absorption still credited to the wind shield, so clearShield can subtract only that share.
     */
    static final Map<UUID, Float> shields = new HashMap<>();

    /**
     * Stores, in persistent NBT under PlayerPersisted/samurai_tree_cooldowns, the m_46467_ time at
     * which each named node is ready again. While now is before that time it returns false.
     * Otherwise it records now + ticks(base) and returns true, so a successful check also starts
     * the next cooldown. E.g. a base of 10 seconds at time 1000 makes calls before 1200 fail.
     */
    public static boolean cooldown(ServerPlayer player, String name, String base) {
        long now = player.m_284548_().m_46467_();
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        var ready = persisted.m_128469_("samurai_tree_cooldowns");
        if (now < ready.m_128454_(name)) {
            return false;
        }
        ready.m_128356_(name, now + ticks(base));
        // Both compounds are put back into their parents, so the ready time persists whether or
        // not m_128469_ returned an attached compound.
        persisted.m_128365_("samurai_tree_cooldowns", ready);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        return true;
    }

    /**
     * Damage multiplier for a basic attack. Without heated_blade the state is reset and the result
     * is 1. If TREE_HEATED_BLADE is present, this swing consumes it and gets 1 +
     * third_attack_bonus. Otherwise the swing is counted. With a count of 3: swing 1 returns 1,
     * swing 2 returns 1 and grants the effect, and swing 3 gets the bonus. If the effect runs out
     * (heated_blade_duration), the charge is lost and counting restarts.
     */
    public static double basic(ServerPlayer player) {
        if (!has(player, "heated_blade")) {
            swings.remove(player.m_20148_());
            player.m_21195_(Samurai.TREE_HEATED_BLADE.get());
            return 1;
        }
        if (player.m_21023_(Samurai.TREE_HEATED_BLADE.get())) {
            player.m_21195_(Samurai.TREE_HEATED_BLADE.get());
            swings.remove(player.m_20148_());
            return 1 + TreeData.v("third_attack_bonus");
        }
        int count = swings.merge(player.m_20148_(), 1, Integer::sum);
        // The cast truncates, so 2.9 counts as 2.
        int target = Math.max(1, (int) TreeData.v("third_attack_count"));
        // With a target of 1, every swing gets the bonus directly and no effect is granted.
        if (target == 1) {
            swings.remove(player.m_20148_());
            return 1 + TreeData.v("third_attack_bonus");
        }
        // Reaching target − 1 arms the effect, so the next swing becomes the boosted one, and the
        // count resets.
        if (count >= target - 1) {
            swings.remove(player.m_20148_());
            player.m_7292_(new MobEffectInstance(Samurai.TREE_HEATED_BLADE.get(),
                    ticks("heated_blade_duration"), 0, false, false, true));
            // Particle and sound calls mark the moment the charge is granted.
            player.m_284548_().m_8767_(ParticleTypes.f_123744_, player.m_20185_(),
                    player.m_20186_() + 1, player.m_20189_(), 8, .25, .2, .25, .01);
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11874_, SoundSource.PLAYERS, .3f, 1.5f);
        }
        return 1;
    }

    /**
     * Runs before a spell given by its short id. Casting issen clears any old kill mark, so only
     * kills from this cast can earn the refund. With issen_light it also grants TREE_LIGHT for
     * issen_invulnerability seconds, and incoming then cancels hurt events while that effect
     * lasts.
     */
    public static void beforeCast(ServerPlayer player, String name) {
        if (name.equals("issen")) {
            kills.remove(player.m_20148_());
            if (has(player, "issen_light")) {
                player.m_7292_(new MobEffectInstance(Samurai.TREE_LIGHT.get(),
                        ticks("issen_invulnerability"), 0, false, false, true));
            }
        }
        // has is checked before cooldown, so the short-circuit leaves the discipline cooldown
        // untouched when the node is missing.
        if (List.of("issen", "tenko", "full_moon", "parry_counter").contains(name)
                && has(player, "discipline")
                && cooldown(player, "discipline", "discipline_cooldown")) {
            player.m_7292_(new MobEffectInstance(Samurai.TREE_DISCIPLINE.get(),
                    ticks("discipline_duration"), 0, false, false, true));
        }
    }

    /**
     * After shinto_mekkyaku, while m_21023_ holds for SHINTO, two nodes act. shinto_wind adds
     * m_21233_ × shinto_absorption to m_6103_ (e.g. 20 × 0.25 adds 5) and gives TREE_WIND the same
     * m_19557_ as the SHINTO effect. shinto_peace shortens each harmful effect already present.
     */
    public static void afterCast(ServerPlayer player, String name) {
        if (name.equals("shinto_mekkyaku")
                && player.m_21023_(Samurai.SHINTO.get())) {
            if (has(player, "shinto_wind")) {
                // The old shield is removed first, so repeated casts replace the tracked amount
                // instead of stacking it.
                clearShield(player);
                float amount = (float) (player.m_21233_()
                        * TreeData.v("shinto_absorption"));
                player.m_7911_(player.m_6103_() + amount);
                shields.put(player.m_20148_(), amount);
                player.m_7292_(new MobEffectInstance(Samurai.TREE_WIND.get(),
                        player.m_21124_(Samurai.SHINTO.get()).m_19557_(), 0,
                        false, false, true));
            }
            if (has(player, "shinto_peace")) {
                for (var effect : List.copyOf(player.m_21220_())) {
                    if (effect.m_19544_().m_19483_()
                            == MobEffectCategory.HARMFUL) {
                        shorten(player, effect);
                    }
                }
            }
        }
    }

    /**
     * Shortens a harmful effect's duration in place, through TreeEffectAccessor, by
     * shinto_debuff_reduction. It rounds up and keeps at least 1 tick; e.g. 100 ticks at 0.3
     * become 70. It re-checks f_46443_, SHINTO, shinto_peace, the category and m_267577_ itself,
     * so callers may pass any effect.
     */
    public static void shorten(LivingEntity player, MobEffectInstance effect) {
        if (!player.m_9236_().f_46443_
                && player.m_21023_(Samurai.SHINTO.get())
                && has(player, "shinto_peace")
                && effect.m_19544_().m_19483_()
                == MobEffectCategory.HARMFUL
                && !effect.m_267577_()) {
            ((TreeEffectAccessor) effect).samurai$duration(Math.max(1, (int) Math.ceil(
                    effect.m_19557_()
                            * (1 - TreeData.v("shinto_debuff_reduction")))));
        }
    }

    /**
     * Returns the instance to apply in place of original. With bushido_reckless, a Bushido effect
     * gets a copy whose duration is scaled by reckless_duration, a fraction of at most 1; e.g. 200
     * ticks at 0.5 become 100. Under SHINTO with shinto_peace, a harmful effect gets a shortened
     * copy. Edits go to a new instance built from original, so original's duration is not edited.
     */
    public static MobEffectInstance incomingEffect(LivingEntity player,
            MobEffectInstance original) {
        if (player.m_9236_().f_46443_) {
            return original;
        }
        if (original.m_19544_() == Samurai.BUSHIDO.get()
                && has(player, "bushido_reckless") && !original.m_267577_()) {
            MobEffectInstance effect = new MobEffectInstance(original);
            ((TreeEffectAccessor) effect).samurai$duration(Math.max(1,
                    (int) Math.round(effect.m_19557_()
                            * TreeData.v("reckless_duration"))));
            return effect;
        }
        if (original.m_19544_().m_19483_() == MobEffectCategory.HARMFUL
                && player.m_21023_(Samurai.SHINTO.get())
                && has(player, "shinto_peace")) {
            MobEffectInstance effect = new MobEffectInstance(original);
            shorten(player, effect);
            return effect;
        }
        return original;
    }

    // Removes only the absorption granted by the wind shield.
    static void clearShield(ServerPlayer player) {
        // A missing entry subtracts nothing, but the TREE_WIND effect is still removed.
        Float remaining = shields.remove(player.m_20148_());
        if (remaining != null) {
            // Clamped at 0 in case absorption has already dropped below the tracked share.
            player.m_7911_(Math.max(0, player.m_6103_() - remaining));
        }
        player.m_21195_(Samurai.TREE_WIND.get());
    }

    /**
     * Called on a combat roll. retreat cuts the running noto and issen cooldowns by
     * roll_cooldown_reduction seconds. flow grants TREE_FLOW for roll_buff_duration if its own
     * cooldown allows, and tickOwned turns that effect into attribute modifiers.
     */
    public static void roll(ServerPlayer player) {
        if (has(player, "retreat")) {
            for (String skill : List.of("noto", "issen")) {
                reduce(player, skill, ticks("roll_cooldown_reduction"), 0);
            }
        }
        if (has(player, "flow")
                && cooldown(player, "flow", "roll_buff_cooldown")) {
            player.m_7292_(new MobEffectInstance(Samurai.TREE_FLOW.get(),
                    ticks("roll_buff_duration"), 0, false, false, true));
        }
    }

    /**
     * Looks up the spell Samurai.id(skill) in the registry and throws if it is absent. It then
     * sets the cooldown to round(current × (1 − ratio)) − ticks, floored at 0; e.g. 200 with ratio
     * 0.25 and 20 ticks gives 130. A current value of 0 is left alone.
     */
    public static void reduce(ServerPlayer player, String skill, int ticks,
            double ratio) {
        Holder.Reference<Spell> spell = SpellRegistry.from(player.m_9236_())
                .m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY,
                        Samurai.id(skill))).orElseThrow();
        SpellCooldownManager manager = ((SpellCaster.Player) player).getCooldownManager();
        int current = manager.getCooldownDuration(spell);
        if (current > 0) {
            manager.set(spell, Math.max(0,
                    (int) Math.round(current * (1 - ratio)) - ticks));
        }
    }

    /**
     * Removing the mark and testing the result in one step means each marked cast refunds
     * issen_refund of its cooldown only once.
     */
    public static void finishIssen(ServerPlayer player) {
        if (kills.remove(player.m_20148_()) != null) {
            reduce(player, "issen", 0, TreeData.v("issen_refund"));
        }
    }

    /**
     * Writes a named MULTIPLY_TOTAL modifier through Samurai.Bushido.put; tickOwned passes 0
     * whenever the node or effect behind it is inactive.
     */
    static void put(LivingEntity player, Attribute attribute, String name,
            double value) {
        Samurai.Bushido.put(player.m_21204_(), attribute, name, value,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Installs a fresh Lookup for this player around tickOwned. In finally it restores the
     * previous one, or removes the entry, so neither an exception nor a nested call leaves the
     * wrong player's cache in place.
     */
    public static void tick(ServerPlayer player) {
        Lookup previous = LOOKUP.get();
        LOOKUP.set(new Lookup(player));
        try {
            tickOwned(player);
        } finally {
            if (previous == null) {
                LOOKUP.remove();
            } else {
                LOOKUP.set(previous);
            }
        }
    }

    /**
     * Each tick, effects for nodes no longer held are removed first. Attribute and critical values
     * are then recomputed from what remains, stale shield and heated blade state is dropped, and
     * sunrise is triggered when health falls below its threshold.
     */
    private static void tickOwned(ServerPlayer player) {
        if (!has(player, "discipline")) {
            player.m_21195_(Samurai.TREE_DISCIPLINE.get());
        }
        if (!has(player, "flow")) {
            player.m_21195_(Samurai.TREE_FLOW.get());
        }
        // Sunrise also needs CriticalCompat to be available.
        if (!CriticalCompat.available() || !has(player, "sunrise")) {
            player.m_21195_(Samurai.TREE_SUNRISE.get());
        }
        if (!has(player, "issen_light")) {
            player.m_21195_(Samurai.TREE_LIGHT.get());
        }
        boolean discipline = player.m_21023_(Samurai.TREE_DISCIPLINE.get())
                && has(player, "discipline");
        boolean flow = player.m_21023_(Samurai.TREE_FLOW.get())
                && has(player, "flow");
        boolean sunrise = player.m_21023_(Samurai.TREE_SUNRISE.get())
                && has(player, "sunrise");
        put(player, Attributes.f_22279_, "tree_discipline",
                discipline ? TreeData.v("discipline_speed") : 0);
        put(player, Attributes.f_22281_, "tree_flow_damage",
                flow ? TreeData.v("roll_damage") : 0);
        put(player, Attributes.f_22283_, "tree_flow_speed",
                flow ? TreeData.v("roll_speed") : 0);
        put(player, Attributes.f_22283_, "tree_reckless",
                player.m_21023_(Samurai.BUSHIDO.get())
                        && has(player, "bushido_reckless")
                ? TreeData.v("reckless_speed") : 0);
        // Under BUSHIDO, CombatData.bushido sets the critical values; otherwise the sunrise points
        // are written, or 0 when sunrise is inactive.
        if (player.m_21023_(Samurai.BUSHIDO.get())) {
            CombatData.bushido(player);
        } else {
            CombatData.points(player.m_21204_(), "chance", "crit_chance",
                    sunrise ? TreeData.v("sunrise_crit_chance") : 0);
            CombatData.points(player.m_21204_(), "damage", "crit_damage",
                    sunrise ? TreeData.v("sunrise_crit_damage") : 0);
        }
        // A tracked shield is cleared as soon as SHINTO or shinto_wind no longer applies.
        if (shields.containsKey(player.m_20148_())
                && (!player.m_21023_(Samurai.SHINTO.get())
                || !has(player, "shinto_wind"))) {
            clearShield(player);
        }
        if (!has(player, "heated_blade")) {
            swings.remove(player.m_20148_());
            player.m_21195_(Samurai.TREE_HEATED_BLADE.get());
        }
        // E.g. with m_21233_ 20 and sunrise_health 0.35, the threshold is 7, so a health of 6
        // counts as below.
        boolean current = player.m_21223_() < player.m_21233_()
                * TreeData.v("sunrise_health");
        // With no stored value, previous defaults to current, so the first tick tracked never
        // counts as a crossing.
        boolean previous = below.getOrDefault(player.m_20148_(), current);
        // Fires only on the tick health moves from at-or-above to below the threshold. cooldown
        // comes last, so it is consumed only when every other condition holds.
        if (current && !previous && player.m_6084_()
                && CriticalCompat.available() && has(player, "sunrise")
                && cooldown(player, "sunrise", "sunrise_cooldown")) {
            player.m_7292_(new MobEffectInstance(Samurai.TREE_SUNRISE.get(),
                    ticks("sunrise_duration"), 0, false, false, true));
        }
        below.put(player.m_20148_(), current);
    }

    /**
     * Runs at HIGH priority. Sources carrying the BYPASSES_INVULNERABILITY tag are skipped.
     */
    static void incoming(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        // While TREE_LIGHT is active with issen_light, the hurt event is cancelled outright.
        if (player.m_21023_(Samurai.TREE_LIGHT.get())
                && has(player, "issen_light")) {
            event.setCanceled(true);
            return;
        }
        // Factors multiply; e.g. discipline 0.2 and noto 0.25 give 0.8 × 0.75 = 0.6, and reckless
        // 0.5 then raises that to 0.9.
        double scale = 1;
        if (player.m_21023_(Samurai.TREE_DISCIPLINE.get())
                && has(player, "discipline")) {
            scale *= 1 - TreeData.v("discipline_reduction");
        }
        if (player.m_21023_(Samurai.NOTO.get())
                && has(player, "noto_still")) {
            scale *= 1 - TreeData.v("noto_reduction");
        }
        if (player.m_21023_(Samurai.BUSHIDO.get())
                && has(player, "bushido_reckless")) {
            scale *= 1 + TreeData.v("reckless_damage_taken");
        }
        event.setAmount((float) (event.getAmount() * scale));
    }

    /**
     * Drops this player's entries from all four maps, shields included via clearShield. Resetting
     * below means the next life starts with no health crossing recorded.
     */
    static void clear(ServerPlayer player) {
        swings.remove(player.m_20148_());
        kills.remove(player.m_20148_());
        below.remove(player.m_20148_());
        player.m_21195_(Samurai.TREE_HEATED_BLADE.get());
        clearShield(player);
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH,
                TreeCombat::incoming);
        // On any death, an issen kill is marked when the attack in progress is the killer's issen
        // cast with issen_chain held and the victim is another entity. A dying player also has
        // their state cleared.
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            var attack = Combat.context();
            if (attack != null && attack.call != null
                    && event.getSource().m_7639_() == attack.player
                    && attack.call.spell().m_203373_(Samurai.id("issen"))
                    && has(attack.player, "issen_chain")
                    && event.getEntity() != attack.player) {
                kills.put(attack.player.m_20148_(), 1);
            }
            if (event.getEntity() instanceof ServerPlayer player) {
                clear(player);
            }
        });
        // Shrinks the tracked shield by the absorbed damage and caps it at the current m_6103_
        // value; e.g. 5 tracked with 3 absorbed leaves 2. It then ticks the player at once, so
        // modifiers react without waiting for the server tick.
        MinecraftForge.EVENT_BUS.addListener((DamageFinishedEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                UUID uuid = player.m_20148_();
                if (shields.containsKey(uuid)) {
                    shields.computeIfPresent(uuid,
                            (ignored, value) -> Math.max(0, Math.min(
                                    player.m_6103_(),
                                    value - event.getAbsorbedDamage())));
                }
                tick(player);
            }
        });
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> {
            // Only the END phase passes, so each online player is ticked once per server tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            for (var player : event.getServer().m_6846_().m_11314_()) {
                tick(player);
            }
        });
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                clear(player);
            }
        });
        // Each issen cast event settles any pending kill refund.
        SpellEvents.SPELL_CAST.register(event -> {
            if (event.caster() instanceof ServerPlayer player
                    && event.spell().m_203373_(Samurai.id("issen"))) {
                finishIssen(player);
            }
        });
        // Roll hooks are registered only when the combat_roll mod is loaded.
        if (ModList.get().isLoaded("combat_roll")) {
            TreeRoll.register();
        }
    }

    /**
     * Name-to-id cache for has, filled on the first use of each name.
     */
    private static final Map<String, ResourceLocation> TREE_IDS = new ConcurrentHashMap<>();
}
