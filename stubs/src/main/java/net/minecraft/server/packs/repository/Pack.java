// Stand-in for Minecraft's Pack: a pack found by a repository source, with its pack.mcmeta read.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public record Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                   Position position, PackSource source, String description, int packFormat) {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier { PackResources open(String id); }

    /** null (and a message) when the pack has no readable pack.mcmeta */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                                 Position position, PackSource source) {
        try (InputStream in = resources.open(id).getRootResource("pack.mcmeta")) {
            if (in == null) throw new IllegalStateException("no pack.mcmeta");
            var pack = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
            return new Pack(id, title, required, resources, type, position, source,
                    pack.has("description") ? pack.get("description").getAsString() : "", pack.get("pack_format").getAsInt());
        } catch (Exception e) {
            // Prints to stderr, where Minecraft logs a warning instead.
            System.err.println("Couldn't read pack metadata of " + id + ": " + e);
            return null;
        }
    }
    public PackResources open() { return resources.open(id); }
}
