// Stand-in for Minecraft's PlayerModel: the humanoid parts, a plain walk/look pose, drawing.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> implements ArmedModel {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_; // head, hat, body, rightArm, leftArm, rightLeg, leftLeg
    public final Map<String, ModelPart> parts = new LinkedHashMap<>(); // by vanilla part name

    public PlayerModel(ModelPart root, boolean slim) {
        for (var name : new String[]{"head", "hat", "body", "jacket", "right_arm", "right_sleeve", "left_arm", "left_sleeve",
                "right_leg", "right_pants", "left_leg", "left_pants"})
            parts.put(name, root.m_171324_(name));
        f_102808_ = parts.get("head");
        f_102809_ = parts.get("hat");
        f_102810_ = parts.get("body");
        f_102811_ = parts.get("right_arm");
        f_102812_ = parts.get("left_arm");
        f_102813_ = parts.get("right_leg");
        f_102814_ = parts.get("left_leg");
    }

    /** Model units, y down: head and body hang from the neck at 0, arms at the shoulders, legs at the hips (y 12). */
    public static MeshDefinition mesh(boolean slim) {
        var mesh = new MeshDefinition();
        var root = mesh.m_171576_();
        float arm = slim ? 3 : 4, shoulder = slim ? 2.5f : 2;
        root.m_171599_("head", box(0, 0, -4, -8, -4, 8, 8, 8, 0), PartPose.f_171404_);
        root.m_171599_("hat", box(32, 0, -4, -8, -4, 8, 8, 8, 0.5f), PartPose.f_171404_);
        // the body and each limb carry an outer skin layer (jacket, sleeves, pants) 0.25 larger all round
        for (int outer = 0; outer < 2; outer++) {
            float g = outer * 0.25f;
            String[] n = outer == 0 ? new String[]{"body", "right_arm", "left_arm", "right_leg", "left_leg"}
                    : new String[]{"jacket", "right_sleeve", "left_sleeve", "right_pants", "left_pants"};
            root.m_171599_(n[0], box(16, 16 + outer * 16, -4, 0, -2, 8, 12, 4, g), PartPose.f_171404_);
            root.m_171599_(n[1], box(40, 16 + outer * 16, 1 - arm, -2, -2, arm, 12, 4, g), PartPose.m_171419_(-5, shoulder, 0));
            root.m_171599_(n[2], box(32 + outer * 16, 48, -1, -2, -2, arm, 12, 4, g), PartPose.m_171419_(5, shoulder, 0));
            root.m_171599_(n[3], box(0, 16 + outer * 16, -2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(-1.9f, 12, 0));
            root.m_171599_(n[4], box(16 - outer * 16, 48, -2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(1.9f, 12, 0));
        }
        return mesh;
    }

    private static CubeListBuilder box(int u, int v, float x, float y, float z, float w, float h, float d, float grow) {
        return CubeListBuilder.m_171558_().m_171514_(u, v).m_171481_(x - grow, y - grow, z - grow, w + 2 * grow, h + 2 * grow, d + 2 * grow);
    }

    /** The outer skin layers follow the parts they cover. */
    public void copyLayers() {
        for (var n : new String[]{"head:hat", "body:jacket", "right_arm:right_sleeve", "left_arm:left_sleeve", "right_leg:right_pants", "left_leg:left_pants"})
            parts.get(n.substring(n.indexOf(':') + 1)).m_104315_(parts.get(n.substring(0, n.indexOf(':'))));
    }

    /** setupAnim: rest pose, head turned by the look, arms and legs swinging opposite with the walk. */
    public void m_6973_(T entity, float swing, float amount, float age, float headYaw, float headPitch) {
        for (var p : parts.values()) p.m_233569_();
        f_102808_.m_171327_(headPitch * 0.017453292f, headYaw * 0.017453292f, 0);
        float s = (float) Math.cos(swing * 0.6662f) * amount;
        f_102811_.f_104203_ = -s;
        f_102812_.f_104203_ = s;
        f_102813_.f_104203_ = 1.4f * s;
        f_102814_.f_104203_ = -1.4f * s;
        copyLayers();
    }

    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) { // renderToBuffer
        for (var p : parts.values()) p.m_104306_(pose, out, light, overlay, r, g, b, a);
    }

    public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(pose); }
}
