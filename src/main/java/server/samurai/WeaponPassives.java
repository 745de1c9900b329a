/*
 * Defines the ignite and berserk mob effects and their gameplay side effects. While an effect is
 * active, apply writes attribute modifiers; the listener on MobEffectEvent.Added writes them at
 * once, and each effect tick writes them again. m_6386_ removes them by rebuilding the same
 * modifier ids. Listeners added by register raise positive damage taken by entities under ignite.
 * Each server tick they also keep the berserk spell cooldown in step with the effect, using a
 * persistent-data flag so the cooldown is only set when the effect starts or ends. register must
 * be called once for any of this listener behaviour to happen.
 */
package server.samurai;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.registries.RegistryObject;
import net.spell_engine.api.effect.Synchronized;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.casting.SpellCaster;

import server.samurai.forge.AttributesCompat;

/**
 * IGNITE and BERSERK share the Effect class; the boolean passed in selects the category, the
 * colour and which attribute modifiers apply and removeAttributeModifiers use.
 */
public final class WeaponPassives {
    public static final RegistryObject<MobEffect> IGNITE = Samurai.EFFECTS.register("ignite", () -> new Effect(false));
    public static final RegistryObject<MobEffect> BERSERK = Samurai.EFFECTS.register("berserk", () -> new Effect(true));
    /**
     * Player persistent-data key that stores whether berserk was present at the previous check, so
     * updateCooldown acts only when that state changes.
     */
    static final String ACTIVE = "server_samurai_berserk_active";

    /**
     * Calling this forces the class to initialize, which runs the two EFFECTS.register calls
     * above.
     */
    public static void init() {
    }

    public static final class Effect extends MobEffect {
        /**
         * True for berserk and false for ignite; fixed at construction.
         */
        final boolean rage;

        Effect(boolean rage) {
            super(rage ? MobEffectCategory.BENEFICIAL : MobEffectCategory.HARMFUL, rage ? 0x8f1535 : 0xd9773a);
            this.rage = rage;
            // Only the ignite variant is passed to Synchronized.configure.
            if (!rage) Synchronized.configure(this, true);
        }

        /**
         * Returns true for every duration and amplifier, so applyEffectTick is never skipped.
         */
        public boolean m_6584_(int duration, int amplifier) {
            return true;
        }

        public void m_6742_(LivingEntity entity, int amplifier) {
            // apply runs only when the level's f_46443_ flag is false.
            if (!entity.m_9236_().f_46443_) apply(entity, rage, amplifier);
        }

        /**
         * Left empty, so no modifiers are added here; apply adds them from effect ticks and from
         * the Added listener.
         */
        public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        }

        /**
         * Every id in the chosen set is removed from each of the four attributes that exist in the
         * map. The ids come from the same names apply uses, so the uuids match the modifiers it
         * wrote.
         */
        public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
            for (Attribute attribute : List.of(Attributes.f_22284_, Attributes.f_22281_, Attributes.f_22283_,
                    Attributes.f_22279_)) {
                var instance = attributes.m_22146_(attribute);
                if (instance != null) for (var id : rage
                        ? new String[] { "berserk_damage", "berserk_speed", "berserk_movement" }
                        : new String[] { "ignite_armor" })
                    instance.m_22120_(AttributesCompat.uuid(Samurai.id(id)));
            }
        }
    }

    /**
     * Berserk scales linearly with stacks = amplifier + 1; for example, amplifier 1 with
     * rageDamage 0.1 gives a 0.2 MULTIPLY_BASE damage modifier. Ignite ignores the amplifier and
     * writes a negative MULTIPLY_TOTAL armor modifier.
     */
    static void apply(LivingEntity e, boolean rage, int amp) {
        var v = WeaponData.values;
        var attributes = e.m_21204_();
        if (rage) {
            int stacks = amp + 1;
            put(attributes, Attributes.f_22281_, "berserk_damage", v.rageDamage() * stacks);
            put(attributes, Attributes.f_22283_, "berserk_speed", v.rageSpeed() * stacks);
            put(attributes, Attributes.f_22279_, "berserk_movement", v.rageMovement() * stacks);
        } else Samurai.Bushido.put(attributes, Attributes.f_22284_, "ignite_armor", -v.armorReduction(),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Applies the key-based write used for all three berserk attributes with the MULTIPLY_BASE
     * operation.
     */
    static void put(AttributeMap map, Attribute type, String key, double value) {
        Samurai.Bushido.put(map, type, key, value, AttributeModifier.Operation.MULTIPLY_BASE);
    }

    /**
     * Converts the berserk spell's cooldown from seconds to ticks, rounding and clamping at zero;
     * for example, 12.5 seconds gives 250. orElseThrow fails if the berserk spell is not in the
     * registry.
     */
    public static int recoveryTicks(ServerPlayer p) {
        var spell = SpellRegistry.from(p.m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id("berserk")))
                .orElseThrow().m_203334_();
        return Math.max(0, Math.round(spell.cost.cooldown.duration * 20f));
    }

    public static void updateCooldown(ServerPlayer p) {
        boolean active = p.m_21023_(BERSERK.get());
        boolean was = p.getPersistentData().m_128471_(ACTIVE);
        // No change since the last tick, so the cooldown is left as it is.
        if (active == was) return;
        var spell = SpellRegistry.from(p.m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id("berserk")))
                .orElseThrow();
        // On start the cooldown covers recovery plus the duration of the berserk instance; on end it
        // is reset to recovery alone.
        int duration = recoveryTicks(p) + (active ? p.m_21124_(BERSERK.get()).m_19557_() : 0);
        ((SpellCaster.Player) p).getCooldownManager().set(spell, duration, true);
        // The flag is stored only after the cooldown is set, so the next tick with the same state
        // returns early.
        p.getPersistentData().m_128379_(ACTIVE, active);
    }

    public static void register() {
        // Applies modifiers as soon as either effect is added on the server, rather than waiting
        // for the first effect tick.
        MinecraftForge.EVENT_BUS.addListener((MobEffectEvent.Added event) -> {
            if (!event.getEntity().m_9236_().f_46443_) {
                if (event.getEffectInstance().m_19544_() == IGNITE.get())
                    apply(event.getEntity(), false, event.getEffectInstance().m_19564_());
                if (event.getEffectInstance().m_19544_() == BERSERK.get())
                    apply(event.getEntity(), true, event.getEffectInstance().m_19564_());
            }
        });
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent event) -> {
            // Only positive damage is scaled; for example, with vulnerability 0.25, an 8 damage
            // hit becomes 10.
            if (event.getEntity().m_21023_(IGNITE.get()) && event.getAmount() > 0)
                event.setAmount((float) (event.getAmount() * (1 + WeaponData.values.vulnerability())));
        });
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> {
            // Runs once per server tick, at the END phase, and checks every online player.
            if (event.phase != TickEvent.Phase.END) return;
            for (var p : event.getServer().m_6846_().m_11314_()) updateCooldown(p);
        });
    }
}
