// Stand-in for Forge's BuildCreativeModeTabContentsEvent (mod bus): extra stacks for one tab; the host reads getEntries().
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tab;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final List<ItemStack> entries = new ArrayList<>();
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tab, CreativeModeTab.ItemDisplayParameters parameters) {
        this.tab = tab; this.parameters = parameters;
    }
    public ResourceKey<CreativeModeTab> getTabKey() { return tab; }
    public CreativeModeTab.ItemDisplayParameters getParameters() { return parameters; }
    /** accept(ItemStack) */
    public void m_246342_(ItemStack stack) { entries.add(stack); }
    /**
     * This is a plain list of stacks with no tab visibility, while Forge's event keeps an ordered
     * map from each stack to its visibility.
     */
    public List<ItemStack> getEntries() { return entries; }
}
