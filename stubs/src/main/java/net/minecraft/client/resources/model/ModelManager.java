// Stand-in for Minecraft's ModelManager: baked models by name; unknown names get the missing model.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    public final BakedModel missing = BakedModel.flat(new ResourceLocation("builtin/missing"), new ResourceLocation("missingno"));

    /** Bakes an extra model (ModelEvent.RegisterAdditional): its texture sits beside it under textures/. */
    public void register(ResourceLocation name) {
        models.put(name, BakedModel.flat(name, new ResourceLocation(name.m_135827_(), "textures/" + name.m_135815_() + ".png")));
    }

    public BakedModel getModel(ResourceLocation name) { return models.getOrDefault(name, missing); }

    /** Every registered item has its generated model item/<path>. */
    public BakedModel itemModel(Item item) {
        var id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return missing;
        var name = new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
        if (!models.containsKey(name)) register(name);
        return models.get(name);
    }
}
