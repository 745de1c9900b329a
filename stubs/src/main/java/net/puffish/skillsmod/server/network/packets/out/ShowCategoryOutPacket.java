// Stand-in for Skills Mod's show-category packet: the server writes a category, the client reads and stores it.
package net.puffish.skillsmod.server.network.packets.out;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;
import net.puffish.skillsmod.client.config.ClientCategoryConfig;
import net.puffish.skillsmod.client.gui.SkillsScreen;
import net.puffish.skillsmod.config.CategoryConfig;
import net.puffish.skillsmod.config.skill.SkillDefinitionConfig;

public class ShowCategoryOutPacket {
    private CategoryConfig category;
    private Set<String> unlocked;
    private ClientCategoryConfig received;

    public ShowCategoryOutPacket(CategoryConfig category, Set<String> unlocked) {
        this.category = category;
        this.unlocked = unlocked;
    }

    private ShowCategoryOutPacket(ClientCategoryConfig received) {
        this.received = received;
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(category.id().toString(), 256);
        writeText(buf, category.title());
        var skills = category.skills().getMap().values();
        buf.m_130130_(skills.size());
        for (var skill : skills) {
            buf.m_130072_(skill.id(), 256);
            buf.m_130072_(skill.definition(), 256);
            buf.writeFloat(skill.x());
            buf.writeFloat(skill.y());
            buf.writeByte(unlocked.contains(skill.id()) ? 1 : 0);
        }
        buf.m_130130_(category.definitions().size());
        for (var definition : category.definitions().values()) write(buf, definition);
        for (var list : List.of(category.connections().normal(), category.connections().exclusive())) {
            buf.m_130130_(list.size());
            for (var c : list) {
                buf.m_130072_(c.skillA(), 256);
                buf.m_130072_(c.skillB(), 256);
                buf.writeByte(c.bidirectional() ? 1 : 0);
            }
        }
    }

    public void write(FriendlyByteBuf buf, SkillDefinitionConfig definition) {
        buf.m_130072_(definition.id(), 256);
        writeText(buf, definition.title());
        writeText(buf, definition.description());
    }

    public static void writeText(FriendlyByteBuf buf, Component text) {
        buf.m_130072_(Component.Serializer.toJson(text), 262144);
    }

    public static Component readText(FriendlyByteBuf buf) {
        return Component.Serializer.fromJson(buf.m_130136_(262144));
    }

    public static ShowCategoryOutPacket read(FriendlyByteBuf buf) {
        return new ShowCategoryOutPacket(ClientCategoryConfig.read(buf));
    }

    public static void handle(ShowCategoryOutPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> SkillsScreen.open(packet.received));
        context.get().setPacketHandled(true);
    }
}
