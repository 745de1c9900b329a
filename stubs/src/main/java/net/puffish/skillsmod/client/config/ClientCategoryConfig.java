// Stand-in for Skills Mod's client category config: what the show-category packet carried.
package net.puffish.skillsmod.client.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.client.config.skill.ClientSkillConnectionConfig;
import net.puffish.skillsmod.server.network.packets.out.ShowCategoryOutPacket;

public record ClientCategoryConfig(ResourceLocation id, Component title, Map<String, Skill> skills,
        Map<String, Definition> definitions, List<ClientSkillConnectionConfig> normal,
        List<ClientSkillConnectionConfig> exclusive) {
    public record Skill(String id, String definition, float x, float y, boolean unlocked) {
    }

    public record Definition(String id, Component title, Component description) {
    }

    public static ClientCategoryConfig read(FriendlyByteBuf buf) {
        var id = new ResourceLocation(buf.m_130136_(256));
        var title = ShowCategoryOutPacket.readText(buf);
        var skills = new LinkedHashMap<String, Skill>();
        for (int i = buf.m_130242_(); i > 0; i--) {
            var skill = new Skill(buf.m_130136_(256), buf.m_130136_(256), buf.readFloat(), buf.readFloat(), buf.readByte() != 0);
            skills.put(skill.id(), skill);
        }
        var definitions = new LinkedHashMap<String, Definition>();
        for (int i = buf.m_130242_(); i > 0; i--) {
            var definition = new Definition(buf.m_130136_(256), ShowCategoryOutPacket.readText(buf), ShowCategoryOutPacket.readText(buf));
            definitions.put(definition.id(), definition);
        }
        return new ClientCategoryConfig(id, title, skills, definitions, connections(buf), connections(buf));
    }

    private static List<ClientSkillConnectionConfig> connections(FriendlyByteBuf buf) {
        var list = new ArrayList<ClientSkillConnectionConfig>();
        for (int i = buf.m_130242_(); i > 0; i--)
            list.add(new ClientSkillConnectionConfig(buf.m_130136_(256), buf.m_130136_(256), buf.readByte() != 0));
        return list;
    }
}
