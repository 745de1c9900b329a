// Stand-in for Minecraft's ResourceManager: files of one pack type over an ordered pack list
// (later packs win).
package net.minecraft.server.packs.resources;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public ResourceManager(PackType type, List<PackResources> packs) { this.type = type; this.packs = List.copyOf(packs); }
    public List<PackResources> packs() { return packs; }

    /** the top pack's file */
    public InputStream open(ResourceLocation id) throws IOException {
        for (int i = packs.size() - 1; i >= 0; i--) {
            var in = packs.get(i).getResource(type, id);
            if (in != null) return in;
        }
        throw new FileNotFoundException(id.toString());
    }
    /** whether some pack has the file; a missing one is printed, as the game logs the assets it cannot find */
    public boolean asset(ResourceLocation id) {
        try (var in = open(id)) { return true; } catch (IOException e) { System.out.println("Missing asset " + id); return false; }
    }
    public BufferedReader m_215597_(ResourceLocation id) throws IOException { return new BufferedReader(new InputStreamReader(open(id), StandardCharsets.UTF_8)); }

    /** ids of every file under directory/ in any pack that pass the filter, sorted */
    public SortedSet<ResourceLocation> listResources(String directory, Predicate<ResourceLocation> filter) {
        SortedSet<ResourceLocation> out = new TreeSet<>(Comparator.comparing(ResourceLocation::toString));
        for (var pack : packs)
            for (var ns : pack.getNamespaces(type))
                for (var id : pack.listResources(type, ns, directory)) if (filter.test(id)) out.add(id);
        return out;
    }
}
