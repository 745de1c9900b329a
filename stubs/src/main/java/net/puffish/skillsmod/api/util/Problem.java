// Stand-in for Skills Mod's Problem: a config error message.
package net.puffish.skillsmod.api.util;

public record Problem(String message) {
    @Override
    public String toString() {
        return message;
    }
}
