// Stand-in for Better Combat's WeaponRegistry: swords of samurai_rpg (the katanas) get the katana attribute set.
package net.bettercombat.logic;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.WeaponAttributes.Attack;
import net.bettercombat.api.WeaponAttributes.HitBoxShape;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public final class WeaponRegistry {
    static final WeaponAttributes KATANA = new WeaponAttributes(2.75, new Attack[] {
            slash(HitBoxShape.HORIZONTAL_PLANE, "bettercombat:katana_slash_right"),
            slash(HitBoxShape.HORIZONTAL_PLANE, "bettercombat:katana_slash_left"),
            slash(HitBoxShape.VERTICAL_PLANE, "bettercombat:katana_slash_down")});

    private static Attack slash(HitBoxShape shape, String animation) {
        return new Attack(new String[0], shape, 1.0, shape == HitBoxShape.HORIZONTAL_PLANE ? 150 : 0, 0.5,
                animation, "bettercombat:katana_slash", null);
    }

    public static WeaponAttributes getAttributes(ItemStack stack) {
        var item = stack.getItem();
        return item instanceof SwordItem
                && "samurai_rpg".equals(BuiltInRegistries.f_257033_.getKey(item).m_135827_()) ? KATANA : null;
    }
}
