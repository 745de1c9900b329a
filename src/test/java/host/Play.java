package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.server.level.ServerPlayer;

/** Test access to the host: one game for the whole run, console lines in, what they printed out. */
public final class Play {
    public static synchronized void boot() throws Exception {
        if (Game.server != null) return;
        Files.deleteIfExists(Path.of("world", "playerdata", "Samurai.snbt"));
        Game.start(Loader.OPTIONAL);
    }

    /** Runs console lines as a person types them; returns what they printed. */
    public static String run(String... lines) throws Exception {
        boot();
        var out = new ByteArrayOutputStream();
        var old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            for (var line : lines) { Console.run(line); Game.mirror(); Console.flush(); }
        } finally { System.setOut(old); }
        return out.toString();
    }

    /** A fresh start: mobs gone, the player respawned at the origin looking +Z, skills reset, time moved on. */
    public static ServerPlayer fresh() throws Exception {
        boot();
        for (var e : List.copyOf(Game.level.getAllEntities())) if (e != Game.player) e.discard();
        run("die", "respawn", "tp 0 0 0 0 0", "tick 60");
        if (net.minecraftforge.fml.ModList.get().isLoaded("puffish_skills"))
            for (var id : net.puffish.skillsmod.SkillsMod.getInstance().categories.keySet())
                net.puffish.skillsmod.api.SkillsAPI.getCategory(id).get().resetSkills(Game.player);
        return Game.player;
    }

    public static LivingEntity mob(double x, double z) throws Exception {
        var mob = Game.spawn("minecraft:zombie", x, 0, z);
        run("tick");
        return mob;
    }
}
