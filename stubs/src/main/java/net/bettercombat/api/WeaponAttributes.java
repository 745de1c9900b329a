// Stand-in for Better Combat's WeaponAttributes: a weapon's reach and its combo of attacks.
package net.bettercombat.api;

public record WeaponAttributes(double attackRange, Attack[] attacks) {
    public enum HitBoxShape { FORWARD_BOX, VERTICAL_PLANE, HORIZONTAL_PLANE }

    // angle: width of the swing in degrees (0: no angle limit); upswing: part of the swing before the hit lands.
    public record Attack(String[] conditions, HitBoxShape hitbox, double damageMultiplier, double angle,
                         double upswing, String animation, String swingSound, String impactSound) {
    }
}
