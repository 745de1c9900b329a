// Stand-in for Forge's mod loader: marks the loaded mods, sets up the stand-in mods, constructs the @Mod class with
// its mod bus, registers the @Mod.EventBusSubscriber classes, fills the registries, writes the configs, runs setup,
// and builds the server's resource manager from the mod's data, the packs the mod adds and ./datapacks/*.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.*;

public final class Loader {
    static final List<String> ALWAYS = List.of("spell_engine", "spell_power", "playerAnimator");
    public static final List<String> OPTIONAL = List.of("puffish_skills", "skill_tree_rpgs", "combat_roll", "bettercombat",
            "critical_strike", "arsenal", "armory_rpgs", "entity_model_features");
    static final Map<String, String> ROOTS = Map.of("spell_engine", "net.spell_engine", "spell_power", "net.spell_power",
            "playerAnimator", "dev.kosmx.playerAnim", "puffish_skills", "net.puffish.skillsmod", "skill_tree_rpgs", "net.skill_tree_rpgs",
            "combat_roll", "net.combatroll", "bettercombat", "net.bettercombat", "armory_rpgs", "net.rpg_foundation",
            "entity_model_features", "traben.entity_model_features");
    static final String MOD = "samurai_rpg";
    static Path modRoot;
    static EventBus modBus;
    static final List<Pack> found = new ArrayList<>();

    static void boot(List<String> optional) throws Exception {
        URL toml = Loader.class.getClassLoader().getResource("META-INF/mods.toml");
        modRoot = root(toml);
        var mods = new ArrayList<>(ALWAYS);
        mods.addAll(optional);
        // These mods are only marked as loaded, with no root, and get their StandIn init if one
        // exists, unlike Forge, which loads each mod's jar and constructs its @Mod class.
        for (String id : mods) ModList.get().add(id, null);
        ModList.get().add(MOD, modRoot);
        System.out.println("Mods: " + MOD + " (" + modRoot.toUri() + "), " + String.join(", ", mods));
        for (String id : mods) standIn(id);
        if (optional.contains("critical_strike")) for (String n : List.of("chance", "damage"))
            Registry.register(BuiltInRegistries.ATTRIBUTE, new ResourceLocation("critical_strike", n),
                    new RangedAttribute("attribute.name.critical_strike." + n, n.equals("chance") ? 5 : 50, 0, 1000)); // percentage points

        modBus = new EventBus();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        List<String> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
        scan(modClasses, subscribers);
        if (modClasses.isEmpty()) throw new IllegalStateException("no @Mod class on the class path");
        ClassLoader cl = Loader.class.getClassLoader();
        for (String c : modClasses) Class.forName(c, true, cl).getConstructor().newInstance();
        for (String c : subscribers) {
            Class<?> k = Class.forName(c, true, cl);
            // Every subscriber is registered on its bus whatever its dist or mod id, unlike Forge,
            // which skips subscribers not meant for the running side.
            k.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().register(k);
        }
        List<Registry<?>> regs = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(regs::add);
        for (Registry<?> r : regs) modBus.post(new RegisterEvent(r.key(), r));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) {
            var ids = r.keySet().stream().filter(id -> id.m_135827_().equals(MOD)).map(ResourceLocation::m_135815_).sorted().toList();
            if (!ids.isEmpty()) System.out.println("Registered " + r.key().m_135782_() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        for (var cfg : ModLoadingContext.get().getConfigs()) {
            // Every config, whatever its type, goes under world/serverconfig here, while Forge
            // keeps common and client configs in the config folder.
            Path file = Path.of("world", "serverconfig", cfg.getFileName());
            Files.createDirectories(file.getParent());
            if (Files.exists(file)) for (String p : cfg.getSpec().load(Files.readString(file))) System.out.println("Config " + file + ": " + p);
            Files.writeString(file, cfg.getSpec().toToml());
            System.out.println("Config " + cfg.getType() + " written: " + file);
        }
        setup(new FMLCommonSetupEvent());
    }

    static void setup(ParallelDispatchEvent e) { modBus.post(e); e.runWork(); }

    static void clientSetup() { setup(new FMLClientSetupEvent()); }

    static void standIn(String id) throws Exception {
        java.lang.reflect.Method init;
        try { init = Class.forName(ROOTS.getOrDefault(id, "-") + ".StandIn", true, Loader.class.getClassLoader()).getMethod("init"); }
        catch (ClassNotFoundException | NoSuchMethodException e) { return; }
        init.invoke(null);
    }

    // a classpath root (folder or jar) as a Path
    static Path root(URL inside) throws Exception {
        String s = inside.toURI().toString();
        if (s.startsWith("jar:")) return jarRoot(Path.of(URI.create(s.substring(4, s.indexOf("!/")))));
        return Path.of(inside.toURI()).getParent().getParent();
    }

    static final Map<Path, Path> JARS = new HashMap<>();
    static Path jarRoot(Path jar) throws IOException {
        Path r = JARS.get(jar = jar.toRealPath());
        if (r == null) JARS.put(jar, r = FileSystems.newFileSystem(jar).getPath("/"));
        return r;
    }

    static List<Path> classpath() throws IOException {
        List<Path> out = new ArrayList<>();
        for (String s : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path p = Path.of(s);
            if (Files.isDirectory(p)) out.add(p);
            else if (s.endsWith(".jar") && Files.isRegularFile(p)) try (var jar = new JarFile(p.toFile())) {
                if (jar.getEntry("META-INF/mods.toml") != null || jar.getEntry("host/Main.class") != null) out.add(jarRoot(p));
            }
        }
        return out;
    }

    // classes annotated @Mod / @Mod.EventBusSubscriber, read without loading them
    static void scan(List<String> mods, List<String> subscribers) throws IOException {
        for (Path root : classpath()) try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String[] found = new String[1];
                try (InputStream in = Files.newInputStream(f)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            if (desc.startsWith("Lnet/minecraftforge/fml/common/Mod")) found[0] = desc;
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
                if (found[0] == null) continue;
                String name = root.relativize(f).toString().replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.');
                (found[0].contains("EventBusSubscriber") ? subscribers : mods).add(name);
            }
        }
        Collections.sort(subscribers);
    }

