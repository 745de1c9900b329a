package server.samurai;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.ModList;
import net.spell_engine.api.effect.EntityActionsAllowed;

/**
 * Melee classification and optional Better Combat integration for Samurai combat.
 * <p>
 * Better Combat classes are only touched after Forge reports the mod loaded.
 */
public final class CombatCompat {

	/** Whether the stack counts as a melee weapon. */
	public static boolean melee(ItemStack stack) {
		// Projectile weapons never count, even when tagged or carrying attack damage.
		return !stack.isEmpty()
				&& !(stack.getItem() instanceof ProjectileWeaponItem)
				&& (stack.getItem() instanceof SwordItem
				|| stack.getItem() instanceof DiggerItem
				|| stack.getItem() instanceof TridentItem
				// Modded melee weapons can be marked by tag.
				|| stack.is(TagKey.create(Registries.ITEM, new ResourceLocation("c", "tools/melee_weapon")))
				// Otherwise any positive main-hand attack damage modifier counts.
				|| stack.getAttributeModifiers(EquipmentSlot.MAINHAND)
				.get(Attributes.ATTACK_DAMAGE).stream()
				.anyMatch(modifier -> modifier.getAmount() > 0));
	}

	/**
	 * Better Combat classes are referenced only from the nested class, which is called only behind
	 * this check.
	 */
	public static boolean installed() {
		return ModList.get().isLoaded("bettercombat");
	}

	/** Attack reach, taken from Better Combat's weapon attributes when it is installed. */
	public static double reach(Player player) {
		// Without Better Combat the tree reach bonus is not added.
		return installed() ? BetterCombat.reach(player) : player.getEntityReach();
	}

	/** Whether spell-engine effects currently forbid attacking. */
	public static boolean attackDisabled(Player player) {
		return installed()
				? BetterCombat.attackDisabled(player)
				: EntityActionsAllowed.isImpaired(
						player, EntityActionsAllowed.Player.ATTACK);
	}

	/** Whether Better Combat is installed and configured to allow fast attacks. */
	public static boolean fastAttacks() {
		return installed() && BetterCombat.fastAttacks();
	}

	private static final class BetterCombat {
		static double reach(Player player) {
			// Weapons without Better Combat attributes fall back to the reach attribute. The tree
			// reach bonus is added either way.
			WeaponAttributes weapon = WeaponRegistry.getAttributes(player.getMainHandItem());
			return (weapon == null ? player.getAttributeValue(ForgeMod.ENTITY_REACH.get())
					: weapon.attackRange()) + TreeCombat.reach(player, player.getMainHandItem());
		}

		static boolean attackDisabled(Player player) {
			return EntityActionsAllowed.isImpaired(
					player, EntityActionsAllowed.Player.ATTACK);
		}

		static boolean fastAttacks() {
			return net.bettercombat.BetterCombat.config.allow_fast_attacks;
		}
	}
}
