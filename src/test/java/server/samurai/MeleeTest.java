/*
 * Drives melee hits through the Play harness against zombies placed around a fresh player: the
 * heated-blade node's third-swing bonus, bushido presence switching to tilted rising swings with
 * longer reach, and katana reach and sweeps taken from weapon-attribute data that a reload can
 * change. Expected health is computed from the player's attack attribute times ARMOR, so the tests
 * hold whatever damage the katana data gives.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import host.Play;
import net.bettercombat.network.ServerNetwork;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class MeleeTest {
    /**
     * Fraction of a hit that gets through; for example a 10-point hit leaves 20 - 10 × 0.984 =
     * 10.16 health.
     */
    static final double ARMOR = 1 - 0.4 / 25; // a zombie's 2 armor against any hit above 2.5

    @Test
    void heatedBladeBoostsEveryThirdSwing() throws Exception {
        var p = Play.fresh();
        Play.run("hold samurai_rpg:diamond_katana", "tick 20");
        // Read after the 20 ticks so the held katana's attribute is already applied.
        double damage = p.getAttributeValue(Attributes.f_22281_) * ARMOR;
        var a = Play.mob(2, 0);
        var b = Play.mob(-2, 0);
        Play.run("learn samurai_rpg:tree_heated_blade", "tick 15");
        // Two swings on a, the second of which must grant the heated-blade effect at its full
        // duration.
        p.attack(a);
        Play.run("tick 15");
        p.attack(a);
        assertEquals(TreeCombat.ticks("heated_blade_duration"), p.getEffect(Samurai.TREE_HEATED_BLADE.get()).getDuration());
        Play.run("tick 15");
        // The third swing goes to b, so only b shows the bonus and the effect is consumed by it.
        p.attack(b);
        assertEquals(20 - damage * (1 + TreeData.v("third_attack_bonus")), b.getHealth(), 1e-3);
        // a took two plain hits and no bonus.
        assertEquals(20 - 2 * damage, a.getHealth(), 1e-3);
        assertFalse(p.hasEffect(Samurai.TREE_HEATED_BLADE.get()));
    }

    @Test
    void bushidoSwingsTiltedRisingSlicesAndPresenceWidensTheServerReach() throws Exception {
        var p = Play.fresh();
        var far = Play.mob(0, 3.3); // 3 blocks from the eye: past the katana's 2.75
        var high = Play.mob(1.5, 1.5);
        high.setPos(1.5, 2.3, 1.5); // above the flat slice, inside one tilted 20° up toward +x
        Play.run("hold samurai_rpg:diamond_katana", "tick 41");
        // With the katana's own reach the far zombie is swung at but its health stays 20.0.
        assertTrue(Play.run("attack " + far.getId()).contains("better combat attack on " + far.getId() + ": health 20.0 -> 20.0"));
        assertEquals(20, high.getHealth());
        assertEquals("bettercombat:katana_slash_right", ServerNetwork.SWINGS.get(p));
        // Learning presence and applying bushido changes both the swing animation and the reach
        // used on the server.
        Play.run("learn samurai_rpg:tree_bushido_presence", "effect samurai_rpg:bushido 30", "tick 41", "attack " + far.getId());
        assertEquals("samurai_rpg:bushido_rising_left", ServerNetwork.SWINGS.get(p));
        // The far zombie is now in reach, and the high one falls inside the tilted slice.
        assertTrue(far.getHealth() < 20);
        assertTrue(high.getHealth() < 20);
        // The next swing alternates to the right-hand rising slice.
        Play.run("tick 2", "attack " + far.getId());
        assertEquals("samurai_rpg:bushido_rising_right", ServerNetwork.SWINGS.get(p));
    }

    @Test
    void katanaAttributesComeFromDataAndEveryTargetOfASweepTakesAFullHit() throws Exception {
        Play.fresh();
        var left = Play.mob(1, 1.5);
        var right = Play.mob(-1, 1.5);
        var far = Play.mob(0, 3.3); // 3 blocks from the eye: past the katana's 2.75
        Play.run("hold samurai_rpg:iron_katana", "tick 20", "attack " + far.getId());
        assertTrue(left.getHealth() < 20);
        // Equal health on both sides shows each sweep target took the full hit rather than a
        // share.
        assertEquals(left.getHealth(), right.getHealth());
        assertEquals(20, far.getHealth());
        try {
            // Raising attack_range to 4 in the data pack puts the far zombie in reach after a
            // reload.
            DataTest.write("weapon_attributes/iron_katana.json", "{\"parent\": \"bettercombat:katana\", \"attack_range\": 4}");
            Play.run("reload", "tick 20", "attack " + far.getId());
            assertTrue(far.getHealth() < 20);
        } finally {
            // The override is deleted and reloaded even on failure, so later tests see the stock
            // katana data.
            java.nio.file.Files.deleteIfExists(DataTest.PACK.resolve("weapon_attributes/iron_katana.json"));
            Play.run("reload");
        }
        // The book has no weapon attributes, so the attack falls back to the vanilla path.
        assertTrue(Play.run("hold samurai_rpg:samurai_book", "attack " + far.getId()).contains("vanilla attack"));
    }
}
