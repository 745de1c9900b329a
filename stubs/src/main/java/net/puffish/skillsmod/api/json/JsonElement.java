// Stand-in for Skills Mod's JSON element: a gson element plus the file path it came from.
package net.puffish.skillsmod.api.json;

public interface JsonElement {
    com.google.gson.JsonElement getJson();

    String getPath();
}
