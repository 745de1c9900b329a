/*
 * An empty register hook; calling it changes no state.
 */
package server.samurai.client;

/**
 * Intentionally inert.
 */
final class BetterCombatVisuals {
    static void register() {
    }
}
