// Stand-in for Minecraft's PathPackResources: a pack that is a folder (or any nio Path root).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class PathPackResources implements PackResources {
    private final String id;
    private final Path root;

    public PathPackResources(String id, Path root) { this.id = id; this.root = root; }
    @Override public String packId() { return id; }
    private static InputStream open(Path p) throws IOException { return Files.isRegularFile(p) ? Files.newInputStream(p) : null; }
    @Override public InputStream getRootResource(String path) throws IOException { return open(root.resolve(path)); }
    @Override public InputStream getResource(PackType type, ResourceLocation id) throws IOException {
        return open(root.resolve(type.directory).resolve(id.m_135827_()).resolve(id.m_135815_()));
    }
    @Override public Collection<ResourceLocation> listResources(PackType type, String namespace, String directory) {
        Path base = root.resolve(type.directory).resolve(namespace);
        List<ResourceLocation> out = new ArrayList<>();
        if (!Files.isDirectory(base.resolve(directory))) return out;
        try (Stream<Path> files = Files.walk(base.resolve(directory))) {
            files.filter(Files::isRegularFile).forEach(f -> {
                var id = ResourceLocation.tryParse(namespace + ":" + base.relativize(f).toString().replace('\\', '/'));
                if (id != null) out.add(id); else System.err.println("Skipping file with an invalid id in pack " + this.id + ": " + f);
            });
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return out;
    }
    @Override public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        try (Stream<Path> dirs = Files.isDirectory(root.resolve(type.directory)) ? Files.list(root.resolve(type.directory)) : Stream.empty()) {
            // Folder names are not checked here; Minecraft skips, with a warning, any that is not
            // a valid namespace.
            dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString().replace("/", "")));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return out;
    }
    @Override public String toString() { return "Pack[" + id + " @ " + root + "]"; }
}
