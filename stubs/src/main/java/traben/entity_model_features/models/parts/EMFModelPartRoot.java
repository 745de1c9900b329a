// Stand-in for EMF's EMFModelPartRoot: the model being animated, its vanilla parts by name.
package traben.entity_model_features.models.parts;

import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;

public final class EMFModelPartRoot {
    private final Map<String, ModelPart> parts;

    public EMFModelPartRoot(Map<String, ModelPart> parts) { this.parts = parts; }

    public Map<String, ModelPart> getAllVanillaPartsByNameEMF() { return parts; }
}
