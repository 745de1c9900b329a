/*
 * Forwards server-side roll starts to TreeCombat.roll, passing only the rolling player.
 */
package server.samurai;

import net.combatroll.api.event.ServerSideRollEvents;

public final class TreeRoll {
    public static void register() {
        ServerSideRollEvents.PLAYER_START_ROLLING.register((p, d) -> TreeCombat.roll(p));
    }
}
