// Stand-in for Forge's PathPackResources: a pack over a folder (a mod's bundled pack folder).
package net.minecraftforge.resource;

import java.nio.file.Path;

public class PathPackResources extends net.minecraft.server.packs.PathPackResources {
    public PathPackResources(String name, boolean isBuiltin, Path root) { super(name, root); }
}
