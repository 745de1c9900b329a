/*
 * Draws a scabbard on the back of each player the renderer handles, with a hilt added only while
 * ParryClient reports phase 0. The constructor builds both model parts once from one mesh. Each
 * render call then places them relative to the body part of the parent model. Nothing is drawn
 * when the phase is negative.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** A scabbard drawn on the player's back; the hilt is shown only in phase 0. */
public final class ParrySheathLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Long box, 1.6 by 15 by 1.6 model units, hanging downward from the part origin.
     */
    final ModelPart sheath;
    /**
     * Grip rising 4 units above the origin, plus a flat 3.2 by 2.6 guard where it meets the
     * sheath.
     */
    final ModelPart hilt;

    public ParrySheathLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
        var m = new MeshDefinition();
        var r = m.m_171576_();
        // Both parts share texture offset 0,0 and the default pose, so all placement comes from
        // the pose stack at render time.
        r.m_171599_("sheath", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-0.8f, 0, -0.8f, 1.6f, 15, 1.6f), PartPose.f_171404_);
        r.m_171599_("hilt", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-0.65f, -4, -0.65f, 1.3f, 4, 1.3f)
                .m_171481_(-1.6f, -0.4f, -1.3f, 3.2f, 0.5f, 2.6f), PartPose.f_171404_);
        // Baked against a 16 by 16 texture size; the parts are looked up by the same names used
        // above.
        var p = LayerDefinition.m_171565_(m, 16, 16).m_171564_();
        sheath = p.m_171324_("sheath");
        hilt = p.m_171324_("hilt");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource source, int light, AbstractClientPlayer player,
                       float swing, float swingAmount, float ticks, float age, float yaw, float pitch) {
        int phase = ParryClient.phase(player);
        // A negative phase means no scabbard at all, and the render counter is not advanced.
        if (phase < 0) {
            return;
        }
        ParryClient.sheathRenders++;
        // The push here is matched by the pop at the end of the method, so the body transform,
        // offset and tilt never leak into later layers.
        pose.m_85836_();
        // Follows the body part's current pose, so the scabbard tilts and turns with the torso.
        m_117386_().f_102810_.m_104299_(pose);
        pose.m_85837_(-0.325, 0.625, 0.1125);
        pose.m_252781_(Axis.f_252403_.m_252977_(-18f));
        // Sheath drawn with an untinted dark block texture.
        var dark = source.m_6299_(RenderType.m_110452_(new ResourceLocation("textures/block/black_concrete.png")));
        sheath.m_104306_(pose, dark, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        if (phase == 0) {
            var steel = source.m_6299_(RenderType.m_110452_(new ResourceLocation("textures/block/white_concrete.png")));
            // The hilt reuses a light block texture and is coloured only through these RGB
            // multipliers, with alpha 1.
            hilt.m_104306_(pose, steel, light, OverlayTexture.f_118083_, 0.44313726f, 0.20392157f, 0.24313726f, 1);
        }
        pose.m_85849_();
    }
}
