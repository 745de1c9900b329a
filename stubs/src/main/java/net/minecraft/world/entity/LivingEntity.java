// Stand-in for Minecraft's LivingEntity: health, absorption, attributes, effects, equipment, the damage path
// (hurt -> actuallyHurt -> Forge hooks -> armor -> absorption -> health -> death) and line of sight.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    final AttributeMap attributes = new AttributeMap();
    final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    float health, absorption, lastHurt;
    public int hurtTime, deathTime;
    boolean dead;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
        health = getMaxHealth();
    }

    // ---- attributes ----
    public AttributeMap m_21204_() { return attributes; }
    public AttributeMap getAttributes() { return m_21204_(); }
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public AttributeInstance getAttribute(Attribute a) { return m_21051_(a); }
    public double m_21133_(Attribute a) { return attributes.getValue(a); }
    public double getAttributeValue(Attribute a) { return m_21133_(a); }

    // ---- health ----
    public float m_21223_() { return health; }
    public float getHealth() { return m_21223_(); }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float m_21233_() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getMaxHealth() { return m_21233_(); }
    /**
     * No LivingHealEvent is posted first, unlike Forge's heal.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public float m_6103_() { return absorption; }
    public float getAbsorptionAmount() { return m_6103_(); }
    public void m_7911_(float a) { absorption = Math.max(0, a); }
    public void setAbsorptionAmount(float a) { m_7911_(a); }
    public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override public boolean isAlive() { return m_6084_(); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isSpectator() { return m_5833_(); }
    public boolean m_5833_() { return false; }

    // ---- effects ----
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }
    public boolean hasEffect(MobEffect e) { return m_21023_(e); }
    public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); }
    public MobEffectInstance getEffect(MobEffect e) { return m_21124_(e); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Collection<MobEffectInstance> getActiveEffects() { return m_21220_(); }
    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean m_7292_(MobEffectInstance e) { return addEffect(e, null); }
    public boolean addEffect(MobEffectInstance e) { return m_7292_(e); }
    // adds or merges an effect; a new effect applies its attribute modifiers, a changed one re-applies them
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // No canBeAffected check or Applicable event runs, as they do in Minecraft and Forge, so
        // every effect is accepted.
        var old = activeEffects.get(effect.getEffect());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            if (!level.f_46443_) effect.getEffect().m_6385_(this, attributes, effect.getAmplifier());
            return true;
        }
        if (!old.update(effect)) return false;
        if (!level.f_46443_) {
            old.getEffect().m_6386_(this, attributes, old.getAmplifier());
            old.getEffect().m_6385_(this, attributes, old.getAmplifier());
        }
        return true;
    }
    public boolean m_21195_(MobEffect e) {
        var old = activeEffects.remove(e);
        if (old == null) return false;
        if (!level.f_46443_) e.m_6386_(this, attributes, old.getAmplifier());
        return true;
    }
    public boolean removeEffect(MobEffect e) { return m_21195_(e); }
    // each effect ticks (m_6584_ then m_6742_) and counts down; expired ones are removed
    protected void tickEffects() {
        for (var inst : List.copyOf(activeEffects.values()))
            if (activeEffects.get(inst.getEffect()) == inst && !inst.tick(this) && !level.f_46443_) m_21195_(inst.getEffect());
    }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack getOffhandItem() { return m_21206_(); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : getOffhandItem(); }
    public void setItemInHand(InteractionHand hand, ItemStack s) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, s); }
    // compares each slot with last tick's stack and swaps the item attribute modifiers of changed slots
    public void detectEquipmentUpdates() {
        for (var slot : EquipmentSlot.values()) {
            var now = m_6844_(slot);
            var last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            // No LivingEquipmentChangeEvent is posted for a changed slot, unlike Forge.
            if (ItemStack.matches(now, last)) continue;
            if (!last.isEmpty()) attributes.removeAttributeModifiers(last.getAttributeModifiers(slot));
            if (!now.isEmpty()) attributes.addTransientAttributeModifiers(now.getAttributeModifiers(slot));
            lastEquipment.put(slot, now.copy());
        }
    }

    // ---- damage ----
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft's hurt, no LivingAttackEvent is posted first, and shield blocking,
        // knockback and hurt sounds do not happen; the hit goes straight to the invulnerability
        // frames.
        if (level.f_46443_ || isDeadOrDying() || isInvulnerable() && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        if (invulnerableTime > 10 && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // still in hurt frames: only the part above the last hit lands
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }
    protected void actuallyHurt(DamageSource source, float amount) {
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount > 0) absorbAndDamage(source, amount);
    }
    // armor, then absorption first, then the Forge damage hook, then health
    protected void absorbAndDamage(DamageSource source, float amount) {
        // Minecraft's magic-absorb step after armor does not run, so the Resistance effect and
        // protection enchantments lower no damage here.
        amount = getDamageAfterArmorAbsorb(source, amount);
        float left = Math.max(amount - getAbsorptionAmount(), 0);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - left));
        left = ForgeHooks.onLivingDamage(this, source, left);
        if (left != 0) setHealth(getHealth() - left);
    }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    // armor and toughness reduce damage; each armor point is worth 4%, less against big hits, at least 20% of the armor counts
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Worn armor items lose no durability here; Minecraft calls hurtArmor before applying the
        // armor formula.
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = this.getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float effective = Math.max(armor * 0.2f, Math.min(20, armor - amount / (2 + toughness / 4)));
        return amount * (1 - effective / 25);
    }
    public void die(DamageSource source) {
        if (dead || ForgeHooks.onLivingDeath(this, source)) return;
        // Only marks the death; Minecraft's die also drops loot, credits the killer and broadcasts
        // the death message.
        dead = true;
    }

    public boolean m_142582_(Entity other) {
        // No 128-block range cut-off applies, which Minecraft checks before the ray clip.
        if (other.level != level) return false;
        var from = m_146892_();
        var to = other.m_146892_();
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
    public boolean hasLineOfSight(Entity other) { return m_142582_(other); }

    @Override public void tick() {
        super.tick();
        if (!level.f_46443_) detectEquipmentUpdates();
        tickEffects();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) discard();
        var d = getDeltaMovement();
        f_267362_.update((float) Math.min(1, Math.sqrt(d.x * d.x + d.z * d.z) * 4), 0.4f);
    }
}
