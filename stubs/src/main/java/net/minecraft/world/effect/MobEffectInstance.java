// Stand-in for Minecraft's MobEffectInstance: an effect with duration and amplifier, ticked by its entity.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    final MobEffect effect;
    private int f_19503_;
    int amplifier;
    boolean ambient, visible, showIcon;
    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; f_19503_ = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance o) { this(o.effect, o.f_19503_, o.amplifier, o.ambient, o.visible, o.showIcon); }
    public MobEffect m_19544_() { return effect; }
    public MobEffect getEffect() { return m_19544_(); }
    public int m_19557_() { return f_19503_; }
    public int getDuration() { return m_19557_(); }
    public int m_19564_() { return amplifier; }
    public int getAmplifier() { return m_19564_(); }
    public boolean m_267577_() { return f_19503_ == INFINITE_DURATION; }
    // merges a re-applied effect: a higher amplifier wins, an equal one may extend the duration
    public boolean update(MobEffectInstance o) {
        boolean changed = false;
        // A weaker but longer effect is dropped here, while Minecraft keeps it as a hidden effect
        // that resumes when this one ends.
        if (o.amplifier > amplifier) { amplifier = o.amplifier; f_19503_ = o.f_19503_; changed = true; }
        else if (o.amplifier == amplifier && !m_267577_() && (o.m_267577_() || o.f_19503_ > f_19503_)) { f_19503_ = o.f_19503_; changed = true; }
        if (o.ambient != ambient || o.visible != visible || o.showIcon != showIcon) { ambient = o.ambient; visible = o.visible; showIcon = o.showIcon; changed = true; }
        return changed;
    }
    // one tick: runs the effect's tick hook, counts down; false once expired
    public boolean tick(LivingEntity e) {
        if (f_19503_ == 0) return false;
        if (effect.m_6584_(f_19503_, amplifier)) effect.m_6742_(e, amplifier);
        if (!m_267577_()) f_19503_--;
        return f_19503_ != 0;
    }
    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + f_19503_; }
}
