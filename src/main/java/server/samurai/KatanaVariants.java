/*
 * Registers the material katana items and the two extra ones that exist only with the arsenal mod.
 * Each MaterialKatana keeps its registry key and reads attributes, durability, enchantability and
 * repair item from WeaponData by that key on every call, so its stats follow the loaded weapon
 * data rather than the Tier given at construction.
 */
package server.samurai;

import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.RegistryObject;

import server.samurai.forge.AttributesCompat;

public final class KatanaVariants {
  /**
   * Read once when the class initializes, so the set of registered items is fixed for the session.
   */
  public static final boolean ARSENAL = ModList.get().isLoaded("arsenal");
  static RegistryObject<Samurai.Katana> item(String key, net.minecraft.world.item.Tier tier,
                                                        boolean fire) {
    return Samurai.ITEMS.register(key, () -> new MaterialKatana(key, tier, fire));
  }
  public static final RegistryObject<Samurai.Katana> FLINT =
      item("flint_katana", Tiers.STONE, false);
  public static final RegistryObject<Samurai.Katana> IRON =
      item("iron_katana", Tiers.IRON, false);
  public static final RegistryObject<Samurai.Katana> GOLD =
      item("gold_katana", Tiers.GOLD, false);
  public static final RegistryObject<Samurai.Katana> DIAMOND =
      item("diamond_katana", Tiers.DIAMOND, false);
  public static final RegistryObject<Samurai.Katana> NETHERITE =
      item("netherite_katana", Tiers.NETHERITE, true);
  /**
   * Null when arsenal is absent, so code touching DAWN or ONI directly must check for null; ALL
   * never contains the nulls.
   */
  public static final RegistryObject<Samurai.Katana> DAWN = ARSENAL
      ? item("dawn_katana", Tiers.NETHERITE, true) : null;
  public static final RegistryObject<Samurai.Katana> ONI = ARSENAL
      ? item("oni_katana", Tiers.NETHERITE, true) : null;
  public static final List<RegistryObject<Samurai.Katana>> ALL = ARSENAL
      ? List.of(FLINT, IRON, GOLD, DIAMOND, NETHERITE, DAWN, ONI)
      : List.of(FLINT, IRON, GOLD, DIAMOND, NETHERITE);
  /**
   * Empty on purpose: calling it triggers class initialization, which runs every static item(...)
   * registration above.
   */
  public static void register() {}

  public static final class MaterialKatana extends Samurai.Katana {
    public final String key;

    MaterialKatana(String key, Tier tier, boolean fireResistant) {
      // Only dawn_katana and oni_katana get an ability name, ignite and berserk; every other key
      // passes null.
      super(false, tier, fireResistant,
          key.equals("dawn_katana") ? "ignite"
              : key.equals("oni_katana") ? "berserk" : null);
      this.key = key;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
        EquipmentSlot slot, ItemStack stack) {
      // Looked up per call, so changed weapon data takes effect without re-registering the item.
      return AttributesCompat.forSlot(WeaponData.attributes(key), slot);
    }

    @Override
    public int getMaxDamage(ItemStack stack) { return WeaponData.stats(key).durability(); }

    @Override
    public int getEnchantmentValue(ItemStack stack) { return WeaponData.stats(key).enchantability(); }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
      // The repair string must be a valid resource location, or the ResourceLocation constructor
      // throws.
      return repair.m_150930_(BuiltInRegistries.f_257033_.m_7745_(
          new ResourceLocation(WeaponData.stats(key).repair())));
    }

  }
}
