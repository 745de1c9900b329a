// Stand-in for Forge's ModList: which mods are loaded and where each mod's resources live (set by the host).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModFileInfo> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }
    /** host: mark a mod loaded; root is its resource root (null for a stand-in without files) */
    public void add(String modId, Path root) { mods.put(modId, new ModFileInfo(new ModFile(root))); }
    public boolean isLoaded(String modId) { return mods.containsKey(modId); }
    public ModFileInfo getModFileById(String modId) { return mods.get(modId); }

    public record ModFileInfo(ModFile getFile) {}

    public record ModFile(Path root) {
        public Path findResource(String... path) {
            Path p = root;
            for (String part : path) p = p.resolve(part);
            return p;
        }
    }
}
