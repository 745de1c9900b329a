package server.samurai;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Game;
import host.Play;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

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
        assertTrue(tab.contains("(35):"), tab);
        assertEquals(6, tab.split("spell_engine:scroll").length - 1);
        assertTrue(Files.readString(Path.of("world", "serverconfig", "server-samurai-server.toml")).contains("parry_angle_degrees"));
    }
}
