// Stand-in for Combat Roll's ServerSideRollEvents: listeners told when a player starts a roll (player, velocity).
package net.combatroll.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ServerSideRollEvents {
    public static final PlayerStartRolling PLAYER_START_ROLLING = new PlayerStartRolling();

    public static final class PlayerStartRolling {
        private final List<BiConsumer<ServerPlayer, Vec3>> listeners = new ArrayList<>();

        public void register(BiConsumer<ServerPlayer, Vec3> listener) { listeners.add(listener); }

        public void invoke(ServerPlayer player, Vec3 velocity) { for (var l : listeners) l.accept(player, velocity); }
    }
}
