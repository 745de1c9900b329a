// Stand-in for Minecraft's Player: inventory-backed equipment, the vanilla melee attack, its own actuallyHurt.
package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

public abstract class Player extends LivingEntity implements net.spell_engine.internals.casting.SpellCaster.Player,
        net.spell_engine.internals.container.SpellContainerSource.Owner, net.minecraftforge.common.extensions.IForgePlayer {
    final Inventory inventory = new Inventory(this);
    public final String name;
    /**
     * Starts at 100, so the first swing is fully charged; Minecraft's counter starts at 0.
     */
    public int attackStrengthTicker = 100;
    boolean crouching, spectator;
    HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level, String name) {
        super(level, 0.6f, 1.8f);
        this.name = name; eyeHeight = 1.62f;
        m_21051_(Attributes.ATTACK_DAMAGE).setBaseValue(1);
        m_21051_(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        setHealth(getMaxHealth());
    }
    public Inventory m_150109_() { return inventory; }
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand[0];
            default -> inventory.armor[slot.getIndex()];
        };
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items[inventory.selected] = stack;
            case OFFHAND -> inventory.offhand[0] = stack;
            default -> inventory.armor[slot.getIndex()] = stack;
        }
    }
    public boolean m_6047_() { return crouching; }
    @Override public HumanoidArm m_5737_() { return mainArm; }
    @Override public boolean m_5833_() { return spectator; }

    // ---- melee ----
    public float getCurrentItemAttackStrengthDelay() { return (float) (20 / getAttributeValue(Attributes.ATTACK_SPEED)); }
    public float getAttackStrengthScale(float partial) { return Math.max(0, Math.min(1, (attackStrengthTicker + partial) / getCurrentItemAttackStrengthDelay())); }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    // damage from the ATTACK_DAMAGE attribute, scaled by how far the swing recharged (20% .. 100%); a sword that
    // hurts a living enemy wears by 1
    public void attack(Entity target) {
        float strength = getAttackStrengthScale(0.5f);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2f + strength * strength * 0.8f);
        resetAttackStrengthTicker();
        // Only a sword wears, by 1; Minecraft's attack also wears other tools through hurtEnemy
        // and adds critical, sweep, knockback and enchantment effects, none of which happen here.
        if (damage > 0 && target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity
                && m_21205_().getItem() instanceof SwordItem) m_21205_().hurt(1);
    }

    // throws the stack from just below the eyes; it falls to the ground as an item entity
    public net.minecraft.world.entity.item.ItemEntity m_36176_(ItemStack stack, boolean thrower) {
        // Spawns even an empty stack, with no throw motion or pickup delay, and ignores the
        // thrower flag; Minecraft's drop gives null for an empty stack.
        var e = new net.minecraft.world.entity.item.ItemEntity(level, getX(), getEyeY() - 0.3, getZ(), stack);
        level.addFreshEntity(e);
        return e;
    }

    // the player's own damage body: Forge hurt hook, armor (which wears), absorption, Forge damage hook, health
    @Override protected void actuallyHurt(DamageSource source, float amount) {
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0) return;
        if (!source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR))
            for (var s : inventory.armor) if (s.getItem() instanceof ArmorItem) s.hurt((int) Math.max(1, amount / 4));
        absorbAndDamage(source, amount);
    }

    @Override public void tick() {
        attackStrengthTicker++;
        super.tick();
    }
}
