// Stand-in for Skills Mod's JSON element implementation.
package net.puffish.skillsmod.impl.json;

import net.puffish.skillsmod.api.json.JsonElement;

public record JsonElementImpl(com.google.gson.JsonElement getJson, String getPath) implements JsonElement {
}
