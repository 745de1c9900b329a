// Stand-in set-up for playerAnim: loads every assets/<ns>/player_animation/<name>.json on the class path into
// Spell Engine's AnimationRegistry as "<ns>:<name>", and ticks every player's animation layer each client tick.
package dev.kosmx.playerAnim;

import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.spell_engine.client.animation.AnimationRegistry;

public final class StandIn {
    public static void init() {
        try {
            var roots = StandIn.class.getClassLoader().getResources("assets");
            for (var url : Collections.list(roots)) {
                var uri = url.toURI();
                Path assets;
                try { assets = Path.of(uri); }
                catch (FileSystemNotFoundException e) { FileSystems.newFileSystem(uri, java.util.Map.of()); assets = Path.of(uri); }
                try (var files = Files.walk(assets, 3)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        Path rel = assets.relativize(p);
                        String name = p.getFileName().toString();
                        if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals("player_animation") || !name.endsWith(".json")) continue;
                        String id = rel.getName(0) + ":" + name.substring(0, name.length() - 5);
                        try (var reader = Files.newBufferedReader(p)) {
                            AnimationRegistry.ANIMATIONS.put(id, new KeyframeAnimation(id, JsonParser.parseReader(reader).getAsJsonObject()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("player animations could not be read", e);
        }
        MinecraftForge.EVENT_BUS.addListener(StandIn::tick);
    }

    private static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END)
            for (var a : IAnimatedPlayer.ANIMATIONS.values().toArray(new AnimationApplier[0])) a.stack.tick();
    }
}
