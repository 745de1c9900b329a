/*
 * Checks the samurai spells end to end through the Play harness: the cast gate, parry with its
 * delayed counter, the issen dash, tenko's thrust line, full moon's cone, noto, shinto healing,
 * bushido's modifiers, and Combat's helpers for noto banking, cones and spell-data fallbacks. Most
 * tests spawn zombies around a fresh player facing +z, run commands, then compare health with
 * left(ad() × factor), so expectations track the live attack attribute. Static counters on client
 * classes are read as deltas from baselines taken before the action.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import host.Game;
import host.Play;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.phys.Vec3;
import net.spell_engine.api.effect.EntityActionsAllowed;
import net.spell_engine.api.item.SpellItemData;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.casting.SpellCaster;

import org.junit.jupiter.api.Test;

import server.samurai.client.BladeVfx;
import server.samurai.client.ParryClient;
import server.samurai.client.ParryFx;

class SkillsTest {
    // health a zombie (armor 2) keeps after a hit of d >= 3.2: armor takes 0.4/25 of it
    private static double left(double d) { return 20 - d * (1 - 0.4 / 25); }
    /**
     * Live attack attribute of the harness player; left(ad() × k) is the zombie health expected
     * after a hit worth k plain attacks.
     */
    private static double ad() { return Game.player.getAttributeValue(Attributes.ATTACK_DAMAGE); }

    @Test
    void castGateRefusesWithoutMeleeWhileImpairedAndParryWithoutKatana() throws Exception {
        var p = Play.fresh();
        // Flint is not a melee weapon, so even noto is refused.
        assertTrue(Play.run("hold minecraft:flint", "cast samurai_rpg:noto").contains("refused"));
        // The Buff is tagged through EntityActionsAllowed with Player.ATTACK; with it applied,
        // noto is refused even though a katana is held.
        var stun = new Samurai.Buff(0);
        EntityActionsAllowed.configure(stun, EntityActionsAllowed.Player.ATTACK);
        Play.run("hold samurai_rpg:practice_katana");
        p.addEffect(new MobEffectInstance(stun, 100));
        assertTrue(Play.run("cast samurai_rpg:noto").contains("refused"));
        // Removed so the remaining casts only test the held item.
        p.removeEffect(stun);
        // a plain sword that carries parry among its spells
        var props = new Item.Properties();
        SpellItemData.defaults(props).spellContainer(Samurai.access(false));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new SwordItem(Tiers.IRON, 3, -2.4f, props)));
        // Parry needs a katana, so a sword carrying the spell is still refused and neither effect
        // lands.
        assertTrue(Play.run("cast samurai_rpg:parry").contains("refused"));
        assertFalse(p.hasEffect(Samurai.PARRY.get()) || p.hasEffect(Samurai.NOTO.get()));
        // Noto only needs a melee weapon, so the same sword may cast it.
        assertTrue(Play.run("cast samurai_rpg:noto").startsWith("cast"));
        assertTrue(p.hasEffect(Samurai.NOTO.get()));
    }

    @Test
    void parryCancelsLivingHitAndCountersInConeTwoTicksLater() throws Exception {
        var p = Play.fresh();
        var front = Play.mob(0, 2);
        var back = Play.mob(0, -2);
        // These counters are static and grow across tests, so baselines are taken and only the
        // differences are checked.
        long packets = ParryClient.packets, blocks = ParryFx.blockCues, impacts = ParryFx.impactCues, trails = ParryFx.trails;
        Play.run("hold samurai_rpg:practice_katana", "cast samurai_rpg:parry");
        assertTrue(p.hasEffect(Samurai.PARRY.get()));
        // The zombie's 4-point hit is cancelled, leaving 20 health, and the parry effect is spent
        // on it.
        Play.run("hit " + front.getId() + " 4");
        assertEquals(20, p.getHealth());
        assertFalse(p.hasEffect(Samurai.PARRY.get()));
        Play.run("tick");
        // One tick later the counter has not landed yet, but the client is in phase 1.
        assertEquals(20, front.getHealth());
        assertEquals(1, ParryClient.phase(Game.client));
        Play.run("tick");
        // The counter lands on the second tick for 1.2 × attack damage; the zombie behind is
        // outside the cone.
        assertEquals(left(ad() * 1.2), front.getHealth(), 1e-4);
        assertEquals(20, back.getHealth());
        Play.run("tick 20");
        // After 20 more ticks the per-player presentation state has been dropped.
        assertNull(ParryPresentation.states.get(p.getUUID()));
        // Three parry packets, and one block cue, one impact cue and one trail.
        assertEquals(3, ParryClient.packets - packets);
        assertEquals(1, ParryFx.blockCues - blocks);
        assertEquals(1, ParryFx.impactCues - impacts);
        assertEquals(1, ParryFx.trails - trails);
    }

    @Test
    void issenDashesHitsPathTeleportsAndChainKillRefunds() throws Exception {
        var p = Play.fresh();
        var a = Play.mob(0, 3);
        var b = Play.mob(0.5, 6);
        var off = Play.mob(3, 4);
        // At 5 health a is killed by the dash, which is what triggers the chain refund.
        a.setHealth(5);
        long bursts = BladeVfx.received;
        Play.run("hold samurai_rpg:practice_katana", "learn samurai_rpg:tree_issen_chain", "cast samurai_rpg:issen");
        // The player ends exactly dashDistance along +z from the origin.
        assertEquals(0, p.position().distanceTo(new Vec3(0, 0, CombatData.values.dashDistance())), 1e-6);
        assertTrue(a.isDeadOrDying());
        // b, 0.5 off the path, takes 1.5 × attack damage; off, 3 blocks to the side, is untouched.
        assertEquals(left(ad() * 1.5), b.getHealth(), 1e-4);
        assertEquals(20, off.getHealth());
        // issen's 8 s cooldown, less the refund
        assertEquals((int) Math.round(160 * (1 - TreeData.v("issen_refund"))),
                ((SpellCaster.Player) p).getCooldownManager().snapshot().get("samurai_rpg:issen"));
        // One tick lets the client receive the bursts.
        Play.run("tick");
        // dash burst and impact burst
        assertEquals(2, BladeVfx.received - bursts);
    }

    @Test
    void tenkoHitsTargetsOnTheThrustLineOnly() throws Exception {
        Play.fresh();
        Play.run("hold samurai_rpg:practice_katana");
        // a box grown by 0.3 reaches the line: 0.55 off is hit, 0.7 off is not
        var near = Play.mob(0.55, 3);
        var far = Play.mob(0, 8);
        var off = Play.mob(0.7, 4);
        // Placed one block past reach × thrustReach, so it lies on the line but beyond its end.
        var beyond = Play.mob(0, Combat.reach(Game.player) * CombatData.values.thrustReach() + 1);
        Play.run("cast samurai_rpg:tenko");
        // Both zombies on the line take 2 × attack damage, near and far alike.
        assertEquals(left(ad() * 2), near.getHealth(), 1e-4);
        assertEquals(left(ad() * 2), far.getHealth(), 1e-4);
        assertEquals(20, off.getHealth());
        assertEquals(20, beyond.getHealth());
    }

    @Test
    void fullMoonHitsWithinReachAndCone() throws Exception {
        Play.fresh();
        Play.run("hold samurai_rpg:practice_katana");
        // The moon's radius is the player's reach times moonReach; beyond is placed 0.5 outside
        // it.
        double range = Combat.reach(Game.player) * CombatData.values.moonReach();
        var front = Play.mob(0, 3);
        // 60 degrees off the look, inside the 150 degree arc
        var side = Play.mob(3 * Math.sin(Math.PI / 3), 3 * Math.cos(Math.PI / 3));
        var behind = Play.mob(0, -3);
        var beyond = Play.mob(0, range + 0.5);
        Play.run("cast samurai_rpg:full_moon");
        // Front and side are both killed; behind and beyond keep full health.
        assertTrue(front.isDeadOrDying() && side.isDeadOrDying());
        assertEquals(20, behind.getHealth());
        assertEquals(20, beyond.getHealth());
    }

    @Test
    void notoMultipliesOnlyTheNextStrike() throws Exception {
        var p = Play.fresh();
        var z = Play.mob(0, 1.5);
        // The 20-tick waits keep the strikes apart.
        Play.run("hold samurai_rpg:practice_katana", "cast samurai_rpg:noto", "tick 20");
        assertTrue(p.hasEffect(Samurai.NOTO.get()));
        Play.run("attack " + z.getId(), "tick 20");
        float first = 20 - z.getHealth();
        assertFalse(p.hasEffect(Samurai.NOTO.get()));
        Play.run("attack " + z.getId());
        float second = 20 - z.getHealth() - first;
        // first holds the damage after armor of a noto-boosted hit, second that of a plain one.
        assertEquals(20 - left(ad() * CombatData.values.notoMultiplier()), first, 1e-4);
        assertEquals(20 - left(ad()), second, 1e-4);
    }

    @Test
    void shintoHealsOncePerBasicAttack() throws Exception {
        var p = Play.fresh();
        var a = Play.mob(0, 1.5);
        // b stands beside a so the same swing hits both.
        var b = Play.mob(0.6, 1.8);
        Play.run("hold samurai_rpg:practice_katana", "cast samurai_rpg:shinto_mekkyaku", "tick 20");
        p.setHealth(10);
        Play.run("attack " + a.getId());
        // Both targets are hit, yet the heal below is applied only once for the swing.
        assertTrue(a.getHealth() < 20 && b.getHealth() < 20);
        // shinto_heal: 0.5 x spell power (attack damage)
        assertEquals(10 + ad() * 0.5, p.getHealth(), 1e-4);
        Play.run("tick 20", "attack " + a.getId());
        // A second basic attack heals again, bringing the total to 10 + ad().
        assertEquals(10 + ad(), p.getHealth(), 1e-4);
    }

    @Test
    void bushidoAddsMultiplyTotalModifiersAndCritPoints() throws Exception {
        var p = Play.fresh();
        Play.run("hold samurai_rpg:practice_katana", "tick");
        var chance = BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("critical_strike:chance"));
        var damage = BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("critical_strike:damage"));
        // Base values of 10 and 50 let the additive crit points show as exact sums.
        p.getAttribute(chance).setBaseValue(10);
        p.getAttribute(damage).setBaseValue(50);
        var attrs = new net.minecraft.world.entity.ai.attributes.Attribute[]{Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED, Attributes.MOVEMENT_SPEED};
        double[] before = new double[3];
        for (int i = 0; i < 3; i++) before[i] = p.getAttributeValue(attrs[i]);
        Play.run("cast samurai_rpg:bushido", "tick");
        var v = CombatData.values;
        double[] mult = {v.attackDamage(), v.attackSpeed(), v.movementSpeed()};
        for (int i = 0; i < 3; i++) {
            double m = mult[i];
            // MULTIPLY_TOTAL scales the final value: with m = 0.2, 6 attack becomes 7.2; a
            // modifier with exactly that amount must also be present.
            assertEquals(before[i] * (1 + m), p.getAttributeValue(attrs[i]), 1e-9);
            assertTrue(p.getAttribute(attrs[i]).getModifiers().stream().anyMatch(x ->
                    x.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL && x.getAmount() == m));
        }
        assertEquals(10 + v.critChance(), p.getAttributeValue(chance), 1e-9);
        assertEquals(50 + v.critDamage(), p.getAttributeValue(damage), 1e-9);
    }

    @Test
    void notoIsConsumedOnceAndBankedSwingsExpire() throws Exception {
        var p = (net.minecraft.server.level.ServerPlayer) Play.fresh();
        // With no noto up the multiplier is 1.0.
        assertEquals(1.0, Combat.takeNoto(p));
        Play.run("hold samurai_rpg:practice_katana", "effect samurai_rpg:noto 6");
        assertEquals(CombatData.values.notoMultiplier(), Combat.takeNoto(p));
        // takeNoto consumes the effect, so a second call returns 1.0.
        assertEquals(1.0, Combat.takeNoto(p));
        Play.run("effect samurai_rpg:noto 6");
        // beginSwing banks the noto boost for the swing that follows.
        Combat.beginSwing(p);
        Play.run("tick 40");
        // the expiry tick still counts
        assertEquals(CombatData.values.notoMultiplier(), Combat.captureBasic(p).boost);
        Play.run("effect samurai_rpg:noto 6");
        Combat.beginSwing(p);
        Play.run("tick 41");
        // Banked 41 ticks ago, the swing has expired and captureBasic returns boost 1.0.
        assertEquals(1.0, Combat.captureBasic(p).boost);
        Play.run("hold minecraft:flint");
        // Without a katana there is no basic swing to capture at all.
        assertNull(Combat.captureBasic(p));
        // a parry banks the noto for its counter
        var z = Play.mob(0, 2);
        Play.run("hold samurai_rpg:practice_katana", "effect samurai_rpg:noto 6", "cast samurai_rpg:parry");
        // Casting parry removes the noto effect, which is banked instead.
        assertFalse(p.hasEffect(Samurai.NOTO.get()));
        Play.run("hit " + z.getId() + " 4", "tick 2");
        // The counter carries both the 1.2 factor and the noto multiplier.
        assertEquals(left(ad() * 1.2 * CombatData.values.notoMultiplier()), z.getHealth(), 1e-4);
    }

    @Test
    void parryConeEdgesAndCounterRules() throws Exception {
        var p = (net.minecraft.server.level.ServerPlayer) Play.fresh();
        // The angle is a full width on the horizontal, looking along +z: a point straight above
        // passes even 0°, 45° off passes 90° while 46° fails, and 360 accepts a point behind.
        assertTrue(Combat.inCone(p, new Vec3(0, 5, 0), 0));
        assertTrue(Combat.inCone(p, new Vec3(1, 9, 1), 90));
        assertFalse(Combat.inCone(p, new Vec3(Math.sin(Math.toRadians(46)), 0, Math.cos(Math.toRadians(46))), 90));
        assertTrue(Combat.inCone(p, new Vec3(0, 0, -3), 360));
        var z = Play.mob(0, 2);
        Play.run("hold samurai_rpg:practice_katana", "cast samurai_rpg:parry");
        // a hit without a living attacker is not parried
        p.hurt(p.damageSources().generic(), 4);
        // The generic 4-point hit is taken in full and the parry stays up.
        assertEquals(16, p.getHealth());
        assertTrue(p.hasEffect(Samurai.PARRY.get()));
        // The zombie's hit is parried, leaving 16 health, yet with the katana held again before
        // the counter tick the zombie takes no counter damage.
        Play.run("hit " + z.getId() + " 4", "hold samurai_rpg:practice_katana", "tick 3");
        assertEquals(16, p.getHealth());
        assertEquals(20, z.getHealth());
    }

    private static Holder<Spell> spell(String impacts) {
        // Builds a Spell with only impacts from single-quoted JSON, which Gson's lenient parsing
        // accepts; the holder has no owner.
        return new Holder.Reference<>(null, new Gson().fromJson("{'impacts':" + impacts + "}", Spell.class));
    }

    @Test
    void durationAndCoefficientFallBackWithoutFirstImpactData() {
        // Durations are in seconds: 2.5 s is 50 ticks, and 0.01 s still gives 1 tick.
        assertEquals(50, Combat.duration(spell("[{'action':{'status_effect':{'duration':2.5}}}]"), 9));
        assertEquals(1, Combat.duration(spell("[{'action':{'status_effect':{'duration':0.01}}}]"), 9));
        // Only the first impact is read: its action is empty, so both calls fall back to their
        // defaults (3 s = 60 ticks, coefficient 1.5) despite the second impact's values.
        var late = spell("[{'action':{}},{'action':{'damage':{'spell_power_coefficient':3},'status_effect':{'duration':2}}}]");
        assertEquals(60, Combat.duration(late, 3));
        assertEquals(1.5, Combat.coefficient(late, 1.5));
        assertEquals(2.5, Combat.coefficient(spell("[{'action':{'damage':{'spell_power_coefficient':2.5}}}]"), 1.5));
    }
}
