// Stand-in for Minecraft's SoundEvent: a sound named by its location.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    final ResourceLocation location;
    SoundEvent(ResourceLocation location) { this.location = location; }
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return location.toString(); }
}
