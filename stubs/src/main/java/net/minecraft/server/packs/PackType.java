// Stand-in for Minecraft's PackType: server data ("data/") or client resources ("assets/").
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");

    public final String directory;

    PackType(String directory) { this.directory = directory; }
}
