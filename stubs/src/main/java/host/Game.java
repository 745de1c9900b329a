// Stand-in for the game's integrated server and client: the server level with the player "Samurai" (op level 2),
// the client mirror of it, data reloads, commands, ticks with loopback packets and a frame, login/logout/death.
package host;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps one server player and its client copy in static fields that every method shares. start
 * runs once and ends in login. tick runs the server, then mirror, then the loopback packets, then
 * the client, all in order on the calling thread. logout and respawn go through leave and join, so
 * the client copy and the mirrored mobs follow whichever player object is current.
 */
public final class Game {
    static final String NAME = "Samurai";
    static final Map<String, Function<Level, LivingEntity>> MOBS = Map.of("minecraft:zombie", Zombie::new, "minecraft:armor_stand", ArmorStand::new);
    static final Map<Entity, String> types = new WeakHashMap<>();
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer player;
    public static Minecraft mc;
    public static ClientLevel clientLevel;
    public static LocalPlayer client;
    /**
     * Starts empty, so RegisterCommandsEvent sees only the mod's commands, unlike the game, whose
     * dispatcher already holds the vanilla commands when that event fires.
     */
    public static final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    static long ticks;
    static int op = 2; // the player's op level (--op n)

    /** boots the loader, the client and the server and logs the player in; tests call it once (with Loader.OPTIONAL for all mods) */
    public static synchronized void start(List<String> optional) throws Exception {
        if (server != null) return;
        Loader.boot(optional);
        mc = Minecraft.m_91087_();
        Loader.clientSetup();
        var assets = Loader.resources(PackType.CLIENT_RESOURCES);
        mc.loadResources(Loader.modBus, assets);
        net.rpg_foundation.armor_api.client.ArmorRenderers.RENDERERS.forEach((item, r) ->
                System.out.println("Armor renderer " + net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item) + ": " + r));
        net.rpg_foundation.armor_api.client.ArmorRenderers.RENDERERS.values().stream().distinct().forEach(r -> { assets.asset(r.geo); assets.asset(r.texture); });
        lang(assets);
        server = new MinecraftServer();
        level = server.overworld();
        ServerLifecycleHooks.setCurrentServer(server);
        Loader.findPacks();
        reload();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        Loader.missingMappings();
        clientLevel = new ClientLevel();
        login();
    }

    static void lang(net.minecraft.server.packs.resources.ResourceManager rm) throws Exception {
        for (var id : rm.listResources("lang", id -> id.m_135815_().endsWith("/en_us.json")))
            try (var r = rm.m_215597_(id)) { net.minecraft.locale.Language.getInstance().load(r); }
    }

    // datapack (re)load: every reload listener over a fresh resource manager; a refusing listener keeps its old values
    static void reload() throws Exception {
        server.resourceManager = Loader.resources(PackType.SERVER_DATA);
        var e = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(e);
        // Unlike the game, where an exception from any listener fails the whole reload and every
        // listener keeps its old data, the other listeners here still apply.
        for (var l : e.getListeners())
            try { l.reload(server.resourceManager); }
            catch (RuntimeException ex) { System.out.println("Reload refused by " + l.getClass().getName() + ": " + ex.getMessage()); }
        System.out.println("Data loaded: " + e.getListeners().size() + " reload listeners over " + server.resourceManager.packs().size() + " packs");
    }

    // ---- players ----
    static Path file() { return Path.of("world", "playerdata", NAME + ".snbt"); }

    static void login() throws Exception {
        player = new ServerPlayer(server, level, NAME);
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + NAME).getBytes()));
        player.permissionLevel = op;
        // Only ForgeData and the skills data are read back, unlike the game's player file, which
        // also restores inventory, position and health.
        if (Files.exists(file())) {
            CompoundTag saved = TagParser.m_129359_(Files.readString(file()));
            var data = saved.getCompound("ForgeData");
            for (String k : data.getAllKeys()) player.getPersistentData().put(k, data.get(k));
            if (ModList.get().isLoaded("puffish_skills") && saved.contains("puffish_skills"))
                net.puffish.skillsmod.api.SkillsAPI.importPlayerData(player, saved.getCompound("puffish_skills"));
            System.out.println("Read " + file());
        }
        join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), player));
        System.out.println(NAME + " joined (entity " + player.getId() + ", op level " + player.permissionLevel + ")");
    }

    static void join(ServerPlayer p) {
        level.addFreshEntity(p);
        server.m_6846_().add(p);
        client = new LocalPlayer(clientLevel, NAME);
        client.setId(p.getId());
        client.moveTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        clientLevel.addFreshEntity(client);
        mc.setLevel(clientLevel, client);
        mirror();
    }

    static void leave(ServerPlayer p) {
        server.m_6846_().remove(p);
        p.discard();
        client.discard();
        level.getAllEntities().removeIf(Entity::isRemoved);
        clientLevel.getAllEntities().removeIf(Entity::isRemoved);
    }

    static void logout() throws Exception {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        var saved = new CompoundTag();
        saved.put("ForgeData", player.getPersistentData().copy());
        if (ModList.get().isLoaded("puffish_skills")) {
            var skills = new CompoundTag();
            net.puffish.skillsmod.api.SkillsAPI.exportPlayerData(player, skills);
            saved.put("puffish_skills", skills);
        }
        Files.createDirectories(file().getParent());
        Files.writeString(file(), saved.toString());
        leave(player);
        System.out.println(NAME + " left; saved " + file());
    }

    // the game's respawn: a new player object; only the PlayerPersisted part of the persistent data survives death
    static void respawn() {
        var old = player;
        player = new ServerPlayer(server, level, NAME);
        player.setUUID(old.getUUID());
        player.permissionLevel = old.permissionLevel;
        if (old.getPersistentData().contains("PlayerPersisted"))
            player.getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        leave(old);
        join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        System.out.println(NAME + " respawned (entity " + player.getId() + ")");
    }

    public static LivingEntity spawn(String type, double x, double y, double z) {
        var f = MOBS.get(type);
        // Only the two types in MOBS can be made, and any other id gives null, unlike the game,
        // which can create any registered entity type.
        if (f == null) return null;
        var mob = f.apply(level);
        mob.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(mob);
        types.put(mob, type);
        return mob;
    }

    // ---- ticks: server (ticks, tasks), the client mirror, packets, client tick (it ticks the client level), a frame ----
    public static void tick() {
        ticks++;
        var bus = MinecraftForge.EVENT_BUS;
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.runAllTasks();
        // Player tick events wrap the whole level tick here, while the game fires them around each
        // player's own tick.
        for (var p : server.m_6846_().m_11314_()) bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        level.tick();
        for (var p : List.copyOf(server.m_6846_().m_11314_())) bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        mirror();
        deliver();
        mc.tick();
        mc.frame(1f);
    }

    // the loopback network: the client decodes and handles what the server sent
    public static void deliver() { for (var c : NetworkRegistry.CHANNELS) c.deliver(); }

    // the client copies of the player and the mobs: same ids, position, look, equipment, effects, health
    static void mirror() {
        for (var e : level.getAllEntities()) {
            if (!(e instanceof LivingEntity s)) continue;
            LivingEntity c = (LivingEntity) clientLevel.m_6815_(e.getId());
            if (c == null) {
                var f = MOBS.get(types.get(e));
                if (f == null) continue;
                c = f.apply(clientLevel);
                c.setId(e.getId());
                c.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                clientLevel.addFreshEntity(c);
            }
            copy(s, c);
        }
        clientLevel.getAllEntities().removeIf(c -> level.m_6815_(c.getId()) == null);
    }

    static void copy(LivingEntity s, LivingEntity c) {
        c.f_19797_ = s.f_19797_;
        c.setPos(s.getX(), s.getY(), s.getZ());
        c.setYRot(s.getYRot());
        c.setXRot(s.getXRot());
        c.setDeltaMovement(s.getDeltaMovement());
        for (var slot : EquipmentSlot.values()) if (c.getItemBySlot(slot) != s.getItemBySlot(slot)) c.setItemSlot(slot, s.getItemBySlot(slot));
        var effects = c.getActiveEffectsMap();
        effects.keySet().retainAll(s.getActiveEffectsMap().keySet());
        s.getActiveEffectsMap().forEach((k, v) -> effects.put(k, new MobEffectInstance(v)));
        c.setAbsorptionAmount(s.getAbsorptionAmount());
        for (var a : s.getAttributes().all()) {
            var ci = c.getAttribute(a.getAttribute());
            ci.setBaseValue(a.getBaseValue());
            for (var m : ci.getModifiers()) if (a.getModifier(m.getId()) != m) ci.removeModifier(m.getId());
            for (var m : a.getModifiers()) if (ci.getModifier(m.getId()) == null) ci.addTransientModifier(m);
        }
        c.setHealth(s.getHealth());
    }
}
