// Stand-in for Minecraft's Component: styled text (literal or translated) with siblings.
// getString() resolves translations through Language. Serializer turns components into JSON and back.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents m_214077_();
    Style m_7383_();
    List<Component> m_7360_();

    default String getString() {
        var b = new StringBuilder(m_214077_().text());
        for (var s : m_7360_()) b.append(s.getString());
        return b.toString();
    }
    /** a new component with the same contents and style and a copy of the sibling list */
    default MutableComponent m_6881_() {
        var c = new MutableComponent(m_214077_()).m_6270_(m_7383_());
        m_7360_().forEach(c::m_7220_);
        return c;
    }

    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    final class Serializer {
        public static String toJson(Component c) { return tree(c).toString(); }
        public static MutableComponent fromJson(String json) { return read(JsonParser.parseString(json)); }

        static JsonElement tree(Component c) {
            var o = new JsonObject();
            if (c.m_214077_() instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                var with = new JsonArray();
                for (var a : t.m_237523_()) with.add(a instanceof Component ac ? tree(ac) : new JsonPrimitive(String.valueOf(a)));
                // Writes "with" even with no arguments, where Minecraft leaves it out.
                o.add("with", with);
            } else o.addProperty("text", c.m_214077_().text());
            var style = c.m_7383_();
            // Color goes out and comes back as the enum constant's name; Minecraft's JSON uses
            // lowercase names such as "red".
            if (style.color != null) o.addProperty("color", style.color.name());
            if (!c.m_7360_().isEmpty()) { var extra = new JsonArray(); c.m_7360_().forEach(s -> extra.add(tree(s))); o.add("extra", extra); }
            return o;
        }

        static MutableComponent read(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            // A JSON array throws here; Minecraft reads it as one component with the rest as
            // siblings.
            var o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                var with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                var args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : read(with.get(i));
                c = m_237110_(o.get("translate").getAsString(), args);
            } else c = m_237113_(o.get("text").getAsString());
            if (o.has("color")) c.m_130940_(ChatFormatting.valueOf(o.get("color").getAsString()));
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(s -> c.m_7220_(read(s)));
            return c;
        }
    }
}