    // ---- server data: bottom packs, mod data, top packs, ./datapacks/* (later wins) ----
    static void findPacks() {
        var e = new AddPackFindersEvent(PackType.SERVER_DATA);
        modBus.post(e);
        for (var source : e.getSources()) source.loadPacks(found::add);
        for (var p : found) System.out.println("Pack " + p.id() + " (" + p.position() + ")");
    }

    static ResourceManager resources(PackType type) throws IOException {
        List<PackResources> packs = new ArrayList<>();
        if (type == PackType.SERVER_DATA) for (var p : found) if (p.position() == Pack.Position.BOTTOM) packs.add(p.open());
        for (Path root : classpath()) if (!root.equals(modRoot) && Files.isDirectory(root.resolve(type.directory)))
            packs.add(loadedOnly(new PathPackResources("mod:" + root, root)));
        packs.add(new PathPackResources(MOD, modRoot));
        if (type != PackType.SERVER_DATA) return new ResourceManager(type, packs);
        for (var p : found) if (p.position() == Pack.Position.TOP) packs.add(p.open());
        // Only folders under ./datapacks are read, all of them in name order, unlike the game,
        // which reads its world's datapacks folder, takes zip files too and applies only enabled
        // packs.
        Path dir = Path.of("datapacks");
        if (Files.isDirectory(dir)) try (Stream<Path> s = Files.list(dir)) {
            for (Path p : s.filter(Files::isDirectory).sorted().toList()) packs.add(new PathPackResources("file/" + p.getFileName(), p));
        }
        return new ResourceManager(type, packs);
    }

    // a stand-in's own data counts only for the mods that are loaded
    static PackResources loadedOnly(PackResources p) {
        return new PackResources() {
            boolean shown(String ns) { return ns.equals("minecraft") || ModList.get().isLoaded(ns); }
            public String packId() { return p.packId(); }
            public InputStream getRootResource(String path) throws IOException { return p.getRootResource(path); }
            public InputStream getResource(PackType t, ResourceLocation id) throws IOException { return shown(id.m_135827_()) ? p.getResource(t, id) : null; }
            public Collection<ResourceLocation> listResources(PackType t, String ns, String dir) { return shown(ns) ? p.listResources(t, ns, dir) : List.of(); }
            public Set<String> getNamespaces(PackType t) {
                var s = new TreeSet<>(p.getNamespaces(t));
                s.removeIf(ns -> !shown(ns));
                return s;
            }
        };
    }

    // ids a saved world holds (./world/registry.txt: "<registry> <id>" per line, registry like minecraft:item)
    static void missingMappings() throws IOException {
        Path file = Path.of("world", "registry.txt");
        if (!Files.exists(file)) return;
        var e = new MissingMappingsEvent();
        for (String line : Files.readAllLines(file)) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            var regId = parts.length > 1 ? new ResourceLocation(parts[0]) : new ResourceLocation("item");
            var id = new ResourceLocation(parts[parts.length - 1]);
            Registry<?> reg = BuiltInRegistries.REGISTRY.m_7745_(regId);
            if (reg == null) { System.out.println("Unknown registry " + regId + " for " + id); continue; }
            if (!reg.m_7804_(id)) e.add((net.minecraft.resources.ResourceKey) reg.key(), id);
        }
        MinecraftForge.EVENT_BUS.post(e);
        for (var m : e.getMappings()) {
            var reg = BuiltInRegistries.REGISTRY.m_7745_(m.getRegistry().m_135782_());
            Object target = m.getTarget();
            System.out.println("Missing " + m.getRegistry().m_135782_() + " " + m.getKey() + " -> "
                    + (target == null ? "not remapped" : ((Registry<Object>) reg).getKey(target)));
        }
    }
}
