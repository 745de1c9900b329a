// Stand-in for Minecraft's PartDefinition: a part's boxes, pose and child definitions.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<float[]> boxes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<float[]> boxes, PartPose pose) { this.boxes = boxes; this.pose = pose; }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) { // addOrReplaceChild
        var child = new PartDefinition(cubes.boxes, pose);
        children.put(name, child);
        return child;
    }

    public ModelPart bake(int texW, int texH) {
        var parts = new LinkedHashMap<String, ModelPart>();
        children.forEach((n, c) -> parts.put(n, c.bake(texW, texH)));
        // The game's baked cubes also carry a mirror flag and a deformation; this stub bakes
        // neither.
        var part = new ModelPart(boxes.stream().map(b -> new ModelPart.Cube((int) b[0], (int) b[1], b[2], b[3], b[4], b[5], b[6], b[7], texW, texH)).toList(), parts);
        part.m_233560_(pose);
        return part;
    }
}
