package server.samurai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Places the samurai branches inside skill_tree_rpgs' shared categories, following
 * samurai_tree/shared_layout.json: {"class_skills": {"anchor", "root", "x", "y"}, "weapon_skills": {...}}.
 * The branch skills are moved in place; SharedSkillTree adds their ids afterwards.
 */
public final class SkillBranchLayout {
    private SkillBranchLayout() {
    }

    /** Places the class branch and makes the anchor skill unlock the branch root one way. */
    public static void addClassBranch(JsonObject skills, JsonObject connections, JsonObject branch,
            JsonObject shared) {
        var layout = place(skills, branch, shared.getAsJsonObject("class_skills"));
        if (!connections.has("normal")) connections.add("normal", new JsonObject());
        var normal = connections.getAsJsonObject("normal");
        var anchor = layout.get("anchor").getAsString();
        if (!normal.has(anchor)) normal.add(anchor, new JsonArray());
        normal.getAsJsonArray(anchor).add(layout.get("root"));
    }

    public static void addWeaponBranch(JsonObject skills, JsonObject branch, JsonObject shared) {
        place(skills, branch, shared.getAsJsonObject("weapon_skills"));
    }

    /**
     * Moves every branch skill by the anchor skill's position plus the layout offset, so a branch
     * skill at 0,0 lands at anchor + (x, y).
     */
    private static JsonObject place(JsonObject skills, JsonObject branch, JsonObject layout) {
        var anchor = skills.getAsJsonObject(layout.get("anchor").getAsString());
        int dx = anchor.get("x").getAsInt() + layout.get("x").getAsInt();
        int dy = anchor.get("y").getAsInt() + layout.get("y").getAsInt();
        for (var entry : branch.entrySet()) {
            var skill = entry.getValue().getAsJsonObject();
            skill.addProperty("x", skill.get("x").getAsInt() + dx);
            skill.addProperty("y", skill.get("y").getAsInt() + dy);
        }
        return layout;
    }
}
