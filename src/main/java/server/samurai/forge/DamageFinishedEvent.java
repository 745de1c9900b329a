/*
 * Measures how much damage a living entity actually took in one damage operation and posts the
 * result as a Forge event. begin pushes a health and absorption snapshot onto a per-thread stack,
 * commit may record the amount Forge's damage hook returned, and end pops the snapshot, picks the
 * final figure and posts the event. Calls must nest strictly: each end pairs with the latest begin
 * on the same thread for the same entity.
 */
package server.samurai.forge;

import java.util.ArrayDeque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Post-damage event. Begin/commit/end observation is scoped per nested LivingEntity damage
 * operation so a target reached by splash during another hit keeps its independent pre-damage state.
 */
public final class DamageFinishedEvent extends LivingEvent {
    private static final class Before {
        final LivingEntity entity;
        final float health;
        final float absorption;
        /**
         * NaN means no commit arrived; end then falls back to the measured health drop.
         */
        float committed = Float.NaN;

        Before(LivingEntity entity, float health, float absorption) {
            this.entity = entity;
            this.health = health;
            this.absorption = absorption;
        }
    }

    private static final ThreadLocal<ArrayDeque<Before>> STACK =
            ThreadLocal.withInitial(ArrayDeque::new);
    private final DamageSource source;
    private final float damage;
    private final float absorbed;

    private DamageFinishedEvent(LivingEntity entity, DamageSource source, float damage,
                                float absorbed) {
        super(entity);
        this.source = source;
        this.damage = damage;
        this.absorbed = absorbed;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getNewDamage() {
        return damage;
    }

    public float getAbsorbedDamage() {
        return absorbed;
    }

    public static void begin(LivingEntity entity, DamageSource source) {
        STACK.get().push(new Before(entity, entity.m_21223_(), entity.m_6103_()));
    }

    public static void commit(LivingEntity entity, float amount) {
        Before before = STACK.get().peek();
        // Only the innermost open observation can be committed; a commit naming any other entity
        // is ignored.
        if (before != null && before.entity == entity) {
            before.committed = amount;
        }
    }

    public static void end(LivingEntity entity, DamageSource source) {
        ArrayDeque<Before> stack = STACK.get();
        // The pop happens before the identity check, so a mismatched end still discards the
        // snapshot; an end with no open begin makes pop throw.
        Before before = stack.pop();
        if (stack.isEmpty()) {
            STACK.remove();
        }
        if (before.entity != entity) {
            throw new IllegalStateException("Samurai damage observation order");
        }
        // Example: health 20 before and 14 after with no commit gives 6; a committed -2 gives 0.
        float finalDamage = Float.isNaN(before.committed)
                ? Math.max(0, before.health - entity.m_21223_())
                : Math.max(0, before.committed);
        if (!entity.m_9236_().f_46443_) {
            MinecraftForge.EVENT_BUS.post(new DamageFinishedEvent(entity, source, finalDamage,
                    Math.max(0, before.absorption - entity.m_6103_())));
        }
    }
}
