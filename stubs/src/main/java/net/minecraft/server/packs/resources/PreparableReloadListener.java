// Stand-in for Minecraft's PreparableReloadListener: reloads its data from a resource manager.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** runs the whole reload; an exception means the reload failed */
    void reload(ResourceManager manager);
}
