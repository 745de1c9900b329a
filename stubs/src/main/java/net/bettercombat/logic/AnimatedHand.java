// Stand-in for Better Combat's AnimatedHand: which hand an attack animation swings.
package net.bettercombat.logic;

public enum AnimatedHand {
    MAIN_HAND, OFF_HAND;

    public boolean isOffHand() { return this == OFF_HAND; }
}
