// Stand-in for Minecraft's DamageTypeTags: the damage type tags this mod reads, with their members.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class DamageTypeTags {
    static TagKey<DamageType> tag(String id) { return TagKey.create(DamageTypes.REGISTRY, new ResourceLocation(id)); }
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability"),
            f_268738_ = BYPASSES_INVULNERABILITY, BYPASSES_ARMOR = tag("bypasses_armor");
    static {
        // Members are fixed here, while Minecraft fills these tags from data packs that list many
        // more damage types.
        BYPASSES_INVULNERABILITY.add(DamageTypes.GENERIC_KILL.location());
        BYPASSES_ARMOR.add(DamageTypes.GENERIC_KILL.location());
        BYPASSES_ARMOR.add(DamageTypes.MAGIC.location());
    }
}
