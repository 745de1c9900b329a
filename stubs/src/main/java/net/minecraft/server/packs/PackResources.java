// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface PackResources {
    String packId();
    /** a file at the pack root (e.g. pack.mcmeta), null when absent */
    InputStream getRootResource(String path) throws IOException;
    /** <type dir>/<namespace>/<path>, null when absent */
    InputStream getResource(PackType type, ResourceLocation id) throws IOException;
    /** every file under <type dir>/<namespace>/<directory>/, as namespace:full/path ids */
    Collection<ResourceLocation> listResources(PackType type, String namespace, String directory);
    Set<String> getNamespaces(PackType type);
}
