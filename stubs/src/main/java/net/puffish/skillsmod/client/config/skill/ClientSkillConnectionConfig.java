// Stand-in for Skills Mod's client connection config: a connection between two skills as the client received it.
package net.puffish.skillsmod.client.config.skill;

public record ClientSkillConnectionConfig(String skillAId, String skillBId, boolean bidirectional) {
}
