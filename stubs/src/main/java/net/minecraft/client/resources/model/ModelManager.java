// Stand-in for Minecraft's ModelManager: models baked from the client resources' models/<path>.json; names without a file get the missing model.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    public final BakedModel missing = BakedModel.flat(new ResourceLocation("builtin/missing"), new ResourceLocation("missingno"));
    public ResourceManager resources; // the client resources, set when they load

    /** Bakes a model (ModelEvent.RegisterAdditional too) from its file, drawn with the texture its layer0 names; no file, the missing model. */
    public void register(ResourceLocation name) {
        var file = new ResourceLocation(name.m_135827_(), "models/" + name.m_135815_() + ".json");
        var model = missing;
        if (resources.asset(file)) try (var r = resources.m_215597_(file)) {
            var layer0 = new ResourceLocation(JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("textures").get("layer0").getAsString());
            var texture = new ResourceLocation(layer0.m_135827_(), "textures/" + layer0.m_135815_() + ".png");
            model = BakedModel.flat(name, resources.asset(texture) ? texture : missing.texture);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        models.put(name, model);
    }

    public BakedModel getModel(ResourceLocation name) { return models.getOrDefault(name, missing); }

    /** Every registered item draws its model item/<path>, baked on first use. */
    public BakedModel itemModel(Item item) {
        var id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return missing;
        var name = new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
        if (!models.containsKey(name)) register(name);
        return models.get(name);
    }
}
