// Stand-in for Minecraft's ProfilerFiller; nothing profiles, INACTIVE is what the host passes.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};
}
