// Stand-in for Skills Mod's skills screen: keeps the categories the server showed and draws them as text lines.
package net.puffish.skillsmod.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.client.config.ClientCategoryConfig;
import net.puffish.skillsmod.client.config.skill.ClientSkillConnectionConfig;

public class SkillsScreen {
    public static final Map<ResourceLocation, ClientCategoryConfig> RECEIVED = new LinkedHashMap<>();
    public static ResourceLocation opened;

    public static void open(ClientCategoryConfig category) {
        RECEIVED.put(category.id(), category);
        opened = category.id();
    }

    // Host entry for `tree`: every received category, its skill descriptions and its connections as drawn.
    public static List<String> drawAll() {
        var out = new ArrayList<String>();
        for (var category : RECEIVED.values()) {
            out.add(category.id() + " \"" + category.title().getString() + "\"" + (category.id().equals(opened) ? " (open)" : ""));
            for (var skill : category.skills().values()) {
                var definition = category.definitions().get(skill.definition());
                out.add("  skill " + skill.id() + (skill.unlocked() ? " [unlocked]" : "") + " \"" + definition.title().getString()
                        + "\": " + definition.description().getString().replace("\n", " | "));
            }
            drawContentWithCategory(category, out);
        }
        return out;
    }

    private static void drawContentWithCategory(ClientCategoryConfig category, List<String> out) {
        for (var connection : category.normal()) lambda$drawContentWithCategory$17(category, out, connection);
        for (var connection : category.exclusive()) lambda$drawContentWithCategory$20(category, out, connection);
    }

    private static void lambda$drawContentWithCategory$17(ClientCategoryConfig category, List<String> out, ClientSkillConnectionConfig connection) {
        out.add(line("normal", category, connection, connection.bidirectional()));
    }

    private static void lambda$drawContentWithCategory$20(ClientCategoryConfig category, List<String> out, ClientSkillConnectionConfig connection) {
        out.add(line("exclusive", category, connection, connection.bidirectional()));
    }

    // A line from skill A to skill B; a one-way connection carries an arrow head at B.
    private static String line(String kind, ClientCategoryConfig category, ClientSkillConnectionConfig c, boolean both) {
        var a = category.skills().get(c.skillAId());
        var b = category.skills().get(c.skillBId());
        return "  " + kind + " " + c.skillAId() + " (" + a.x() + "," + a.y() + ") " + (both ? "<->" : "->") + " "
                + c.skillBId() + " (" + b.x() + "," + b.y() + ")";
    }
}
