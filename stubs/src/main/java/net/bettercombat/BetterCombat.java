// Stand-in for Better Combat's main class: only its server config object.
package net.bettercombat;

public final class BetterCombat {
    public static final Config config = new Config();

    public static final class Config {
        // Fast attacks: a hit clears the target's invulnerability frames first, so quick combo hits all land.
        public boolean allow_fast_attacks = true;
    }
}
