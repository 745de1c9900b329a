// Stand-in for Minecraft's Language: the translation table, filled by the host from lang json files.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
    public boolean has(String key) { return table.containsKey(key); }
    /** merges a lang json object (key -> text); later files win */
    public void load(Reader json) { JsonParser.parseReader(json).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString())); }
}
