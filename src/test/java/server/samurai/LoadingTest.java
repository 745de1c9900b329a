/*
 * Boots the game harness and checks what the mod puts in place at load time: the items, effects
 * and particle in the registries, the creative tab contents, the server config file, remapping of
 * old ids on a missing-mappings event, the op-level gate on the kit command and the screen the
 * book opens. The assertions read shared global registries and the harness's Game state, so each
 * test only has to boot or spawn a fresh player before checking.
 */
package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Game;
import host.Play;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void modRegistersItemsEffectsParticleTabAndConfig() throws Exception {
        Play.boot();
        for (var item : new String[]{"practice_katana", "flint_katana", "iron_katana", "gold_katana", "diamond_katana",
                "netherite_katana", "dawn_katana", "oni_katana", "samurai_book", "samurai_helmet", "master_samurai_boots",
                "netherite_samurai_chestplate", "crimson_moon_leggings", "black_oni_helmet"})
            assertTrue(BuiltInRegistries.ITEM.m_7804_(Samurai.id(item)), item);
        for (var effect : new String[]{"parry", "noto", "shinto_mekkyaku", "bushido", "ignite", "berserk", "tree_flow"})
            assertTrue(BuiltInRegistries.MOB_EFFECT.m_7804_(Samurai.id(effect)), effect);
        assertTrue(BuiltInRegistries.PARTICLE_TYPE.m_7804_(Samurai.id("blade")));
        var tab = Play.run("creative");
        // The tab dump must report 35 entries; the dump itself is the failure message.
        assertTrue(tab.contains("(35):"), tab);
        // Splitting on the scroll id gives one more piece than there are occurrences, so length
        // minus one counts exactly six spell scrolls.
        assertEquals(6, tab.split("spell_engine:scroll").length - 1);
        // readString throws if the config file was never written, so this also proves the file
        // exists.
        assertTrue(Files.readString(Path.of("world", "serverconfig", "server-samurai-server.toml")).contains("parry_angle_degrees"));
    }

    @Test
    void legacyIdsAreRemapped() throws Exception {
        Play.boot();
        var e = new MissingMappingsEvent();
        // Four cases: a renamed id in the old namespace, the old mod's plain katana, an unknown
        // path and a foreign namespace.
        for (var id : new String[]{"server_samurai:iron_katana", "samurai_rpg:katana", "server_samurai:missing", "other:katana"})
            e.add(Registries.f_256913_, new ResourceLocation(id));
        MinecraftForge.EVENT_BUS.post(e);
        var m = e.getMappings();
        // Mappings come back in the order they were added: the first is sent to the iron katana
        // and the generic old katana is sent to the diamond one.
        assertSame(KatanaVariants.IRON.get(), m.get(0).getTarget());
        assertSame(KatanaVariants.DIAMOND.get(), m.get(1).getTarget());
        // Unknown and foreign ids are left without a target.
        assertNull(m.get(2).getTarget());
        assertNull(m.get(3).getTarget());
    }

    @Test
    void kitNeedsOpLevelTwoAndBookOpensClassTree() throws Exception {
        var p = Play.fresh();
        p.permissionLevel = 1;
        // The finally restores level 2 even if the assertion fails, because the kit command below
        // needs it.
        try { assertTrue(Play.run("/samurai kit").contains("command refused")); } finally { p.permissionLevel = 2; }
        assertTrue(java.util.Arrays.stream(p.m_150109_().items).noneMatch(s -> s.m_150930_(Samurai.PRACTICE.get())));
        Play.run("/samurai kit");
        assertTrue(java.util.Arrays.stream(p.m_150109_().items).anyMatch(s -> s.m_150930_(Samurai.PRACTICE.get())));
        // Index 3 of the black_oni set is one of the pieces the kit must hand out.
        assertTrue(java.util.Arrays.stream(p.m_150109_().items).anyMatch(s -> s.m_150930_(SamuraiArmor.SETS.get("black_oni").get(3).get())));
        var used = Play.run("hold samurai_rpg:samurai_book", "use");
        assertTrue(used.contains("screen opened: skills skill_tree_rpgs:class_skills"), used);
    }
}
