// Stand-in for Minecraft's PlayerRenderer: poses the player model (playerAnim's bones included), draws it and its layers.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

import org.joml.Quaternionf;

import traben.entity_model_features.EMFAnimationApi;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final RenderType skin;
    public long rendered; // players drawn

    public PlayerRenderer(ItemInHandRenderer items, boolean slim) {
        super(new PlayerModel<>(LayerDefinition.m_171565_(PlayerModel.mesh(slim), 64, 64).m_171564_(), slim));
        // Always the default Steve or Alex texture; Minecraft draws the player's own skin.
        skin = RenderType.m_110452_(new ResourceLocation(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"));
        // Only the held-item layer is added; Minecraft also adds armor, cape, elytra, arrow and
        // other layers.
        m_115326_(new ItemInHandLayer<>(this, items));
    }

    public void render(AbstractClientPlayer player, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        rendered++;
        var model = m_7200_();
        var animation = ((IAnimatedPlayer) player).playerAnimator_getAnimation();
        animation.setTickDelta(partial);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - yaw)); // face the body yaw
        // playerAnim's "body" bone moves and turns the whole player
        var bodyPos = animation.get3DTransform("body", TransformType.POSITION, Vec3f.ZERO);
        var bodyRot = animation.get3DTransform("body", TransformType.ROTATION, Vec3f.ZERO);
        pose.m_252880_(bodyPos.getX() / 16f, bodyPos.getY() / 16f, bodyPos.getZ() / 16f);
        pose.m_252781_(new Quaternionf().rotationZYX(bodyRot.getZ(), bodyRot.getY(), bodyRot.getX()));
        pose.m_85841_(-1, -1, 1); // model space: y down, x mirrored
        // Minecraft scales the player by 0.9375 before this shift; this stub draws it at full
        // size.
        pose.m_85837_(0, -1.501, 0);
        float age = player.f_19797_ + partial;
        float swing = player.f_267362_.position(), amount = Math.min(1, player.f_267362_.m_267711_(partial));
        float pitch = player.m_146909_();
        // Head yaw is fixed at 0; Minecraft passes the head's yaw relative to the body.
        model.m_6973_(player, swing, amount, age, 0, pitch);
        // playerAnim poses each bone over the vanilla pose
        animation.updatePart("head", model.f_102808_);
        animation.updatePart("torso", model.f_102810_);
        animation.updatePart("rightArm", model.f_102811_);
        animation.updatePart("leftArm", model.f_102812_);
        animation.updatePart("rightLeg", model.f_102813_);
        animation.updatePart("leftLeg", model.f_102814_);
        model.copyLayers();
        // with entity_model_features loaded, EMF re-poses the parts from its own (vanilla) animation in its hooked pass
        if (ModList.get().isLoaded("entity_model_features"))
            EMFAnimationApi.animate(player, model.parts, () -> model.m_6973_(player, swing, amount, age, 0, pitch));
        model.m_7695_(pose, buffers.m_6299_(skin), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        for (var layer : layers) layer.m_6494_(pose, buffers, light, player, swing, amount, partial, age, 0, pitch);
        pose.m_85849_();
    }
}
