/*
 * Gives Bushido katana main-hand attacks alternating rising left and right animations.
 * visualAttack rewrites an attack only while active holds, and side maps an attack's animation
 * back to its side.
 */
package server.samurai;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class BushidoAttacks {
	public static final float SLASH_TILT = 20.0F;

	/**
	 * Returns 0 for left, 1 for right, and −1 for null or any other animation.
	 */
	public static int side(WeaponAttributes.Attack attack) {
		if (attack == null) {
			return -1;
		}
		if ("samurai_rpg:bushido_rising_left".equals(attack.animation())) {
			return 0;
		}
		if ("samurai_rpg:bushido_rising_right".equals(attack.animation())) {
			return 1;
		}
		return -1;
	}

	public static boolean active(Player player, ItemStack stack) {
		return player != null && player.m_6084_() && !player.m_5833_()
				&& player.m_21023_(Samurai.BUSHIDO.get()) && stack.m_41720_() instanceof Samurai.Katana;
	}

	public static AttackHand visualAttack(Player player, AttackHand hand) {
		if (hand != null && !hand.isOffHand() && active(player, hand.itemStack())) {
			var base = hand.attack();
			// Combo 1 gives 0 (left), combo 2 gives 1 (right), and combo 3 gives left again.
			var side = (hand.combo().current() - 1) & 1;
			var animation = "samurai_rpg:bushido_rising_" + (side == 0 ? "left" : "right");
			// Copies every field of the base attack except the hitbox shape and the animation.
			var visual = new WeaponAttributes.Attack(base.conditions(), WeaponAttributes.HitBoxShape.HORIZONTAL_PLANE,
					base.damageMultiplier(), base.angle(), base.upswing(), animation,
					base.swingSound(), base.impactSound());
			return new AttackHand(visual, hand.combo(), hand.isOffHand(), hand.attributes(), hand.itemStack());
		}
		return hand;
	}
}
