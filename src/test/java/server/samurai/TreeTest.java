/*
 * Tests the samurai skill-tree nodes: each learns nodes on a fresh katana-holding player, casts or
 * takes hits, and compares cooldowns, effect durations, attributes and health with values computed
 * from TreeData and CombatData. Other tests cover the tree dump and descriptions, login migration
 * of old skill data, TreeData parsing rules and disposal of tree rewards. swap edits the global
 * TreeData map, and each caller restores the returned map in a finally so later tests see the
 * stock values.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import host.Game;
import host.Play;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.config.skill.SkillDefinitionConfig;
import net.spell_engine.internals.casting.SpellCaster;

import org.junit.jupiter.api.Test;

class TreeTest {
    /**
     * Remaining cooldown ticks from the caster's snapshot, or 0 if the spell has none.
     */
    static int cd(ServerPlayer p, String spell) {
        return ((SpellCaster.Player) p).getCooldownManager().snapshot().getOrDefault("samurai_rpg:" + spell, 0);
    }

    /**
     * Node names are prefixed with tree_; the closing tick lets learned nodes take effect before
     * the test acts.
     */
    static ServerPlayer learn(String... nodes) throws Exception {
        var p = Play.fresh();
        Play.run("hold samurai_rpg:practice_katana");
        for (var n : nodes) Play.run("learn samurai_rpg:tree_" + n);
        Play.run("tick");
        return p;
    }

    /**
     * The whole map is replaced with an unmodifiable copy that differs in one key; the returned
     * old map is what callers put back.
     */
    static Map<String, Double> swap(String key, double value) {
        var old = TreeData.values;
        var values = new HashMap<>(old);
        values.put(key, value);
        TreeData.values = Map.copyOf(values);
        return old;
    }

    @Test
    void rollTakesTimeOffNotoAndIssenAndGrantsFlowOncePerCooldown() throws Exception {
        var p = learn("retreat", "flow");
        Play.run("cast samurai_rpg:noto", "cast samurai_rpg:issen");
        // cut is the roll's cooldown reduction converted to ticks.
        int noto = cd(p, "noto"), issen = cd(p, "issen"), cut = TreeCombat.ticks("roll_cooldown_reduction");
        double damage = p.getAttributeValue(Attributes.f_22281_), speed = p.getAttributeValue(Attributes.f_22283_);
        // One roll takes the same cut off both noto and issen.
        Play.run("roll");
        assertEquals(noto - cut, cd(p, "noto"));
        assertEquals(issen - cut, cd(p, "issen"));
        assertEquals(TreeCombat.ticks("roll_buff_duration"), p.getEffect(Samurai.TREE_FLOW.get()).getDuration());
        Play.run("tick 5", "roll");
        // The second roll 5 ticks later does not refresh flow, so it is granted once per roll
        // cooldown.
        assertEquals(TreeCombat.ticks("roll_buff_duration") - 5, p.getEffect(Samurai.TREE_FLOW.get()).getDuration());
        // The f_22281_ and f_22283_ values are raised by roll_damage and roll_speed.
        assertEquals(damage * (1 + TreeData.v("roll_damage")), p.getAttributeValue(Attributes.f_22281_), 1e-9);
        assertEquals(speed * (1 + TreeData.v("roll_speed")), p.getAttributeValue(Attributes.f_22283_), 1e-9);
    }

    @Test
    void aParryCounterGrantsDisciplineAndIssenALightStep() throws Exception {
        var p = learn("discipline", "issen_light");
        // The foe stands behind the player.
        var foe = Play.mob(0, -3);
        double speed = p.getAttributeValue(Attributes.f_22279_);
        Play.run("cast samurai_rpg:parry", "hit " + foe.getId() + " 4", "tick 3", "cast samurai_rpg:issen");
        // Issen is cast in the same run, so light step still has its full duration.
        assertEquals(TreeCombat.ticks("issen_invulnerability"), p.getEffect(Samurai.TREE_LIGHT.get()).getDuration());
        // Discipline was granted by the parry three ticks before.
        assertEquals(TreeCombat.ticks("discipline_duration") - 3, p.getEffect(Samurai.TREE_DISCIPLINE.get()).getDuration());
        assertEquals(speed * (1 + TreeData.v("discipline_speed")), p.getAttributeValue(Attributes.f_22279_), 1e-9);
        Play.run("hit " + foe.getId() + " 10");
        // During light step a 10-point hit does no harm.
        assertEquals(20, p.getHealth());
        Play.run("tick " + (TreeCombat.ticks("issen_invulnerability") + 1), "hit " + foe.getId() + " 10");
        // Once light step ends, discipline cuts the hit: with a reduction of 0.2 a 10-point hit
        // leaves 12 health.
        assertEquals(20 - 10 * (1 - TreeData.v("discipline_reduction")), p.getHealth(), 1e-4);
    }

    @Test
    void notoNodesRaiseTheMultiplierHasteCastsAndSoftenHits() throws Exception {
        var p = learn("noto_mastery", "noto_focus", "noto_still");
        var z = Play.mob(0, 2);
        Play.run("effect samurai_rpg:noto 10", "hit " + z.getId() + " 10");
        // While noto is up, incoming hits are reduced by noto_reduction.
        assertEquals(20 - 10 * (1 - TreeData.v("noto_reduction")), p.getHealth(), 1e-4);
        Play.run("attack " + z.getId());
        // The node's bonus is added to the multiplier, not multiplied with it.
        double boost = CombatData.values.notoMultiplier() + TreeData.v("noto_bonus");
        assertEquals(20 - p.getAttributeValue(Attributes.f_22281_) * boost * (1 - 0.4 / 25), z.getHealth(), 1e-3);
        // Haste divides tenko's 8-tick cast: with noto_haste 0.25 it takes round(8 / 1.25) = 6
        // ticks.
        double haste = 1 + TreeData.v("noto_haste");
        var cast = Play.run("effect samurai_rpg:noto 10", "cast samurai_rpg:tenko");
        assertTrue(cast.contains("cast time " + Math.round(8 / haste) + " ticks, speed " + (float) haste), cast); // tenko: 0.4 s
    }

    @Test
    void bushidoNodesStrengthenShortenAndExtendReach() throws Exception {
        var p = learn("bushido_mastery", "bushido_reckless", "bushido_presence");
        var z = Play.mob(0, -3);
        double damage = p.getAttributeValue(Attributes.f_22281_), speed = p.getAttributeValue(Attributes.f_22283_);
        double reach = p.getEntityReach(), bc = CombatCompat.reach(p), power = 1 + TreeData.v("bushido_bonus");
        Play.run("cast samurai_rpg:bushido", "tick");
        // Bushido's 240 ticks are scaled by reckless_duration, less the tick already run.
        assertEquals(Math.round(240 * TreeData.v("reckless_duration")) - 1, p.getEffect(Samurai.BUSHIDO.get()).getDuration()); // 12 s, one tick on
        // Mastery scales bushido's damage fraction: with 0.2 and a bonus of 0.5 damage is
        // multiplied by 1.3.
        assertEquals(damage * (1 + CombatData.values.attackDamage() * power), p.getAttributeValue(Attributes.f_22281_), 1e-9);
        // Reckless speed is a separate multiplier applied on top of bushido's.
        assertEquals(speed * (1 + CombatData.values.attackSpeed() * power) * (1 + TreeData.v("reckless_speed")),
                p.getAttributeValue(Attributes.f_22283_), 1e-9);
        // Presence adds the same reach to both the vanilla entity reach and the Better Combat
        // reach.
        assertEquals(reach + TreeData.v("bushido_reach"), p.getEntityReach(), 1e-9);
        assertEquals(bc + TreeData.v("bushido_reach"), CombatCompat.reach(p), 1e-9);
        Play.run("hit " + z.getId() + " 4");
        // Reckless raises damage taken: a 4-point hit costs 4 × (1 + reckless_damage_taken).
        assertEquals(20 - 4 * (1 + TreeData.v("reckless_damage_taken")), p.getHealth(), 1e-4);
    }

    @Test
    void shintoNodesShieldAndShortenHarmfulEffects() throws Exception {
        var p = learn("shinto_wind", "shinto_peace");
        Play.run("effect samurai_rpg:ignite 10", "cast samurai_rpg:shinto_mekkyaku");
        // Wind shields for shinto_absorption times 20.
        assertEquals(20 * TreeData.v("shinto_absorption"), p.getAbsorptionAmount(), 1e-4);
        assertTrue(p.hasEffect(Samurai.TREE_WIND.get()));
        // The 10-second ignite is 200 ticks; peace shortens it, rounding up.
        int shortened = (int) Math.ceil(200 * (1 - TreeData.v("shinto_debuff_reduction")));
        assertEquals(shortened, p.getEffect(WeaponPassives.IGNITE.get()).getDuration());
        Play.run("tick", "effect samurai_rpg:ignite 10");
        // A new ignite applied later is shortened just the same.
        assertEquals(shortened, p.getEffect(WeaponPassives.IGNITE.get()).getDuration());
    }

    @Test
    void greatMoonReachesFartherAndPiercingTenkoIgnoresArmor() throws Exception {
        var p = learn("moon_great", "tenko_pierce");
        var armored = Play.mob(0, 2);
        var far = Play.mob(5.5, 3.2); // 6.37 away: past 2.75 × 2 + 0.3, within 2.75 × 2 × 1.25 + 0.3
        armored.getAttribute(Attributes.f_22284_).setBaseValue(20);
        Play.run("cast samurai_rpg:tenko");
        // Armor left after the ignore is rounded: with 0.25, 20 becomes 15; the expected health
        // uses the vanilla armor formula with no toughness.
        double hit = p.getAttributeValue(Attributes.f_22281_) * 2, armor = Math.round(20 * (1 - TreeData.v("tenko_armor_ignore")));
        assertEquals(20 - hit * (1 - Math.max(armor * 0.2, armor - hit / 2) / 25), armored.getHealth(), 1e-3);
        // Tenko's thrust does not reach the far zombie, but the great moon's longer radius does.
        assertEquals(20, far.getHealth());
        Play.run("cast samurai_rpg:full_moon");
        assertTrue(far.getHealth() < 20);
    }

    @Test
    void sunriseFiresOnceWhenHealthFallsBelowItsThreshold() throws Exception {
        var p = learn("sunrise");
        var z = Play.mob(0, 2);
        double chance = p.getAttributeValue(Samurai.Bushido.crit("chance"));
        // The hit leaves health one point below the threshold: with sunrise_health 0.3, a 15-point
        // hit leaves 5, under 6.
        Play.run("hit " + z.getId() + " " + (20 - 20 * TreeData.v("sunrise_health") + 1), "tick");
        assertEquals(TreeCombat.ticks("sunrise_duration") - 1, p.getEffect(Samurai.TREE_SUNRISE.get()).getDuration());
        assertEquals(chance + TreeData.v("sunrise_crit_chance"), p.getAttributeValue(Samurai.Bushido.crit("chance")), 1e-6);
        p.removeEffect(Samurai.TREE_SUNRISE.get());
        p.setHealth(20);
        Play.run("tick 30", "hit " + z.getId() + " 15", "tick");
        // With health restored and the effect removed, a second fall below the threshold does not
        // grant sunrise again.
        assertFalse(p.hasEffect(Samurai.TREE_SUNRISE.get()));
    }

    @Test
    void spellModifierNodesWidenIssenAndChangeCooldownsAndDurations() throws Exception {
        var p = learn("issen_mastery", "tenko_agility", "parry_calm", "shinto_mastery");
        // Each of the four learned nodes changes one spell, checked one per line below.
        Play.run("cast samurai_rpg:parry");
        assertEquals(18, p.getEffect(Samurai.PARRY.get()).getDuration()); // 0.6 s + 0.3 s
        Play.run("cast samurai_rpg:issen", "cast samurai_rpg:tenko", "cast samurai_rpg:shinto_mekkyaku");
        assertEquals(10, p.getZ(), 1e-6); // dash 8 + 2
        assertEquals(100, cd(p, "tenko")); // 6 s - 1 s
        assertEquals(260, p.getEffect(Samurai.SHINTO.get()).getDuration()); // 10 s + 3 s
    }

    @Test
    void treeShowsMergedBranchesLiveNumbersAndTwoWayLinks() throws Exception {
        Play.fresh();
        // Set to 0.4 so the dump must show 40%; restored before the asserts run.
        var old = swap("third_attack_bonus", 0.4);
        String tree;
        try { tree = Play.run("tree"); } finally { TreeData.values = old; }
        assertTrue(tree.contains("categories: [samurai_rpg:samurai, skill_tree_rpgs:class_skills, skill_tree_rpgs:weapon_skills]"), tree);
        assertTrue(tree.contains("adds 40% damage to the next swing. | Trigger: after 2 swings"));
        assertTrue(tree.contains("\"Katana\": +5% Attack Speed | At full health | +10% Attack Damage"));
        assertTrue(tree.contains("\"Issen Mastery\": Issen range +2."));
        assertTrue(tree.contains("\"Parry Calm\": Parry duration +0.3 s."));
        // A one-way arrow joins the class root to the samurai root, a two-way arrow joins the
        // samurai root to the first strength node.
        assertTrue(tree.matches("(?s).*skill_tree_rpgs:class_root \\(\\S+\\) -> samurai_rpg:tree_root .*"));
        assertTrue(tree.matches("(?s).*samurai_rpg:tree_root \\(\\S+\\) <-> samurai_rpg:tree_strength_1 .*"));
    }

    @Test
    void loginMovesLegacyPointsAndDropsOldSamuraiSkills() throws Exception {
        var p = Play.fresh();
        // Clearing the flags makes the next login run the migration again.
        p.getPersistentData().remove("PlayerPersisted");
        // The old category holds an old skill and 7 + 5 = 12 points; the shared category holds an
        // old-namespace skill, the tree root and 5 migration points.
        SkillsAPI.importPlayerData(p, TagParser.m_129359_("{categories: {\"samurai_rpg:samurai\": {unlocked_skills: "
                + "[\"samurai_rpg:old\"], points: {\"server_samurai:kills\": 7, \"server_samurai:quests\": 5}}, \"skill_tree_rpgs:class_skills\": {unlocked_skills: "
                + "[\"server_samurai:strength\", \"samurai_rpg:tree_root\"], points: {\"samurai_rpg:legacy_migration\": 5}}}}"));
        Play.run("relog");
        var saved = new CompoundTag();
        SkillsAPI.exportPlayerData(Game.player, saved);
        var categories = saved.getCompound("categories");
        var legacy = categories.getCompound("samurai_rpg:samurai");
        // The old category ends locked, with no unlocked skills.
        assertTrue(legacy.m_128471_("locked") && legacy.m_128437_("unlocked_skills", 8).isEmpty());
        assertEquals(0, legacy.getCompound("points").getInt("samurai_rpg:kills"));
        var shared = categories.getCompound("skill_tree_rpgs:class_skills");
        // Only the tree root survives among the shared skills.
        assertEquals("[\"samurai_rpg:tree_root\"]", shared.get("unlocked_skills").toString());
        // The shared category ends with the 12 points carried over from the old category.
        assertEquals(12, shared.getCompound("points").getInt("samurai_rpg:legacy_migration"));
        var flags = Game.player.getPersistentData().getCompound("PlayerPersisted");
        // Both migration flags are set so the migration does not repeat on the next login.
        assertTrue(flags.m_128471_("server_samurai_rework_v2") && flags.m_128471_("server_samurai_tree_v6"));
    }

    @Test
    void descriptionNumbersAndTreeDataRules() {
        assertEquals("0.15", TreeDescriptions.number(0.15));
        assertEquals("+0", TreeDescriptions.signed(0));
        assertEquals("-1.5", TreeDescriptions.signed(-1.5));
        var old = swap("issen_invulnerability", 1.234);
        try {
            // Seconds are shown as whole ticks: 1.234 s is 24.68 ticks, rounded to 25, shown as
            // 1.25.
            assertEquals("1.25", TreeDescriptions.seconds("issen_invulnerability"));
            swap("issen_invulnerability", 0.01);
            // 0.01 s is 0.2 ticks, raised to one tick, that is 0.05 s.
            assertEquals("0.05", TreeDescriptions.seconds("issen_invulnerability"));
            assertEquals(1, TreeCombat.ticks("issen_invulnerability"));
        } finally { TreeData.values = old; }
        var base = JsonParser.parseString("{\"discipline_reduction\": 0.2, \"noto_reduction\": 0.1, \"shinto_debuff_reduction\": 0.3,"
                + "\"tenko_armor_ignore\": 0.25, \"issen_refund\": 0.25, \"reckless_duration\": 0.6, \"sunrise_health\": 0.3,"
                + "\"third_attack_count\": 3}").getAsJsonObject();
        // Keys absent from the JSON take defaults, such as 2.0 for heated_blade_duration.
        assertEquals(2.0, TreeData.parse(base.toString()).get("heated_blade_duration"));
        // Rejected: a refund above 1, a negative bonus, a fractional swing count, and a required
        // key removed.
        for (var bad : new String[]{"issen_refund:1.5", "noto_bonus:-1", "third_attack_count:0.5", "sunrise_health:"}) {
            var json = base.deepCopy();
            var kv = bad.split(":");
            // "sunrise_health:" splits to a single element, which selects removal instead of a new
            // value.
            if (kv.length == 1) json.remove(kv[0]); else json.addProperty(kv[0], Double.parseDouble(kv[1]));
            assertThrows(JsonParseException.class, () -> TreeData.parse(json.toString()), bad);
        }
    }

    @Test
    void renderKeepsDescriptionsItCannotFill() throws Exception {
        Play.boot();
        var registries = Game.server.m_206579_();
        var key = Component.m_237115_("skill.samurai_rpg.tree_issen_light.desc");
        var own = new SkillDefinitionConfig("issen_light", key, key, java.util.List.of());
        // An id without the samurai_tree_ prefix gets its description back unchanged, as the same
        // instance.
        assertSame(key, TreeDescriptions.render(own, registries));
        var literal = Component.m_237113_("custom");
        // A literal description is kept as given.
        assertSame(literal, TreeDescriptions.render(new SkillDefinitionConfig("samurai_tree_issen_light", key, literal, java.util.List.of()), registries));
        var unknown = Component.m_237115_("skill.samurai_rpg.tree_unknown.desc");
        // A node key with no known values is kept as given.
        assertSame(unknown, TreeDescriptions.render(new SkillDefinitionConfig("samurai_tree_unknown", key, unknown, java.util.List.of()), registries));
        var extended = Component.m_237115_("skill.samurai_rpg.tree_issen_light.desc").m_130946_(" More.");
        // A translatable description with appended text is filled with live numbers and keeps the
        // appended " More.".
        assertEquals("Issen makes you untouchable for " + TreeDescriptions.seconds("issen_invulnerability") + " s.\nTrigger: casting issen More.",
                TreeDescriptions.render(new SkillDefinitionConfig("samurai_tree_issen_light", key, extended, java.util.List.of()), registries).getString());
    }

    @Test
    void disposingATreeRewardDropsOnlyTreeSpellsFromOnlinePlayers() throws Exception {
        var p = learn("heated_blade");
        var context = new net.puffish.skillsmod.api.reward.RewardDisposeContext(Game.server);
        var other = new net.skill_tree_rpgs.node.SpellContainerReward(JsonParser.parseString(
                "{\"containers\": [{\"content\": \"CONTAINED\", \"spell_ids\": [\"samurai_rpg:parry\"]}]}").getAsJsonObject(), "test");
        // This second reward grants parry through a container registered under "test".
        other.update(new net.puffish.skillsmod.api.reward.RewardUpdateContext(p, 1));
        assertTrue(TreeCombat.has(p, "heated_blade"));
        var category = net.puffish.skillsmod.SkillsMod.getInstance().categories.get(new ResourceLocation("skill_tree_rpgs:weapon_skills"));
        category.definitions().get("samurai_tree_heated_blade").rewards().get(0).instance().dispose(context);
        other.dispose(context);
        // Disposing the tree reward removes the tree spell, while after both disposals the "test"
        // container remains on the player.
        assertFalse(TreeCombat.has(p, "heated_blade"));
        assertTrue(((net.spell_engine.internals.container.SpellContainerSource.Owner) p).serverSideSpellContainers().containsKey("test"));
    }
}
