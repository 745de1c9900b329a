/*
 * Retargets a player model's pose while an animation's "focusMotion" channel is nonzero, and
 * records the model's neutral pose while a katana is held so Focus can start from it. render wraps
 * one player render in a Frame kept in a thread-local. The part hooks beforePart and afterPart act
 * only on that frame, and attachEntryWeapon reads the same frame. Per-player State outlives frames
 * in a weak map and carries the remembered idle pose and a cast speed. Several animation bones are
 * read only for the X of their position, as scalar data channels.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.spell_engine.internals.casting.SpellCaster;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import server.samurai.Samurai;

public final class FocusPose {
    /**
     * Frame of the render in progress on this thread; it is null outside render, so hooks from
     * other renders do nothing.
     */
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();
    /**
     * Keyed weakly by player, so a State is dropped once its player object is no longer reachable.
     */
    private static final Map<AbstractClientPlayer, State> STATES = new WeakHashMap<>();

    private FocusPose() {
    }

    /**
     * Runs the player render with a Focus frame current, so the part hooks can retarget the
     * locomotion pose while Focus is active and the neutral katana pose can be remembered otherwise.
     */
    public static void render(
            AbstractClientPlayer player,
            PlayerModel<?> model,
            float partial,
            Runnable render
    ) {
        var animator = (IAnimatedPlayer) player;
        var animation = animator.playerAnimator_getAnimation();
        // Set before any channel read so every value below is sampled at this partial tick.
        animation.setTickDelta(partial);

        float active = Mth.m_14036_(channel(animation, "focusMotion"), 0f, 1f);
        var held = player.m_21205_().m_41720_();
        // With zero Focus weight and no katana there is nothing to retarget or remember, so the
        // render runs without a frame and no State is created.
        if (active <= 0f && !(held instanceof Samurai.Katana)) {
            render.run();
            return;
        }

        var state = STATES.computeIfAbsent(player, ignored -> new State());
        var frame = new Frame(player, model, animation, state, held, active, partial);
        // The outer frame is saved so a nested render restores it afterwards instead of clearing
        // it.
        var outer = CURRENT.get();
        CURRENT.set(frame);
        try {
            render.run();
            // Runs only when the render finished without throwing, so the neutral pose is taken
            // from the fully posed model.
            frame.rememberIdle();
        } finally {
            if (outer == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(outer);
            }
        }
    }

    public static void beforePart(AnimationApplier animation, String part, ModelPart modelPart) {
        var frame = CURRENT.get();
        // The animation instance check ties the hook to the player being rendered, and zero weight
        // leaves parts untouched.
        if (frame != null && frame.animation == animation && frame.active > 0f) {
            frame.beforePart(part, modelPart);
        }
    }

    public static void afterPart(AnimationApplier animation, String part, ModelPart modelPart) {
        var frame = CURRENT.get();
        if (frame != null && frame.animation == animation && frame.active > 0f) {
            frame.afterPart(part, modelPart);
        }
    }

    /**
     * Interpolate from the remembered neutral right-hand transform into Focus's grip. The end pose is
     * supplied by the animation.
     */
    public static boolean attachEntryWeapon(
            AbstractClientPlayer player,
            PoseStack poseStack,
            Vec3f position,
            Vec3f rotation
    ) {
        var frame = CURRENT.get();
        // Returns false and leaves the pose stack untouched when entry has finished, no neutral
        // pose was matched, or the frame belongs to another player.
        if (frame == null || frame.player != player || frame.entry >= 1f || frame.neutral == null) {
            return false;
        }

        var from = frame.neutral.weapon;
        float weight = frame.entry;
        // Each blended coordinate is divided by 16; for example, entry 0.5 from x 1 toward 3 gives
        // 2, which is translated as 0.125.
        poseStack.m_252880_(
                Mth.m_14179_(weight, from.position.x, position.getX()) / 16f,
                Mth.m_14179_(weight, from.position.y, position.getY()) / 16f,
                Mth.m_14179_(weight, from.position.z, position.getZ()) / 16f
        );
        // The stored rotation is copied first because JOML's slerp modifies its receiver, which
        // would otherwise overwrite the remembered neutral.
        poseStack.m_252781_(new Quaternionf(from.rotation).slerp(rotation(rotation), weight));
        return true;
    }

    /**
     * Bones such as focusMotion, skillClock and skillPhase carry one number in their position X;
     * Vec3f.ZERO is the default passed in.
     */
    private static float channel(AnimationApplier animation, String bone) {
        return animation.get3DTransform(bone, TransformType.POSITION, Vec3f.ZERO).getX();
    }

    private static Quaternionf rotation(Vec3f angles) {
        return new Quaternionf().rotationZYX(angles.getZ(), angles.getY(), angles.getX());
    }

    /**
     * Smoothstep curve: 0.25 gives 0.15625, 0.5 gives 0.5, and 1 or more gives 1.
     */
    private static float ease(float value) {
        float t = Mth.m_14036_(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Midpoint of the f_104200_, f_104201_ and f_104202_ values of parts f_102814_ and f_102813_.
     */
    private static Vector3f hips(PlayerModel<?> model) {
        return new Vector3f(
                (model.f_102814_.f_104200_ + model.f_102813_.f_104200_) / 2f,
                (model.f_102814_.f_104201_ + model.f_102813_.f_104201_) / 2f,
                (model.f_102814_.f_104202_ + model.f_102813_.f_104202_) / 2f
        );
    }

    /**
     * A point 12 units along the torso's local Y, scaled by f_233554_, turned by the torso's three
     * angles and offset by its position; hips minus this point is the gap that the torso shift
     * works on.
     */
    private static Vector3f waist(ModelPart torso) {
        return new Vector3f(0f, 12f * torso.f_233554_, 0f)
                .rotate(new Quaternionf().rotationZYX(torso.f_104205_, torso.f_104204_, torso.f_104203_))
                .add(torso.f_104200_, torso.f_104201_, torso.f_104202_);
    }

    private static void translate(ModelPart part, Vector3f offset) {
        part.m_104227_(part.f_104200_ + offset.x, part.f_104201_ + offset.y, part.f_104202_ + offset.z);
    }

    /**
     * idle is the latest neutral katana pose, and castSpeed is the movement speed of a cast owned
     * by SamuraiAimPreview, or zero.
     */
    private static final class State {
        private Neutral idle;
        private float castSpeed;
    }

    private static final class Frame {
        private final AbstractClientPlayer player;
        private final PlayerModel<?> model;
        private final AnimationApplier animation;
        private final State state;
        private final Item item;
        private final float active;
        private final float gait;
        private final float rootYaw;
        private final float entry;
        private final Neutral neutral;
        private Vector3f vanillaGap;
        private PartPose gaitLeg;

        private Frame(
                AbstractClientPlayer player,
                PlayerModel<?> model,
                AnimationApplier animation,
                State state,
                Item item,
                float active,
                float partial
        ) {
            this.player = player;
            this.model = model;
            this.animation = animation;
            this.state = state;
            this.item = item;
            this.active = active;

            // A cast owned by SamuraiAimPreview sets the speed, which stays in State until
            // rememberIdle clears it.
            var process = ((SpellCaster.Player) player).getSpellCastProcess();
            if (SamuraiAimPreview.owns(process)) {
                state.castSpeed = process.spell().m_203334_().active.cast.movement_speed;
            }
            float speed = state.castSpeed;
            // Without a stored cast speed, the focusStride channel divided by the Focus weight is
            // used; the division happens only when active is positive.
            if (speed <= 0f && active > 0f) {
                speed = channel(animation, "focusStride") / active;
            }
            if (player.m_6047_()) {
                speed *= Mth.m_14036_(0.3f + EnchantmentHelper.m_220302_(player), 0f, 1f);
            }
            // Motion is relative to the expected speed, and the 0.04 floor keeps a zero speed from
            // dividing by zero; for example, speed 0 with a walk value of 0.02 gives 0.5.
            float motion = player.f_267362_.m_267711_(partial) / Math.max(0.04f, speed);
            float clock = channel(animation, "skillClock");
            boolean release = channel(animation, "skillPhase") >= 0.5f;
            // In the release phase, attack rises over the first 0.075 of the clock and fades
            // between 0.2 and 0.53; at clock 0.3 it is 1 - ease(0.303) ≈ 0.78.
            float attack = release
                    ? ease(clock / 0.075f) * (1f - ease((clock - 0.2f) / 0.33f))
                    : 0f;
            boolean grounded = player.m_20096_();
            // Early in a release of skill kind 6 while not rising, the player still counts as
            // grounded if the level query for the bounding box lowered by 0.125 returns anything.
            if (!grounded && active > 0f && release && clock <= 0.1f
                    && Math.round(channel(animation, "skillKind")) == 6
                    && player.m_20184_().f_82480_ <= 0d) {
                grounded = player.m_9236_().m_186434_(
                        player,
                        player.m_20191_().m_82386_(0d, -0.125d, 0d)
                ).iterator().hasNext();
            }
            // Gait is 1 in the air or when m_20159_ is true. On the ground it grows with motion
            // and shrinks during an attack: motion 0.18 gives ease(0.5) = 0.5, which becomes 0.11
            // at full attack.
            this.gait = grounded && !player.m_20159_()
                    ? ease((motion - 0.06f) / 0.24f) * (1f - 0.78f * attack)
                    : 1f;
            // Yaw of the animated body bone, used in afterPart to turn the leg offsets.
            this.rootYaw = animation.get3DTransform("body", TransformType.ROTATION, Vec3f.ZERO).getY();

            var remembered = state.idle;
            // The remembered pose is reused only for the same item instance and the same m_6047_
            // state, when it is at most 8 ticks old and the main arm is right; otherwise entry is
            // 1 and no blend happens.
            boolean exact = remembered != null
                    && remembered.item == item
                    && remembered.crouching == player.m_6047_()
                    && player.f_19797_ - remembered.tick <= 8
                    && player.m_5737_() == HumanoidArm.RIGHT;
            this.neutral = exact ? remembered : null;
            // Before release, entry eases from 0 to 1 over the first 0.22 of the clock; 1 means
            // the Focus pose is used unblended.
            this.entry = active > 0f && !release && exact ? ease(clock / 0.22f) : 1f;
        }

        private void beforePart(String part, ModelPart modelPart) {
            // Cleared for every part, so only leg parts take the leg branch in afterPart.
            gaitLeg = null;
            switch (part) {
                // The gap is captured at the head hook; if no head hook has run, the torso branch
                // in afterPart is skipped.
                case "head" -> vanillaGap = hips(model).sub(waist(model.f_102810_));
                case "leftLeg", "rightLeg" -> gaitLeg = new PartPose(modelPart);
            }
        }

        private void afterPart(String part, ModelPart modelPart) {
            if (gaitLeg != null) {
                // x is measured from a hip at ±1.9 and y from 12, so a leg captured at (±1.9, 12,
                // 0) gets no offset.
                float hipX = part.equals("leftLeg") ? 1.9f : -1.9f;
                float x = gaitLeg.x - hipX;
                float z = gaitLeg.z;
                float cos = Mth.m_14089_(rootYaw);
                float sin = Mth.m_14031_(rootYaw);
                // Offset the leg by its captured displacement from the default hip position, rotated by the root yaw.
                modelPart.m_104227_(
                        modelPart.f_104200_ + active * (cos * x + sin * z),
                        modelPart.f_104201_ + active * (gaitLeg.y - 12f),
                        modelPart.f_104202_ + active * (cos * z - sin * x)
                );
                // gait then pulls the leg toward the captured pose: 1 restores it fully, and 0
                // keeps the animated and offset pose.
                gaitLeg.blendFrom(modelPart, gait);
            }
            if (!part.equals("torso") || vanillaGap == null) {
                return;
            }

            // shift equals the current gap plus (active - 1) times the captured gap; at active 1
            // the waist point lands exactly on the hip midpoint.
            var shift = hips(model).sub(waist(model.f_102810_)).fma(active - 1f, vanillaGap);
            translate(model.f_102810_, shift);
            // Head, f_102809_ and both arms move by the same shift so they stay attached to the
            // torso.
            translate(model.f_102808_, shift);
            translate(model.f_102809_, shift);
            translate(model.f_102811_, shift);
            translate(model.f_102812_, shift);

            // neutral is non-null here, because entry below 1 needs an exact match.
            if (entry < 1f) {
                neutral.blendInto(model, entry);
            }
        }

        private void rememberIdle() {
            // Records only at zero Focus weight with no active skill, a right main arm and a
            // katana, matching what the constructor accepts.
            if (active > 0f || channel(animation, "skillActive") > 0f
                    || player.m_5737_() != HumanoidArm.RIGHT || !(item instanceof Samurai.Katana)) {
                return;
            }
            // The pose is stamped with tick f_19797_ for the 8-tick age check.
            state.idle = new Neutral(model, item, player.m_6047_(), player.f_19797_, Attachment.capture(animation));
            // The cast speed is kept while a SamuraiAimPreview cast is running and cleared
            // otherwise.
            if (!SamuraiAimPreview.owns(((SpellCaster.Player) player).getSpellCastProcess())) {
                state.castSpeed = 0f;
            }
        }
    }

    private record Neutral(
            Item item,
            boolean crouching,
            int tick,
            Attachment weapon,
            PartPose body,
            PartPose head,
            PartPose rightArm,
            PartPose leftArm
    ) {
        private Neutral(PlayerModel<?> model, Item item, boolean crouching, int tick, Attachment weapon) {
            this(
                    item,
                    crouching,
                    tick,
                    weapon,
                    new PartPose(model.f_102810_),
                    new PartPose(model.f_102808_),
                    new PartPose(model.f_102811_),
                    new PartPose(model.f_102812_)
            );
        }

        private void blendInto(PlayerModel<?> model, float entry) {
            // A weight of 1 - entry pulls parts toward the neutral pose, and f_102809_ is copied
            // from the blended head so it stays in step.
            float idle = 1f - entry;
            body.blendFrom(model.f_102810_, idle);
            head.blendFrom(model.f_102808_, idle);
            model.f_102809_.m_104315_(model.f_102808_);
            rightArm.blendFrom(model.f_102811_, idle);
            leftArm.blendFrom(model.f_102812_, idle);
        }
    }

    private record Attachment(Vector3f position, Quaternionf rotation) {
        private static Attachment capture(AnimationApplier animation) {
            var p = animation.get3DTransform("rightItem", TransformType.POSITION, Vec3f.ZERO);
            var r = animation.get3DTransform("rightItem", TransformType.ROTATION, Vec3f.ZERO);
            // JOML mul modifies vanilla in place, so the position is rotated before vanilla
            // absorbs the animated rotation.
            var vanilla = Axis.f_252529_.m_252977_(-90f).mul(Axis.f_252436_.m_252977_(180f));
            // A fixed offset of (1, 2, -10) plus the animated rightItem position.
            var position = new Vector3f(
                    1f + p.getX(),
                    2f + p.getY(),
                    -10f + p.getZ()
            ).rotate(vanilla);
            return new Attachment(position, vanilla.mul(FocusPose.rotation(r)));
        }
    }

    private record PartPose(float x, float y, float z, float pitch, float yaw, float roll) {
        private PartPose(ModelPart part) {
            this(part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_);
        }

        private void blendFrom(ModelPart part, float weight) {
            part.m_104227_(
                    Mth.m_14179_(weight, part.f_104200_, x),
                    Mth.m_14179_(weight, part.f_104201_, y),
                    Mth.m_14179_(weight, part.f_104202_, z)
            );
            part.m_171327_(
                    angle(weight, part.f_104203_, pitch),
                    angle(weight, part.f_104204_, yaw),
                    angle(weight, part.f_104205_, roll)
            );
        }

        private static float angle(float weight, float from, float to) {
            // The difference is converted to degrees, passed through Mth.m_14177_, and converted
            // back to radians before weighting.
            return from + weight * Mth.m_14177_((to - from) * 57.295776f) * 0.017453292f;
        }
    }
}
