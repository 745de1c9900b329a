// Stand-in for DFU's JsonOps: DynamicOps over Gson trees.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override public DataResult<String> getStringValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + e);
    }
    @Override public JsonElement createList(Stream<JsonElement> values) { var a = new JsonArray(); values.forEach(a::add); return a; }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement e) {
        return e instanceof JsonArray a ? DataResult.success(StreamSupport.stream(a.spliterator(), false)) : DataResult.error("Not a list: " + e);
    }
    @Override public DataResult<JsonElement> get(JsonElement e, String key) {
        return e instanceof JsonObject o && o.has(key) ? DataResult.success(o.get(key)) : DataResult.error("No key " + key + " in " + e);
    }
    /** a copy of the object with the key set */
    @Override public JsonElement set(JsonElement map, String key, JsonElement value) {
        // A non-object map becomes a new object here; DFU's set returns a non-object other than
        // JSON null unchanged.
        var o = map instanceof JsonObject m ? m.deepCopy() : new JsonObject();
        o.add(key, value);
        return o;
    }
}
