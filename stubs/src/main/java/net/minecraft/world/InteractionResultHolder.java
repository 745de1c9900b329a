// Stand-in for Minecraft's InteractionResultHolder: the result of using an item plus the resulting stack.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public final boolean success;
    final T object;
    public InteractionResultHolder(boolean success, T object) { this.success = success; this.object = object; }
    public static <T> InteractionResultHolder<T> pass(T o) { return new InteractionResultHolder<>(false, o); }
    // sidedSuccess: a success (the client side only swings)
    public static <T> InteractionResultHolder<T> m_19092_(T o, boolean client) { return new InteractionResultHolder<>(true, o); }
}
