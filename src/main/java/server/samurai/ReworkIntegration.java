/*
 * Ties the mod to the skills API: it adds a bundled fallback skill tree as a server data pack,
 * opens the class tree screen, and migrates a player's skill data on each login. migrate rewrites
 * legacy ids through LegacyIds, runs the one-time tree cleanup, then once per player moves legacy
 * samurai points into the shared class category and locks the legacy one. The one-time steps are
 * guarded by boolean flags in the PlayerPersisted compound, and each stores a backup of the
 * exported data before changing anything.
 */
package server.samurai;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.resource.PathPackResources;
import net.puffish.skillsmod.api.SkillsAPI;

public final class ReworkIntegration {
    public static void register(IEventBus bus) {
        // Both listeners use the lowest priority, so they run after other handlers of the same
        // events.
        bus.addListener(EventPriority.LOWEST, ReworkIntegration::packs);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, ReworkIntegration::login);
    }

    /** Adds the bundled skill tree fallback as a top server data pack. */
    static void packs(AddPackFindersEvent event) {
        // Only server data pack discovery gets the fallback; other pack types return at once.
        if (event.getPackType() != PackType.SERVER_DATA) return;
        var root = ModList.get().getModFileById("samurai_rpg").getFile()
                .findResource("skill_tree_fallback");
        event.addRepositorySource(consumer -> {
            var id = "samurai_rpg:skill_tree_fallback";
            // Placed at the TOP position, so its files take precedence over lower packs with the
            // same paths.
            var pack = Pack.m_245429_(id, Component.m_237113_("Samurai — Skill Branches"), true,
                    name -> new PathPackResources(name, true, root),
                    PackType.SERVER_DATA, Pack.Position.TOP, PackSource.f_10528_);
            // A null result is turned into an exception rather than a silently missing tree.
            if (pack == null) throw new IllegalStateException("Missing Samurai skill branches");
            consumer.accept(pack);
        });
    }

    /** Opens the Samurai class tree, falling back to the shared class skills tree. */
    public static void openClassTree(ServerPlayer player) {
        // If neither category exists, nothing is opened.
        SkillsAPI.getCategory(Samurai.id("samurai_class"))
                .or(() -> SkillsAPI.getCategory(new ResourceLocation("skill_tree_rpgs:class_skills")))
                .ifPresent(category -> category.openScreen(player));
    }

    static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) migrate(p);
    }

    public static void migrate(ServerPlayer p) {
        var exported = new CompoundTag();
        // Legacy ids are rewritten on every login, but data is imported only when the migration
        // changed something.
        SkillsAPI.exportPlayerData(p, exported);
        var migrated = (CompoundTag) LegacyIds.migrate(exported);
        if (!exported.equals(migrated)) SkillsAPI.importPlayerData(p, migrated);
        var persisted = p.getPersistentData().m_128469_("PlayerPersisted");
        migrateTree(p, persisted);
        // The rework step is over once its flag is set; if a check below returns early the flag
        // stays unset and the step is retried on the next login.
        if (persisted.m_128471_("server_samurai_rework_v2")) return;

        var legacy = SkillsAPI.getCategory(Samurai.id("samurai"));
        var shared = SkillsAPI.getCategory(new ResourceLocation("skill_tree_rpgs:class_skills"));
        // Without both categories and the new tree root, progress is left untouched.
        if (legacy.isEmpty() || shared.isEmpty() || shared.get().getSkill("samurai_rpg:tree_root").isEmpty()) return;

        // e.g. 12 legacy points raise the shared legacy_migration source to at least 12, never
        // lowering a larger existing value.
        int total = legacy.get().getPointsTotal(p);
        var backup = new CompoundTag();
        SkillsAPI.exportPlayerData(p, backup);
        // Full export taken before any change, so the previous progress is kept.
        persisted.m_128365_("server_samurai_before_rework", backup);
        var source = Samurai.id("legacy_migration");
        shared.get().setPoints(p, source, Math.max(shared.get().getPoints(p, source), total));
        legacy.get().resetSkills(p);
        // Every legacy points source is zeroed after the skills are reset, then the category is
        // locked.
        legacy.get().streamPointsSources(p).toList().forEach(id -> legacy.get().setPoints(p, id, 0));
        legacy.get().lock(p);
        persisted.m_128379_("server_samurai_rework_v2", true);
        // Written back so the flag and backup stay in the player's persistent data.
        p.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /** Once per player, drops unlocked samurai skills outside the new tree from the
     *  shared categories, keeping a backup of the previous data. */
    static void migrateTree(ServerPlayer p, CompoundTag persisted) {
        if (persisted.m_128471_("server_samurai_tree_v6")) return;
        var exported = new CompoundTag();
        SkillsAPI.exportPlayerData(p, exported);
        // The backup is stored before the unlocked lists of exported are edited below.
        persisted.m_128365_("server_samurai_before_tree_v6", exported.m_6426_());
        var categories = exported.m_128469_("categories");
        for (var category : List.of("class_skills", "weapon_skills")) {
            var data = categories.m_128469_("skill_tree_rpgs:"+category);
            // Type 8 picks string entries; ids under samurai_rpg: are removed unless they start
            // with samurai_rpg:tree_, e.g. samurai_rpg:old_skill goes, samurai_rpg:tree_root
            // stays.
            var unlocked = data.m_128437_("unlocked_skills", 8);
            unlocked.removeIf(tag -> {
                var id = tag.m_7916_();
                return id.startsWith("samurai_rpg:") && !id.startsWith("samurai_rpg:tree_");
            });
        }
        // The edited export is imported back, then the flag stops this from running again for the
        // player.
        SkillsAPI.importPlayerData(p, exported);
        persisted.m_128379_("server_samurai_tree_v6", true);
        p.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}
