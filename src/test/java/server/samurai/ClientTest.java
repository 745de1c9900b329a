/*
 * Checks the client side of the samurai content in the shared test game, driving it with Play
 * console lines. It covers set tooltips and armor renderers, parry and skill visuals read through
 * static counters, arm and waist poses, tooltip placeholders, the aim preview and payload codecs.
 * Counters are zeroed in each test because the game and its static fields live for the whole run.
 * withoutCritical hides the critical_strike mod so the fallback paths can be reached.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import host.Game;
import host.Play;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.rpg_foundation.armor_api.client.ArmorRenderers;
import net.spell_engine.api.item.set.EquipmentSet;
import net.spell_engine.internals.casting.SpellCast;
import org.junit.jupiter.api.Test;
import server.samurai.client.*;
import server.samurai.forge.StreamCodec;

class ClientTest {
    /**
     * Reads a private field by reflection; the cast to T is unchecked, so a wrong type fails only
     * where the caller uses the value.
     */
    private static <T> T field(Class<?> c, String name, Object o) throws Exception { var f = c.getDeclaredField(name); f.setAccessible(true); return (T) f.get(o); }

    /**
     * Sets the client pitch, then returns the X rotation the animation layer gives rightArm at
     * that partial tick; subtracting the results at pitch 30 and pitch 0 leaves only the pitch's
     * share.
     */
    private static float arm(float pitch, float partial) {
        Game.client.setXRot(pitch);
        return PlayerAnimationAccess.getPlayerAnimLayer(Game.client).get3DTransform("rightArm", TransformType.ROTATION, partial, Vec3f.ZERO).getX();
    }

    /**
     * Removes critical_strike from ModList's private mods map so lookups see it as absent while
     * body runs; the finally block puts the same entry back even if body throws.
     */
    private static <T> T withoutCritical(Callable<T> body) throws Exception {
        Map<String, Object> mods = field(ModList.class, "mods", ModList.get());
        var info = mods.remove("critical_strike");
        try { return body.call(); } finally { mods.put("critical_strike", info); }
    }

    @Test
    void armorSetTooltipsAndRenderers() throws Exception {
        Play.fresh();
        var lines = new String[]{"tooltip samurai_rpg:crimson_moon_helmet", "tooltip samurai_rpg:black_oni_helmet"};
        var out = Play.run(lines);
        // critical points as percent; 4-piece spell folded into the count line
        assertTrue(out.contains("\n   +10% Critical Damage\n  (4) Set: Your hits ignite the target for a moment.\n"), out);
        assertTrue(out.contains("\n  (4) Set: Your hits build up berserk.\n"), out);
        assertFalse(out.contains("Requires"), out);
        // This reload runs while the mod is hidden, so the data is rebuilt as if the mod were
        // missing; the next reload, after the map is restored, rebuilds it for later tests.
        out = withoutCritical(() -> Play.run("reload", lines[0], lines[1]));
        Play.run("reload");
        // length - 1 counts the occurrences, so across both helmets there is exactly one Requires
        // line.
        assertEquals(1, out.split("Requires").length - 1, out);
        assertTrue(out.contains("\n  (2) Set: \n   Requires a critical hit mod\n  (4)"), out);
        assertEquals(20, ArmorRenderers.RENDERERS.size());
        // A renderer ends in (glowing) exactly when its item id contains crimson_moon.
        ArmorRenderers.RENDERERS.forEach((item, r) -> assertEquals(item.toString().contains("crimson_moon"), r.toString().endsWith("(glowing)"), item + " " + r));
    }

    @Test
    void setAttributesDropCrimsonCriticalOnlyWithoutCriticalStrike() throws Exception {
        // formatted first puts three copies of m into the outer string, then String.format fills
        // their nine placeholders; the single quotes become double quotes before parsing.
        var m = "{'type': '%s', 'id': 'samurai_rpg:%s', 'amount': %s, 'operation': 'ADDITION'}";
        var json = JsonParser.parseString(String.format("{'required_piece_count': 2, 'attributes': {'modifiers': [%s,%s,%s]}}".formatted(m, m, m),
                "critical_strike:damage", "crimson_moon_critical_points", 1, "minecraft:generic.attack_damage", "crimson_moon_critical_points", 2,
                "critical_strike:chance", "other", 3).replace('\'', '"')).getAsJsonObject();
        Callable<List<Double>> amounts = () -> EquipmentSet.Bonus.fromJson(Samurai.id("crimson_moon"), json).attributes().modifiers().stream()
                .map(e -> e.modifier().m_22218_()).toList();
        assertEquals(List.of(1.0, 2.0, 3.0), amounts.call());
        // Only the first modifier is dropped: the crimson id alone (the second) or a
        // critical_strike attribute alone (the third) is not enough to drop one.
        assertEquals(List.of(2.0, 3.0), withoutCritical(amounts));
    }

    @Test
    void parryVisuals() throws Exception {
        Play.fresh();
        var mob = Play.mob(0, 2);
        // These counters are static and add up across tests, so they are reset to zero here.
        ParryClient.packets = ParryClient.leftRenders = ParryClient.rightRenders = ParryClient.sheathRenders = 0;
        ParryFx.trails = ParryFx.trailRendered = ParryFx.sparksRendered = ParryFx.blockCues = ParryFx.impactCues = 0;
        Supplier<List<Long>> client = () -> List.of(ParryClient.packets, ParryClient.leftRenders, ParryClient.rightRenders, ParryClient.sheathRenders);
        Play.run("hold samurai_rpg:diamond_katana", "cast samurai_rpg:parry", "tick 2");
        // guard: katana on the right arm, sheath each frame
        assertEquals(List.of(1L, 0L, 2L, 2L), client.get());
        // the katana is drawn with its own model's texture, not the missing one
        assertTrue(Game.mc.lastFrame.buffers.keySet().stream().anyMatch(t -> t.texture.equals(Samurai.id("textures/item/diamond_katana.png"))));
        Play.run("hit " + mob.getId() + " 2", "tick 6");
        // Totals are cumulative: the hit sends a second packet, and each of the six new frames
        // adds one left render and one sheath render (0 to 6, and 2 to 8), while right renders
        // stay at 2.
        assertEquals(List.of(2L, 6L, 2L, 8L), client.get());
        // block sparks last 2 frames, impact sparks 3
        assertEquals(List.of(1L, 1L, 1L, 5L), List.of(ParryFx.trails, ParryFx.blockCues, ParryFx.impactCues, ParryFx.sparksRendered));
        assertTrue(ParryFx.trailRendered > 0);
    }

    @Test
    void skillVisuals() throws Exception {
        Play.fresh();
        BladeVfx.received = BladeVfx.spawned = BladeVfx.rendered = SkillClient.weaponRenders = SkillClient.sayaRenders = 0;
        Arrays.fill(SkillFx.received, 0);
        Arrays.fill(CrimsonFx.drawn, 0);
        Play.mob(0, 3);
        // The tp returns the player to the origin, facing +Z, after the dash moved them, so the
        // next casts start from the same place.
        Play.run("hold samurai_rpg:diamond_katana", "cast samurai_rpg:issen", "tick 20", "tp 0 0 0 0 0");
        assertEquals(List.of(2L, 2L), List.of(BladeVfx.received, BladeVfx.spawned)); // dash, impact
        // 6: the issen release trail drawn along SkillPaths; 10: the dash
        assertTrue(BladeVfx.rendered > 0 && CrimsonFx.drawn[6] > 0 && CrimsonFx.drawn[10] > 0 && SkillClient.weaponRenders > 0);
        Play.run("cast samurai_rpg:tenko", "tick 20", "cast samurai_rpg:full_moon", "tick 20", "cast samurai_rpg:bushido", "tick 5");
        var mob = Play.mob(0, 2);
        // The engine's private particles map holds the live particles, so the trail can be found
        // by its class name.
        Map<?, List<?>> particles = field(ParticleEngine.class, "particles", Game.mc.f_91061_);
        Play.run("attack " + mob.getId(), "tick");
        assertEquals(1, particles.values().stream().flatMap(List::stream).filter(p -> p.getClass().getName().endsWith("BushidoTrailView$Trail")).count());
        Play.run("cast samurai_rpg:noto", "tick 3");
        // 0: the swing ends bushido's pose; 7: tenko hits the zombie issen left alive
        assertArrayEquals(new long[]{1, 1, 1, 1, 0, 1, 0, 1, 0, 0}, SkillFx.received);
        for (int kind : new int[]{1, 2, 3, 5, 7}) assertTrue(CrimsonFx.drawn[kind] > 0, "" + kind);
        assertTrue(SkillClient.sayaRenders > 0);
        // the noto loop keeps the full look pitch on the arms all through its 20-tick pass
        for (float d = 0; d < 20; d++) assertEquals(Math.toRadians(30), arm(30, d) - arm(0, d), 1e-6);
    }

    @Test
    void emfPassKeepsTheSkillPoseOfTheArms() throws Exception {
        Play.fresh();
        Play.run("hold samurai_rpg:practice_katana", "tick");
        var arm = Game.mc.skins.get("default").m_7200_().f_102811_;
        float idle = arm.f_104203_;
        // noto's release loop raises the right arm by about half a radian; EMF's vanilla re-pose would undo it
        Play.run("cast samurai_rpg:noto", "tick 2");
        assertTrue(arm.f_104203_ < idle - 0.4f, () -> idle + " -> " + arm.f_104203_);
    }

    @Test
    void focusPoseKeepsTheLeaningWaistOnTheHips() throws Exception {
        Play.fresh();
        Play.mob(0, 3);
        var body = Game.mc.skins.get("default").m_7200_().f_102810_;
        // The expected shift on f_104202_ is -12 × sin(0.3), about -3.546 units.
        Play.run("hold samurai_rpg:practice_katana", "aim samurai_rpg:issen 3");
        // the focus stance leans the torso 0.3 rad; the waist 12 units below its pivot is moved back onto the hips
        assertEquals(-12 * Math.sin(0.3), body.f_104202_, 1e-3);
    }

    @Test
    void spellTooltipsFillPlaceholdersFromLiveData() throws Exception {
        Play.fresh();
        // Both values are saved here and restored in finally, because later tests read the same
        // static fields.
        var combat = CombatData.values;
        var weapons = WeaponData.values;
        try {
            // The tooltip numbers below match these values scaled by the learned nodes, for
            // example 0.07 × 1.25 = 8.75% and 8 × 1.25 = 10.
            CombatData.values = new CombatData.Values(9.5, 3.5, 2, 150, 180, 1.5, .1, .07, .07, 8, 7);
            WeaponData.values = new WeaponData.Values(weapons.weapons(), .2, .125, .05, .3, .05);
            Play.run("learn samurai_rpg:tree_bushido_mastery", "learn samurai_rpg:tree_bushido_reckless", "tick");
            var out = Play.run("tooltip samurai_rpg:bushido", "tooltip samurai_rpg:issen", "tooltip samurai_rpg:ignite", "tooltip samurai_rpg:berserk");
            assertFalse(out.contains("{samurai_"), out);
            // reckless 12s * 0.6, mastery * 1.25
            for (var line : List.of("For 7.2s gain 12.5% attack damage, 8.75% attack speed, 8.75% movement speed, 10 critical chance and 8.75 critical damage points.",
                    "Dash 9.5 blocks along", ": 20% less armor and 12.5% more damage taken.",
                    "grants 5% attack damage, 30% attack speed and 5% movement speed."))
                assertTrue(out.contains(line), out);
            out = withoutCritical(() -> Play.run("tooltip samurai_rpg:bushido"));
            // Without the mod, both critical parts drop out and the list ends at movement speed.
            assertTrue(out.contains("For 7.2s gain 12.5% attack damage, 8.75% attack speed and 8.75% movement speed."), out);
        } finally {
            CombatData.values = combat;
            WeaponData.values = weapons;
        }
    }

    @Test
    void aimPreviewListsTargetsInReach() throws Exception {
        Play.fresh();
        var near = Play.mob(0, 3);
        // The hold line prints no targets: line, so the four results pair with the four aims in
        // order.
        var aims = new String[]{"hold samurai_rpg:diamond_katana", "aim samurai_rpg:tenko 3", "aim samurai_rpg:issen 9", "aim samurai_rpg:full_moon 3", "aim samurai_rpg:issen 1"};
        var hit = "[" + near.getId() + "]";
        // issen's dash reaches the zombie only late in the draw
        assertEquals(List.of(hit, hit, hit, "[]"), targets(Play.run(aims)));
        near.discard();
        Play.mob(0, 12);
        assertEquals(List.of("[]", "[]", "[]", "[]"), targets(Play.run(aims)));
        // owns accepts only samurai_rpg:issen; another samurai spell and the same path in another
        // namespace are both refused.
        for (var id : List.of("samurai_rpg:issen", "samurai_rpg:parry", "x:issen"))
            assertEquals(id.equals("samurai_rpg:issen"), SamuraiAimPreview.owns(new SpellCast.Process(new ResourceLocation(id), null, null, 1, 10, 0)), id);
        assertFalse(SamuraiAimPreview.owns(null));
    }

    /**
     * Strips the 9-character "targets: " prefix, leaving the bracketed id list.
     */
    private static List<String> targets(String out) { return out.lines().filter(l -> l.startsWith("targets: ")).map(l -> l.substring(9)).toList(); }

    /**
     * Encodes, decodes and compares the values; the trailing readByte must then throw, which shows
     * the decoder consumed exactly the bytes the encoder wrote.
     */
    private static <V> void trip(StreamCodec<FriendlyByteBuf, V> codec, V value) {
        var b = new FriendlyByteBuf();
        codec.encoder().accept(b, value);
        assertEquals(value, codec.decoder().apply(b));
        assertThrows(IndexOutOfBoundsException.class, b::readByte);
    }

    @Test
    void payloadsRoundTrip() {
        // 1e9 + 0.125 is exact as a double but not as a float, whose spacing near 1e9 is 64, so
        // any narrowing of the value breaks equality.
        var at = new Vec3(1.5, -2.25, 1e9 + 0.125);
        var dir = new Vec3(0.5, -0.25, 1);
        trip(TreeData.Sync.CODEC, new TreeData.Sync("{\"刀\": 0.25}"));
        trip(ParryPresentation.Motion.CODEC, new ParryPresentation.Motion(300, 2));
        // 70000 exceeds the range of a short and 1L << 40 exceeds the range of an int, so narrower
        // encodings would lose them.
        trip(ParryEffects.Cue.CODEC, new ParryEffects.Cue(70000, 2, at, 1L << 40));
        trip(SkillPresentation.Cue.CODEC, new SkillPresentation.Cue(5, 9, at, dir, 4.5f, 150f, 123456789L));
        trip(Visuals.Burst.CODEC, new Visuals.Burst(8, at, dir, 48f, 360f));
    }
}
