/*
 * Checks the data-driven tuning in the shared test game. Override files written into a world
 * datapack must be reloaded, synced to the client and refused whole when invalid. Katana, armor,
 * crimson moon and passive stats must follow the loaded values. It also checks that LegacyIds
 * renames the old namespace in NBT and JSON while leaving its input untouched. Tests that write
 * files delete them and reload in finally, since the game is shared.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Game;
import host.Play;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.spell_engine.internals.casting.SpellCaster;

import org.junit.jupiter.api.Test;

class DataTest {
    /**
     * Once reloaded, files here take the place of the shipped data at the same path, as the dash
     * change below shows.
     */
    static final Path PACK = Path.of("datapacks", "tune", "data", "samurai_rpg");

    static void write(String file, String json) throws Exception {
        Files.createDirectories(PACK.resolve(file).getParent());
        Files.writeString(PACK.resolve(file), json);
    }

    /**
     * Reads the shipped resource from the source tree one level up, so each override starts from
     * the real values.
     */
    static JsonObject shipped(String file) throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("../src/main/resources/data/samurai_rpg", file))).getAsJsonObject();
    }

    @Test
    void tuningLoadsRefusesBadFilesAndReachesTheClient() throws Exception {
        Play.fresh();
        var combat = shipped("samurai_combat/skills.json");
        var weapons = shipped("samurai_weapons/equipment.json");
        try {
            // Each override changes a single field of the shipped copy, so the rest of the file
            // stays valid.
            combat.addProperty("dash_distance", 6);
            write("samurai_combat/skills.json", combat.toString());
            weapons.getAsJsonObject("weapons").getAsJsonObject("iron_katana").addProperty("durability", 300);
            write("samurai_weapons/equipment.json", weapons.toString());
            Play.run("reload");
            assertEquals(6, CombatData.values.dashDistance());
            assertEquals(300, new ItemStack(KatanaVariants.IRON.get()).getMaxDamage());
            // the sync packet the reload queued carries the server's values to the client
            CombatData.values = CombatData.DEFAULT;
            // deliver passes the queued packets to the client, including the reload's sync;
            // setting the values to DEFAULT just before means the 6 can only come from that
            // packet.
            Game.deliver();
            assertEquals(6, CombatData.values.dashDistance());
            // Every file in this round must be refused: a dash of 65, a nodes file with a single
            // key, weapons without oni_katana, and armor with no sets.
            combat.addProperty("dash_distance", 65);
            write("samurai_combat/skills.json", combat.toString());
            write("samurai_tree/nodes.json", "{\"third_attack_count\": 3}");
            weapons.getAsJsonObject("weapons").remove("oni_katana");
            write("samurai_weapons/equipment.json", weapons.toString());
            write("samurai_armor/equipment.json", "{\"sets\": {}}");
            var nodes = TreeData.values;
            var armor = ArmorData.values;
            Play.run("reload");
            // Refused files keep the previous values: the dash stays 6, iron durability stays 300,
            // and the nodes and armor values are the same objects.
            assertEquals(6, CombatData.values.dashDistance());
            assertEquals(300, WeaponData.stats("iron_katana").durability());
            assertSame(nodes, TreeData.values);
            assertSame(armor, ArmorData.values);
        } finally {
            for (var f : new String[]{"samurai_combat/skills.json", "samurai_weapons/equipment.json", "samurai_tree/nodes.json", "samurai_armor/equipment.json"})
                Files.deleteIfExists(PACK.resolve(f));
            Play.run("reload");
        }
        // With the overrides deleted, the shipped dash of 8 is back.
        assertEquals(8, CombatData.values.dashDistance());
    }

    @Test
    void katanaAndArmorStatsFollowTheData() throws Exception {
        var p = Play.fresh();
        Play.run("hold samurai_rpg:iron_katana", "wear samurai_rpg:samurai_chestplate", "tick");
        var iron = p.m_21205_();
        assertEquals(250, iron.getMaxDamage());
        assertEquals(14, iron.getItem().getEnchantmentValue(iron));
        // m_6832_ accepts an iron ingot but not flint.
        assertTrue(iron.getItem().m_6832_(iron, new ItemStack(Items.IRON_INGOT)));
        assertFalse(iron.getItem().m_6832_(iron, new ItemStack(Items.FLINT)));
        // base plus the katana's 6 - 1 (speed 1.8 - 4), then the chestplate's per-piece multipliers; its armor 4
        var piece = ArmorData.stats("samurai");
        // For example, a base of 1 with a piece damage of 0.1 would give (1 + 5) × 1.1 = 6.6.
        assertEquals((p.m_21051_(Attributes.f_22281_).m_22115_() + 5) * (1 + piece.damage()), p.getAttributeValue(Attributes.f_22281_), 1e-9);
        assertEquals((p.m_21051_(Attributes.f_22283_).m_22115_() - 2.2) * (1 + piece.speed()), p.getAttributeValue(Attributes.f_22283_), 1e-6);
        assertEquals(4, p.getAttributeValue(Attributes.f_22284_), 1e-9);
        assertEquals(SamuraiArmor.durability(net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, 15), new ItemStack(SamuraiArmor.SETS.get("samurai").get(1).get()).getMaxDamage());
    }

    @Test
    void crimsonMoonCriticalPointsAreNotScaled() throws Exception {
        var p = Play.fresh();
        Play.run("wear samurai_rpg:crimson_moon_helmet", "wear samurai_rpg:crimson_moon_boots", "tick 2");
        var crit = p.m_21051_(BuiltInRegistries.ATTRIBUTE.m_7745_(new ResourceLocation("critical_strike:damage")));
        double base = crit.m_22115_();
        assertEquals(base + 10, crit.getValue(), 1e-6);
        // A MULTIPLY_BASE 0.5 modifier normally scales the base plus all additions, so a base of
        // 50 would give 90; expecting 50 × 1.5 + 10 = 85 shows the set's 10 stays outside that
        // scaling.
        crit.m_22118_(new AttributeModifier(java.util.UUID.randomUUID(), "test", 0.5, AttributeModifier.Operation.MULTIPLY_BASE));
        Play.run("tick");
        // the set's flat 10 points stay 10 while the rest is scaled by 1.5
        assertEquals(base * 1.5 + 10, crit.getValue(), 1e-6);
    }

    @Test
    void ignitePassiveLowersArmorAndRaisesDamageTaken() throws Exception {
        Play.fresh();
        var zombie = Play.mob(0, 2);
        double armor = zombie.getAttributeValue(Attributes.f_22284_);
        Play.run("hold samurai_rpg:dawn_katana", "attack " + zombie.getId(), "tick");
        assertTrue(zombie.m_21023_(WeaponPassives.IGNITE.get()));
        assertEquals(armor * (1 - WeaponData.values.armorReduction()), zombie.getAttributeValue(Attributes.f_22284_), 1e-6);
        float before = zombie.getHealth();
        // Cleared so the vanilla hurt cooldown left by the attack does not absorb the direct hit.
        zombie.invulnerableTime = 0;
        zombie.hurt(Game.player.damageSources().mobAttack(Game.player), 4);
        assertEquals(before - 4 * (1 + WeaponData.values.vulnerability()), zombie.getHealth(), 0.3);
    }

    @Test
    void berserkPassiveStacksAndKeepsItsCooldownBooks() throws Exception {
        var p = Play.fresh();
        var zombie = Play.mob(0, 2);
        Play.run("hold samurai_rpg:oni_katana", "tick");
        double held = p.getAttributeValue(Attributes.f_22281_);
        Play.run("attack " + zombie.getId(), "tick");
        assertTrue(p.m_21023_(WeaponPassives.BERSERK.get()));
        var spell = net.spell_engine.api.spell.registry.SpellRegistry.from(p.m_9236_()).getHolder(net.minecraft.resources.ResourceKey.create(
                net.spell_engine.api.spell.registry.SpellRegistry.KEY, Samurai.id("berserk"))).orElseThrow();
        var cooldowns = ((SpellCaster.Player) p).getCooldownManager();
        int recovery = WeaponPassives.recoveryTicks(p);
        // The berserk cooldown equals the recovery ticks plus the effect's m_19557_, within one
        // tick.
        assertEquals(recovery + p.m_21124_(WeaponPassives.BERSERK.get()).m_19557_(), cooldowns.getCooldownDuration(spell), 1);
        int stacks = p.m_21124_(WeaponPassives.BERSERK.get()).m_19564_() + 1;
        // stacks is m_19564_ plus one; for example, 3 stacks at a rageDamage of 0.05 would give
        // held × 1.15.
        assertEquals(held * (1 + WeaponData.values.rageDamage() * stacks), p.getAttributeValue(Attributes.f_22281_), 1e-6);
        p.removeEffect(WeaponPassives.BERSERK.get());
        Play.run("tick");
        // Once the effect is gone, the cooldown falls back to the recovery ticks alone.
        assertEquals(recovery, cooldowns.getCooldownDuration(spell), 1);
    }

    @Test
    void tuningFilesAreValidatedWhole() throws Exception {
        Play.boot();
        var combat = shipped("samurai_combat/skills.json");
        // The shipped file parses to DEFAULT, and json followed by parse returns the same record.
        assertEquals(CombatData.DEFAULT, CombatData.parse(combat));
        assertEquals(CombatData.DEFAULT, CombatData.parse(CombatData.json(CombatData.DEFAULT)));
        for (var bad : new String[]{"{}", "-1"}) {
            var j = combat.deepCopy();
            if (bad.equals("{}")) j.remove("dash_distance"); else j.addProperty("dash_distance", Double.parseDouble(bad));
            assertThrows(JsonParseException.class, () -> CombatData.parse(j), bad);
        }
        var weapons = shipped("samurai_weapons/equipment.json");
        assertEquals(WeaponData.values, WeaponData.parse(WeaponData.json(WeaponData.parse(weapons))));
        // iron is part of weapons, so each edit reaches the next parse; durability is reset to 250
        // before the repair change so that each throw has a single cause.
        var iron = weapons.getAsJsonObject("weapons").getAsJsonObject("iron_katana");
        iron.addProperty("durability", 250.5);
        assertThrows(JsonParseException.class, () -> WeaponData.parse(weapons));
        iron.addProperty("durability", 250);
        iron.addProperty("repair", "minecraft:nothing");
        assertThrows(JsonParseException.class, () -> WeaponData.parse(weapons));
        var armor = shipped("samurai_armor/equipment.json");
        assertEquals(ArmorData.DEFAULTS, ArmorData.parse(ArmorData.json(ArmorData.parse(armor))));
        armor.getAsJsonObject("sets").getAsJsonObject("samurai").getAsJsonObject("defense").addProperty("boots", 1.5);
        assertThrows(JsonParseException.class, () -> ArmorData.parse(armor));
    }

    @Test
    void legacyIdsMigrateCopyOnWrite() {
        assertEquals("samurai_rpg:katanas", LegacyIds.current("server_samurai:katanas"));
        assertEquals("#samurai_rpg:katanas", LegacyIds.current("#server_samurai:katanas"));
        assertEquals("mod/samurai_rpg", LegacyIds.current("mod/server_samurai"));
        // Only a whole server_samurai namespace is renamed, not a namespace that merely ends with
        // it.
        assertEquals("xserver_samurai:a", LegacyIds.current("xserver_samurai:a"));
        var untouched = new CompoundTag();
        untouched.m_128365_("id", StringTag.m_129297_("minecraft:stone"));
        // When there is nothing to rename, migrate returns the same tag, not a copy.
        assertSame(untouched, LegacyIds.migrate(untouched));
        var tag = new CompoundTag();
        var list = new ListTag();
        list.add(StringTag.m_129297_("a"));
        list.add(StringTag.m_129297_("server_samurai:b"));
        tag.m_128365_("server_samurai:old", list);
        tag.m_128365_("server_samurai:kept", StringTag.m_129297_("legacy"));
        tag.m_128365_("samurai_rpg:kept", StringTag.m_129297_("current"));
        var migrated = (CompoundTag) LegacyIds.migrate(tag);
        // The input keeps its old key; the renamed entries live only in the returned copy.
        assertTrue(tag.m_128441_("server_samurai:old"));
        assertEquals("samurai_rpg:b", ((ListTag) migrated.m_128423_("samurai_rpg:old")).get(1).m_7916_());
        assertEquals("a", ((ListTag) migrated.m_128423_("samurai_rpg:old")).get(0).m_7916_());
        assertEquals("current", migrated.m_128423_("samurai_rpg:kept").m_7916_());
        // When both kept keys exist, the current key's value wins and the legacy key is dropped.
        assertFalse(migrated.m_128441_("server_samurai:kept"));
        var json = JsonParser.parseString("{\"server_samurai:a\": [\"x\", \"server_samurai:y\"], \"b\": 1}");
        var migratedJson = LegacyIds.migrate(json).getAsJsonObject();
        assertEquals("samurai_rpg:y", migratedJson.getAsJsonArray("samurai_rpg:a").get(1).getAsString());
        // JSON follows the same rules: values under renamed keys are migrated, the input stays as
        // it was, and input with nothing to change comes back as the same object.
        assertTrue(json.getAsJsonObject().has("server_samurai:a"));
        var plain = JsonParser.parseString("{\"b\": [\"x\"]}");
        assertSame(plain, LegacyIds.migrate(plain));
    }
}
