/*
 * Draws the client-side spirit effects around a geomancy talisman. On every client tick that ends,
 * a chime plays toward the talisman's target every 80 ticks. On every frame at the AFTER_PARTICLES
 * stage, a trail is drawn from the holding hand along a cubic Bezier curve toward that target. The
 * public vortex, idleCloud and orb methods draw their shapes in the caller's pose space. All
 * geometry goes through pushTube, pushVortexShell, billboardQuad or emitSealQuad, and then to the
 * vertex emitters. These pack a seed, a mode byte, an extra byte and an alpha into the vertex
 * colour for the shaders. Every effect first checks that TDGShaders.spiritMist() is non-null and
 * that ClientPreferences.MIST is enabled.
 */
package com.garlania.tudigong.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.item.custom.GeomancyTalismanItem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 作符之气：手持风水符时，从持符的手到目标方向的灵气轨迹，以及召唤涡流、常驻云丛和法球的灵气效果。
 *
 * 轨迹由半透明柔云管 + 上浮云团 + 金色细螺旋管 + 星点叠成，起点处附一个脉动光团。
 * 着色器 spirit_mist / spirit_mist_additive / summon_seal。
 */
@Mod.EventBusSubscriber(modid = "tudigong", value = Dist.CLIENT)
public final class SpiritMist {
    /**
     * Mode bytes go into the green colour channel of every mist vertex. They let one shader tell
     * trail smoke, gold tubes, vortex shells, cloud puffs and star sparks apart within the same
     * buffer.
     */
    private static final int MODE_TRAIL_SMOKE = 0;
    private static final int MODE_GOLD_TUBE = 64;
    private static final int MODE_VORTEX_SHELL = 128;
    private static final int MODE_CLOUD_PUFF = 192;
    private static final int MODE_STAR_SPARK = 255;

    /** 灵气与法阵用的 RenderType */
    private static final class MistRenderType extends RenderType {
        /**
         * Extending RenderType lets the static fields below use inherited shard constants such as
         * f_110139_ and f_110110_ without qualification. The private constructor is never called
         * in this class.
         */
        private MistRenderType() {
            super("tudigong:unused", DefaultVertexFormat.f_85814_, VertexFormat.Mode.QUADS, 0,
                    false, false, () -> {}, () -> {});
        }

        /** 管体/星点/雾团：半透明混合 + 不剔除 + 不写深度 */
        private static final RenderType MIST_TRANSLUCENT = RenderType.m_173215_(
                "tudigong_spirit_mist_translucent",
                DefaultVertexFormat.f_85822_, VertexFormat.Mode.QUADS, 8192, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(TDGShaders::spiritMist))
                        .m_110685_(f_110139_) // TRANSLUCENT_TRANSPARENCY
                        .m_110661_(f_110110_) // NO_CULL
                        .m_110687_(f_110115_) // 只写颜色，不写深度
                        .m_110691_(false));

        /**
         * This type matches MIST_TRANSLUCENT except for the additive shader and the blend shard
         * f_110135_. It is used for gold tubes and sparks, where overlapping pieces should add
         * their light rather than cover each other.
         */
        private static final RenderType MIST_ADDITIVE = RenderType.m_173215_(
                "tudigong_spirit_mist_additive",
                DefaultVertexFormat.f_85822_, VertexFormat.Mode.QUADS, 8192, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(TDGShaders::spiritMistAdditive))
                        .m_110685_(f_110135_) // ADDITIVE_TRANSPARENCY
                        .m_110661_(f_110110_)
                        .m_110687_(f_110115_)
                        .m_110691_(false));

        /** 召唤阵：位置 + UV + 颜色；半透明混合 + 不剔除 + 不写深度 */
        private static final RenderType SUMMON_SEAL = RenderType.m_173215_(
                "tudigong_summon_seal",
                DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 1024, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(TDGShaders::summonSeal))
                        .m_110685_(f_110139_) // TRANSLUCENT_TRANSPARENCY
                        .m_110661_(f_110110_) // NO_CULL
                        .m_110687_(f_110115_) // 只写颜色，不写深度
                        .m_110691_(false));
    }

    /** 目标位置与持符的手；mainHand 决定灵气从哪侧生出 */
    private record TalismanHold(Vec3 target, boolean mainHand) {}

    /**
     * The class holds only static state and event handlers, so it is never instantiated.
     */
    private SpiritMist() {}

    /** 主手优先 */
    private static TalismanHold heldTalisman(Player player) {
        // The main hand is checked first. The off hand is consulted only when the main-hand stack
        // yields a null target. Callers treat a null result as "nothing to draw or play" and
        // return early.
        Vec3 main = GeomancyTalismanItem.target(player.m_21205_(), player.m_9236_());
        if (main != null) {
            return new TalismanHold(main, true);
        }
        Vec3 off = GeomancyTalismanItem.target(player.m_21206_(), player.m_9236_());
        if (off != null) {
            return new TalismanHold(off, false);
        }
        return null;
    }

    /** 每 80 tick 在玩家朝目标方向 2 格处轻响一次，提示目标方向 */
    @SubscribeEvent
    public static void chime(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases. Filtering to END makes the chime
        // logic run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // The modulo test on the player's tick counter plays the chime only on multiples of 80.
        // For example, tick 160 plays but ticks 161 to 239 do not. Nothing plays while the game is
        // paused or when the CHIME preference is off.
        if (player == null || mc.m_91104_() || player.f_19797_ % 80 != 0
                || !ClientPreferences.CHIME.get()) {
            return;
        }
        TalismanHold hold = heldTalisman(player);
        if (hold == null) {
            return;
        }
        Vec3 eye = player.m_146892_();
        // The sound is placed 2 blocks from the eye toward the remembered target, so its stereo
        // position hints at the direction instead of the distance.
        Vec3 sound = eye.m_82549_(hold.target().m_82546_(eye).m_82541_().m_82490_(2.0));
        // Volume 0.22 and pitch 1.25 keep the chime quiet and slightly high.
        player.m_9236_().m_7785_(sound.f_82479_, sound.f_82480_, sound.f_82481_, SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.22F, 1.25F, false);
    }

    /**
     * Runs once per render stage per frame and rebuilds the whole trail from scratch. No geometry
     * is kept between frames.
     */
    @SubscribeEvent
    public static void trail(RenderLevelStageEvent event) {
        // Only the AFTER_PARTICLES stage draws. The trail is skipped while spiritMist() is null,
        // because both mist render types bind TDGShaders' shaders.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || TDGShaders.spiritMist() == null || !ClientPreferences.MIST.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        TalismanHold hold = heldTalisman(player);
        if (hold == null) {
            return;
        }
        float partial = event.getPartialTick();
        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        // 起点跟随持符的手
        Vec3 eye = player.m_20299_(partial);
        // The trail is measured from the interpolated eye position, not the hand, so the 1.2-block
        // cutoff below compares eye-to-target distance.
        Vec3 delta = hold.target().m_82546_(eye);
        double dist = delta.m_82553_();
        // Within 1.2 blocks of the target no trail is drawn. This also guarantees the division by
        // dist on the next line never divides by zero.
        if (dist < 1.2) {
            return;
        }
        Vec3 targetDir = delta.m_82490_(1.0 / dist); // unit toward remembered target
        Vec3 look = player.m_20252_(partial).m_82541_();
        Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
        // View-relative right; falls back to +X when looking straight up or down
        Vec3 viewRight = look.m_82537_(worldUp);
        // The cross product of look and world-up shrinks to nearly zero when the player looks
        // straight up or down. In that case the right axis falls back to +X, so later
        // normalisation never works on a near-zero vector.
        if (viewRight.m_82556_() < 1.0e-4) {
            viewRight = new Vec3(1.0, 0.0, 0.0);
        } else {
            viewRight = viewRight.m_82541_();
        }
        Vec3 viewUp = viewRight.m_82537_(look).m_82541_();
        // rightSide is true when the talisman sits in the physically right hand. With a
        // right-handed main arm, a main-hand talisman gives true. With a left-handed main arm,
        // only an off-hand talisman gives true.
        boolean rightSide = (player.m_5737_() == HumanoidArm.RIGHT) == hold.mainHand();
        // talisman in the right hand → positive viewRight, left hand → negative
        double sideSign = rightSide ? 1.0 : -1.0;
        // The hand point is 0.58 ahead of the eye, 0.30 to the chosen side and 0.24 below, all
        // along view-relative axes. The trail therefore starts near the visible held item whatever
        // the pitch.
        Vec3 handWorld = eye.m_82549_(look.m_82490_(0.58))
                .m_82549_(viewRight.m_82490_(0.30 * sideSign))
                .m_82549_(viewUp.m_82490_(-0.24));
        // Every trail point is expressed relative to camPos. Start, end and both control points
        // share that origin, and the pose stack from the event draws them in place.
        Vec3 start = handWorld.m_82546_(camPos);
        // Example: a target 20 blocks away gives a 7.5-block trail, while one 4 blocks away gives
        // a 4-block trail that reaches it.
        double length = Math.min(7.5, dist); // trail length capped at 7.5 blocks
        // t grows by 0.05 per tick of the level time (taken modulo 24000), plus a partial-tick
        // share. It therefore advances 1.0 every 20 ticks and drives every animation phase below.
        float t = (mc.f_91073_.m_46467_() % 24000L + partial) * 0.05F;
        // End: slightly above eye height along the target direction; control points bend toward the target
        Vec3 end = eye.m_82546_(camPos).m_82549_(targetDir.m_82490_(length)).m_82520_(0, 0.22, 0);
        // ctrl1 pulls the curve first along the view direction (0.82) and then toward the target
        // (1.18). Its height bobs by ±0.08 around +0.22, so the trail leaves the hand forward
        // before bending toward the target.
        Vec3 ctrl1 = start.m_82549_(look.m_82490_(0.82)).m_82549_(targetDir.m_82490_(1.18))
                .m_82520_(0, 0.22 + Math.sin(t * 1.4) * 0.08, 0);
        // ctrl2 is derived from start, end and the 0.64 factor. It is then pushed 0.45 further
        // toward the target and raised by 0.32 ±0.10, which gives the ribbon a gentle upward arch
        // near its far end.
        Vec3 ctrl2 = start.m_165921_(end, 0.64).m_82549_(targetDir.m_82490_(0.45))
                .m_82520_(0, 0.32 + Math.cos(t * 1.2) * 0.10, 0);
        // orthogonal basis around the trail direction for the spiral offsets
        Vec3 perpA = targetDir.m_82537_(
                Math.abs(targetDir.f_82480_) > 0.92 ? new Vec3(1, 0, 0) : worldUp).m_82541_();
        // perpA and perpB form an orthonormal frame around targetDir for the spiral offsets. When
        // targetDir is within about 23° of vertical (|y| > 0.92), +X replaces world-up as the
        // reference, so the cross product never collapses.
        Vec3 perpB = perpA.m_82537_(targetDir).m_82541_();

        // Billboard axes come from the camera. Right is the negated camera-left vector, so every
        // puff and spark quad faces the viewer.
        Vector3f camLeft = camera.m_252775_();  // camera-left world dir
        Vector3f camUp = camera.m_253028_();    // camera-up world dir
        Vec3 billRight = new Vec3(-camLeft.x(), -camLeft.y(), -camLeft.z());
        Vec3 billUp = new Vec3(camUp.x(), camUp.y(), camUp.z());

        MultiBufferSource.BufferSource source = mc.m_91269_().m_110104_();
        PoseStack.Pose pose = event.getPoseStack().m_85850_();
        // With 44 segments, every tube has 45 sample points. pts and rads are reused by both smoke
        // layers and the three gold fibres, and each loop overwrites every entry before pushTube
        // reads them.
        int segs = 44;
        VertexConsumer mistBuf = source.m_6299_(MistRenderType.MIST_TRANSLUCENT);
        Vec3[] pts = new Vec3[segs + 1];
        float[] rads = new float[segs + 1];

        // 1) 丝带主体：两串慢速缠卷的柔云管
        for (int layer = 0; layer < 2; layer++) {
            // A 2.8-radian phase offset keeps the two smoke layers from twisting in lockstep, so
            // they visibly wind around each other.
            double phase = layer * 2.8;
            for (int i = 0; i <= segs; i++) {
                float u = (float) i / segs;
                Vec3 base = cubicBezier(start, ctrl1, ctrl2, end, u);
                // sin(u·π) is 0 at both ends, so the wobble vanishes at the hand and at the end
                // point. The amplitude peaks mid-trail at 0.10 for layer 0 and 0.16 for layer 1.
                double amp = Math.sin(u * Math.PI) * (0.10 + layer * 0.06); // expand in the middle & clamp at both ends
                double ang = u * 7.4 - t * 1.90 + phase;
                pts[i] = base
                        .m_82549_(perpA.m_82490_(Math.cos(ang + 1.2) * amp))
                        .m_82549_(perpB.m_82490_(Math.sin(ang) * amp));
                // Raising u to the power 0.72 moves the thickest point toward the hand. The sine
                // peaks where u^0.72 = 0.5, that is u ≈ 0.38, where layer 0 has radius (0.055 +
                // 0.25) × 1.12 ≈ 0.34. At both ends the radius is 0.055 × 1.12.
                float taper = (float) Math.sin(Math.pow(u, 0.72) * Math.PI);
                rads[i] = (0.055F + taper * 0.250F) * (layer == 0 ? 1.12F : 0.80F);
            }
            // The layers differ in seed (0.17 vs 0.58) and in alpha (224 vs 174). The thinner
            // second layer reads as a fainter inner strand.
            pushTube(pose, mistBuf, pts, rads, 10,0.17F + layer * 0.41F, MODE_TRAIL_SMOKE, 0,
                    layer == 0 ? 224 : 174);
        }

        // 2) 跟随烟团：沿丝带向上浮散的云团 billboard
        for (int i = 0; i < 16; i++) {
            // Sixteen puffs start 1/16 apart along the curve and scroll with t × 0.14, so the
            // whole group drifts from hand to target over time.
            float u = Mth.m_14187_(i / 16.0F + t * 0.14F);
            Vec3 base = cubicBezier(start, ctrl1, ctrl2, end, u);
            double drift = Math.sin(i * 4.3 + t * 1.3) * 0.20 * u;
            Vec3 pos = base.m_82549_(perpA.m_82490_(drift))
                    .m_82520_(0, 0.05 + u * 0.22 + Math.cos(i * 2.1 + t) * 0.07, 0);
            // The puff alpha follows sin(u·π) × 0.34 and peaks at about 86 out of 255 mid-trail.
            // Puffs at the ends fall to 1 or below and are dropped by billboardQuad.
            float envA = (float) Math.sin(u * Math.PI) * 0.34F;
            billboardQuad(pose, mistBuf, pos, billRight, billUp, 0.22F + u * 0.23F,
                    i / 16.0F, MODE_CLOUD_PUFF, 148, (int) (envA * 255));
        }
        // The translucent batch is ended here, before the additive buffer is requested. Smoke and
        // puffs are therefore submitted before the glowing layers drawn over them.
        source.m_109912_(MistRenderType.MIST_TRANSLUCENT);

        // 3) 三条快速扭转的金色细螺旋管
        VertexConsumer addBuf = source.m_6299_(MistRenderType.MIST_ADDITIVE);
        for (int f = 0; f < 3; f++) {
            // The three fibres start a third of a turn apart, offset by 0.5 radians. Each also has
            // its own twist rate from f, so they never realign.
            double phase = f / 3.0 * 6.2831855F + 0.5;
            for (int i = 0; i <= segs; i++) {
                float u = (float) i / segs;
                Vec3 base = cubicBezier(start, ctrl1, ctrl2, end, u);
                // Fibre 2 is the inner strand, with a smaller spiral amplitude (0.06 vs 0.14) and
                // a thinner radius below.
                double amp = Math.sin(u * Math.PI) * (f == 2 ? 0.06 : 0.14);
                double ang = u * (9.5 + f * 1.8) - t * (2.60 + f * 0.30) + phase;
                pts[i] = base
                        .m_82549_(perpA.m_82490_(Math.cos(ang) * amp))
                        .m_82549_(perpB.m_82490_(Math.sin(ang) * amp));
                float envR = (float) Math.sin(u * Math.PI);
                // Example radii: fibres 0 and 1 run from 0.023 at the ends to 0.053 in the middle,
                // and fibre 2 runs from 0.015 to 0.034.
                rads[i] = (f == 2 ? 0.015F : 0.023F) + envR * (f == 2 ? 0.019F : 0.030F);
            }
            pushTube(pose, addBuf, pts, rads, 8, 0.52F + f * 0.23F, MODE_GOLD_TUBE, 0,
                    f == 2 ? 198 : 244);
        }

        // 4. 尘光：沿丝带飘散、亮度脉动的星点光屑
        for (int i = 0; i < 32; i++) {
            // Speeds cycle through five values, 0.19, 0.22, 0.25, 0.28 and 0.31, so neighbouring
            // sparks separate as they travel.
            float speed = 0.19F + (i % 5) * 0.03F;
            float u = Mth.m_14187_(i / 32.0F + t * speed);
            Vec3 base = cubicBezier(start, ctrl1, ctrl2, end, u);
            double ang = i * 2.399 + t * 1.8;
            // The orbit radius mixes seven sizes (0.09 to 0.342) and is pinched to zero at both
            // ends by sin(u·π), so sparks converge on the hand and the end point.
            double rad = (0.09 + (i % 7) * 0.042) * Math.sin(u * Math.PI);
            Vec3 pos = base.m_82549_(perpA.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(perpB.m_82490_(Math.sin(ang) * rad))
                    .m_82520_(0, u * 0.15, 0);
            // The second factor flickers between 0.10 and 1.00 at rate 4.0. Combined with the end
            // fade, it makes sparks twinkle independently because of the i × 7.1 offset.
            float a = (float) (Math.sin(u * Math.PI) * (0.55 + 0.45 * Math.sin(i * 7.1 + t * 4.0)));
            float halfSize = 0.042F + (i % 4) * 0.015F;
            billboardQuad(pose, addBuf, pos, billRight, billUp, halfSize, i / 32.0F, MODE_STAR_SPARK,
                    255, (int) (a * 255));
        }

        // 5. 丝带起点（手部）一个脉动的明亮光团
        float pulse = 0.82F + 0.18F * Mth.m_14031_(t * 4.5F);
        // pulse ranges from 0.64 to 1.00, so the hand glow's half-size breathes between about
        // 0.077 and 0.12 blocks at a fixed alpha of 165.
        billboardQuad(pose, addBuf, start, billRight, billUp, 0.12F * pulse, 0.05F,
                MODE_STAR_SPARK, 255, 165);

        // This ends the additive batch so it is drawn within this stage instead of waiting for a
        // later flush of the shared buffer source.
        source.m_109912_(MistRenderType.MIST_ADDITIVE);
    }

    /** 召唤时的灵气涡流：地面法阵 + 云团 + 双层外壳 + 金色螺旋 + 星点；
     *  sinking 时反向旋转，星点由上往下流 */
    public static void vortex(PoseStack poseStack, MultiBufferSource source, float visible,
                              boolean sinking, float gameTime, float alpha) {
        // This path draws in the caller's pose space, centred on the local origin with y up.
        // visible is the summon progress, gameTime drives the animation and alpha scales every
        // opacity.
        if (TDGShaders.spiritMist() == null || !ClientPreferences.MIST.get()) {
            return;
        }
        // The seal finishes revealing at visible 0.34. For example, visible 0.17 gives a
        // sealReveal of 0.5.
        float sealReveal = Mth.m_14036_(visible / 0.34F, 0.0F, 1.0F);
        // shockPhase stays at 0 until visible reaches 0.08 and reaches 1 at 0.73. Example: visible
        // 0.405 gives 0.5.
        float shockPhase = Mth.m_14036_((visible - 0.08F) / 0.65F, 0.0F, 1.0F);
        // vortexPower comes from visible × π and scales the cloud spread, shell size and opacities
        // below.
        float vortexPower = Mth.m_14031_(visible * 3.1415927F);
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        // Billboard axes are built from the current camera in the same way as in trail, because
        // the caller's pose stack does not supply them.
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f camLeft = camera.m_252775_();
        Vector3f camUp = camera.m_253028_();
        Vec3 billRight = new Vec3(-camLeft.x(), -camLeft.y(), -camLeft.z());
        Vec3 billUp = new Vec3(camUp.x(), camUp.y(), camUp.z());
        // Sinking reverses every spin term and writes 255 instead of 0 into the extra/direction
        // byte, so the shaders can mirror their own motion.
        float spinDir = sinking ? -1.0F : 1.0F;
        int dirByte = sinking ? 255 : 0;
        float t = gameTime * 0.05F;
        // The seal is the only part that needs summonSeal(). When it is null the seal is skipped
        // and the rest still draws.
        if (TDGShaders.summonSeal() != null) {
            VertexConsumer sealBuf = source.m_6299_(MistRenderType.SUMMON_SEAL);
            // A half-size of 2.05 gives a 4.1-block square just above the ground at y 0.03.
            emitSealQuad(matrix, sealBuf, 2.05F, 0.03F, sealReveal,
                    dirByte, shockPhase, alpha);
        }
        VertexConsumer mistBuf = source.m_6299_(MistRenderType.MIST_TRANSLUCENT);
        int cloudCount = 10;
        for (int i = 0; i < cloudCount; i++) {
            double ang = (double) i / cloudCount * 6.2831855F + t * 0.72 * spinDir;
            // Example with vortexPower 1 and i = 2: expand = 0.42 + 1.10 + 0.28 = 1.80. The i % 3
            // and i % 2 terms stagger the ring radially and vertically.
            double expand = 0.42 + vortexPower * 1.10 + (i % 3) * 0.14;
            double cy = 0.18 + vortexPower * 0.22 + (i % 2) * 0.08;
            float halfSize = 0.46F + vortexPower * 0.30F;
            float cAlpha = (0.24F + vortexPower * 0.54F) * alpha;
            billboardQuad(pose, mistBuf,
                    new Vec3(Math.cos(ang) * expand, cy, Math.sin(ang) * expand),
                    billRight, billUp, halfSize, (float) i / cloudCount,
                    MODE_CLOUD_PUFF, 192, (int) (cAlpha * 255));
        }
        // Outer shell height runs from 1.35 at zero power to 3.0 at full power. The inner shell
        // uses 90% of it.
        float hOuter = 1.35F + vortexPower * 1.65F;
        float opOuter = (0.22F + vortexPower * 0.68F) * alpha;
        // Two nested shells with different seeds (0.19 and 0.63) and sizes. The inner one is drawn
        // at 82% of the outer opacity.
        pushVortexShell(pose, mistBuf, 0.54F + vortexPower * 0.22F, 1.05F + vortexPower * 0.52F,
                hOuter, 28, 14, 0.19F, dirByte, (int) (opOuter * 255), t);
        pushVortexShell(pose, mistBuf, 0.38F + vortexPower * 0.12F, 0.74F + vortexPower * 0.36F,
                hOuter * 0.9F, 24, 12, 0.63F, dirByte, (int) (opOuter * 0.82F * 255), t);
        VertexConsumer addBuf = source.m_6299_(MistRenderType.MIST_ADDITIVE);
        int segs = 60;
        Vec3[] pts = new Vec3[segs + 1];
        float[] rads = new float[segs + 1];
        // Two helices start half a turn apart, at 0.5 and π + 0.5.
        for (int h = 0; h < 2; h++) {
            double baseA = h * Math.PI + 0.5;
            for (int i = 0; i <= segs; i++) {
                float u = (float) i / segs;
                // spinDir multiplies the whole angle term, including the u × 10.6 winding. A
                // sinking vortex therefore twists the opposite way instead of only rotating
                // backwards.
                double ang = baseA + (u * 10.6 + t * 2.6) * spinDir;
                // The helix widens from 0.44 at the base to about 1.38 at the top, with a ±0.06
                // ripple over one period of u.
                double rad = 0.44 + u * 0.94 + Math.sin(u * 6.2831855F) * 0.06;
                double y = 0.06 + u * 2.95;
                pts[i] = new Vec3(Math.cos(ang) * rad, y, Math.sin(ang) * rad);
                rads[i] = 0.016F + Mth.m_14031_(u * 3.1415927F) * 0.036F;
            }
            // The 0.28 + 0.86 × power term is bounded to 1 before alpha is applied. At full power
            // and alpha 1 it reaches 255.
            int op = (int) (Mth.m_14036_(0.28F + vortexPower * 0.86F, 0.0F, 1.0F)
                    * alpha * 255);
            pushTube(pose, addBuf, pts, rads, 8, 0.62F + h * 0.29F, MODE_GOLD_TUBE, 0, op);
        }
        int sparkCount = 40;
        for (int i = 0; i < sparkCount; i++) {
            float raw = Mth.m_14187_(i / (float) sparkCount + t * (0.22F + (i % 4) * 0.05F));
            // A sinking vortex reverses u, so sparks run from the top toward the base instead of
            // rising.
            float u = sinking ? 1.0F - raw : raw;   // sinking 时由上往下流
            double ang = i * 2.399 + t * (1.2 + (i % 3) * 0.4) * spinDir;
            // By operator precedence, the i % 7 spread is scaled by (0.65 + 0.6u) and then added
            // to 0.38. The radius therefore ranges from 0.38 to about 1.73 at the top.
            double rad = 0.38 + (i % 7) * 0.18 * (0.65 + u * 0.60);
            double y = 0.08 + u * 3.05;
            float a = Mth.m_14031_(u * 3.1415927F)
                    * (0.35F + vortexPower * 0.65F) * alpha;
            float halfSize = 0.04F + (i % 4) * 0.015F;
            billboardQuad(pose, addBuf, new Vec3(Math.cos(ang) * rad, y, Math.sin(ang) * rad),
                    billRight, billUp, halfSize, (float) i / sparkCount, MODE_STAR_SPARK, 255,
                    (int) (a * 255));
        }
    }

    /** 常驻的小型云丛：淡法阵 + 云团 + 外壳 + 单条螺旋 + 星点 */
    public static void idleCloud(PoseStack poseStack, MultiBufferSource source, float gameTime,
                                 float alpha) {
        if (TDGShaders.spiritMist() == null || !ClientPreferences.MIST.get()) {
            return;
        }
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f camLeft = camera.m_252775_();
        Vector3f camUp = camera.m_253028_();
        Vec3 billRight = new Vec3(-camLeft.x(), -camLeft.y(), -camLeft.z());
        Vec3 billUp = new Vec3(camUp.x(), camUp.y(), camUp.z());
        float t = gameTime * 0.05F;
        if (TDGShaders.summonSeal() != null) {
            VertexConsumer sealBuf = source.m_6299_(MistRenderType.SUMMON_SEAL);
            // The idle seal uses a fixed reveal of 0.56, direction 0 and shock 1.0 at 30% of
            // alpha. It is a static, faint version of the summon seal.
            emitSealQuad(matrix, sealBuf, 1.55F, 0.03F, 0.56F, 0, 1.0F,
                    alpha * 0.30F);
        }
        VertexConsumer mistBuf = source.m_6299_(MistRenderType.MIST_TRANSLUCENT);
        int cloudCount = 6;
        for (int i = 0; i < cloudCount; i++) {
            // Six puffs circle slowly (t × 0.35). Their radius and height breathe by 0.09 and 0.05
            // with per-puff offsets from i.
            double ang = (double) i / cloudCount * 6.2831855F + t * 0.35;
            double rad = 0.52 + 0.09 * Math.sin(t * 1.6 + i);
            double cy = 0.20 + 0.05 * Math.sin(t * 2.0 + i);
            billboardQuad(pose, mistBuf, new Vec3(Math.cos(ang) * rad, cy, Math.sin(ang) * rad),
                    billRight, billUp, 0.40F, (float) i / cloudCount, MODE_CLOUD_PUFF, 192,
                    (int) (98 * alpha));
        }
        // One shell with direction byte 0 and fixed sizes. Only its alpha (82 × alpha) follows the
        // caller.
        pushVortexShell(pose, mistBuf, 0.58F, 0.88F, 1.55F, 24, 12, 0.19F, 0,
                (int) (82 * alpha), t);
        VertexConsumer addBuf = source.m_6299_(MistRenderType.MIST_ADDITIVE);
        int segs = 48;
        Vec3[] pts = new Vec3[segs + 1];
        float[] rads = new float[segs + 1];
        for (int i = 0; i <= segs; i++) {
            float u = (float) i / segs;
            double ang = 0.5 + u * 10.6 + t * 2.2;
            double rad = 0.56 + Math.sin(u * Math.PI) * 0.22;
            double y = 0.08 + u * 1.5;
            pts[i] = new Vec3(Math.cos(ang) * rad, y, Math.sin(ang) * rad);
            rads[i] = 0.015F + Mth.m_14031_(u * 3.1415927F) * 0.030F;
        }
        // A single helix climbs 1.5 blocks with about 1.7 turns (10.6 radians) and bulges by 0.22
        // at mid-height.
        pushTube(pose, addBuf, pts, rads, 8, 0.62F, MODE_GOLD_TUBE, 0, (int) (132 * alpha));
        int sparks = 18;
        for (int i = 0; i < sparks; i++) {
            float u = Mth.m_14187_(i / (float) sparks + t * (0.20F + (i % 4) * 0.04F));
            double ang = i * 2.399 + t * (1.1 + (i % 3) * 0.35);
            double rad = 0.36 + (i % 6) * 0.14 * (0.65 + u * 0.55);
            double y = 0.10 + u * 2.0;
            // Spark alpha peaks at 0.6 × alpha mid-column and fades at the base and top.
            float a = Mth.m_14031_(u * 3.1415927F) * 0.60F * alpha;
            float halfSize = 0.036F + (i % 3) * 0.014F;
            billboardQuad(pose, addBuf, new Vec3(Math.cos(ang) * rad, y, Math.sin(ang) * rad),
                    billRight, billUp, halfSize, (float) i / sparks, MODE_STAR_SPARK, 255,
                    (int) (a * 255));
        }
    }

    /**
     * 法球：一团雾 + 发光内核 + 两道绕球游走的金色旋环。
     */
    public static void orb(PoseStack poseStack, MultiBufferSource source, float gameTime) {
        if (TDGShaders.spiritMist() == null || !ClientPreferences.MIST.get()) {
            return;
        }
        PoseStack.Pose pose = poseStack.m_85850_();
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f camLeft = camera.m_252775_();
        Vector3f camUp = camera.m_253028_();
        Vec3 billRight = new Vec3(-camLeft.x(), -camLeft.y(), -camLeft.z());
        Vec3 billUp = new Vec3(camUp.x(), camUp.y(), camUp.z());
        float t = gameTime * 0.05F;
        // The orb sits 0.5 above the caller's pose origin. Mist, core and rings all centre there.
        Vec3 center = new Vec3(0, 0.5, 0);
        VertexConsumer mistBuf = source.m_6299_(MistRenderType.MIST_TRANSLUCENT);
        // The mist puff (half-size 0.42) is drawn translucent under the smaller additive core
        // (0.26), so the core appears to glow inside the haze.
        billboardQuad(pose, mistBuf, center, billRight, billUp, 0.42F, 0.15F, MODE_CLOUD_PUFF, 180, 165);// 金芯氤氲
        VertexConsumer addBuf = source.m_6299_(MistRenderType.MIST_ADDITIVE);
        billboardQuad(pose, addBuf, center, billRight, billUp, 0.26F, 0.62F, MODE_STAR_SPARK, 255, 220);// 实心内核
        // 两道相位相反的金色旋环在球周围游走
        int segs = 28;
        Vec3[] pts = new Vec3[segs + 1];
        float[] rads = new float[segs + 1];
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i <= segs; i++) {
                float u = (float) i / segs;
                // Each ring winds 1.4 turns. s × π puts the second strand on the opposite side at
                // every u.
                double ang = u * 6.2831855F * 1.4 + t * 2.2 + s * Math.PI;
                double rad = 0.22 + 0.18 * Math.sin(u * Math.PI);
                // The rings rise from y 0.275 to 0.725 and widen from 0.22 at the ends to 0.40 at
                // mid-height, wrapping the orb's centre.
                pts[i] = new Vec3(Math.cos(ang) * rad, 0.5 + (u - 0.5) * 0.45, Math.sin(ang) * rad);
                rads[i] = 0.015F + Mth.m_14031_(u * 3.1415927F) * 0.022F;
            }
            pushTube(pose, addBuf, pts, rads, 8, 0.12F + s * 0.41F, MODE_GOLD_TUBE, 0, 195);
        }
    }

    /** 地面法阵 quad：r=显影进度，g=旋向，b=冲击相位，a=不透明度 */
    private static void emitSealQuad(Matrix4f matrix, VertexConsumer sink, float radius, float y,
                                     float reveal, int dirByte, float shockPhase, float opacity) {
        // Each float is scaled to a byte and passed through m_14045_ with bounds 0 and 255, before
        // being sent as red, blue and alpha. dirByte goes through unchanged as green.
        int r = Mth.m_14045_((int) (reveal * 255), 0, 255);
        int b = Mth.m_14045_((int) (shockPhase * 255), 0, 255);
        int a = Mth.m_14045_((int) (opacity * 255), 0, 255);
        // Corners run counter-clockwise in x/z with UVs 0 to 1, so the shader sees the seal as one
        // square texture space. Unlike vertex(), no normal is written here, which matches the
        // separate SUMMON_SEAL format.
        sink.m_252986_(matrix, -radius, y, -radius).m_7421_(0, 0).m_6122_(r, dirByte, b, a).m_5752_();
        sink.m_252986_(matrix, -radius, y, radius).m_7421_(0, 1).m_6122_(r, dirByte, b, a).m_5752_();
        sink.m_252986_(matrix, radius, y, radius).m_7421_(1, 1).m_6122_(r, dirByte, b, a).m_5752_();
        sink.m_252986_(matrix, radius, y, -radius).m_7421_(1, 0).m_6122_(r, dirByte, b, a).m_5752_();
    }

    /** 管状几何：沿 points 生成 radialSegs 面的圆截面（平行传输系）；
     *  seed、mode、extra、alpha 经顶点色传给 shader。 */
    private static void pushTube(PoseStack.Pose pose, VertexConsumer sink, Vec3[] points,
                                 float[] radii, int radialSegs, float seed, int modeByte,
                                 int extraByte, int alphaByte) {
        int n = points.length;
        // A single point cannot form a segment. An alpha byte of 1 or less would be invisible, so
        // no vertices are emitted in either case.
        if (n < 2 || alphaByte <= 1) {
            return;
        }
        int rByte = Mth.m_14045_((int) (seed * 255), 0, 255);
        int aByte = Mth.m_14045_(alphaByte, 0, 255);
        // 切线
        double[] tx = new double[n], ty = new double[n], tz = new double[n];
        for (int i = 0; i < n; i++) {
            // Interior tangents use central differences. The first and last points use one-sided
            // differences because their index is clamped.
            Vec3 prev = points[Math.max(0, i - 1)];
            Vec3 next = points[Math.min(n - 1, i + 1)];
            double dx = next.f_82479_ - prev.f_82479_;
            double dy = next.f_82480_ - prev.f_82480_;
            double dz = next.f_82481_ - prev.f_82481_;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // If neighbouring points coincide, the tangent defaults to +Y, so normalisation never
            // divides by zero.
            if (len < 1.0e-6) {
                tx[i] = 0;
                ty[i] = 1;
                tz[i] = 0;
            } else {
                tx[i] = dx / len;
                ty[i] = dy / len;
                tz[i] = dz / len;
            }
        }
        // 初始法线：参考轴叉切线
        double rx = Math.abs(ty[0]) > 0.9 ? 1 : 0;
        double ry = Math.abs(ty[0]) > 0.9 ? 0 : 1;
        double rz = 0;
        double nx = ty[0] * rz - tz[0] * ry;
        double ny = tz[0] * rx - tx[0] * rz;
        double nz = tx[0] * ry - ty[0] * rx;
        double nl = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (nl < 1.0e-6) {
            nx = 1;
            ny = 0;
            nz = 0;
        } else {
            nx /= nl;
            ny /= nl;
            nz /= nl;
        }
        // Example: 10 radial segments give 11 vertices per ring. The extra vertex repeats the
        // first position with v = 1, so the around-the-tube coordinate runs from 0 to 1 without
        // wrapping back at the seam.
        int ringStride = radialSegs + 1;   // 每环首尾各一个重复顶点
        float[] px = new float[n * ringStride], py = new float[n * ringStride], pz = new float[n * ringStride];
        float[] rnx = new float[n * ringStride], rny = new float[n * ringStride], rnz = new float[n * ringStride];
        for (int i = 0; i < n; i++) {
            // Removing the new tangent's component from the previous normal and renormalising
            // carries the frame along the curve with minimal twist. Rings therefore do not spin or
            // pinch as the tangent turns. When the remainder is nearly zero, the previous normal
            // is kept unnormalised.
            if (i > 0) { // 平行传输：从前一截面法线投影到新切面
                double dot = nx * tx[i] + ny * ty[i] + nz * tz[i];
                nx -= tx[i] * dot;
                ny -= ty[i] * dot;
                nz -= tz[i] * dot;
                nl = Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (nl > 1.0e-6) {
                    nx /= nl;
                    ny /= nl;
                    nz /= nl;
                }
            }
            // The binormal is tangent × normal. Together with the normal it spans each ring's
            // plane, and ring vertices sit at cos·normal + sin·binormal scaled by that point's
            // radius.
            double bx = ty[i] * nz - tz[i] * ny; // 副法线
            double by = tz[i] * nx - tx[i] * nz;
            double bz = tx[i] * ny - ty[i] * nx;
            Vec3 c = points[i];
            float rad = radii[i];
            int base = i * ringStride;
            for (int j = 0; j <= radialSegs; j++) {
                double ang = (double) j / radialSegs * 6.2831855F;
                double ca = Math.cos(ang), sa = Math.sin(ang);
                double vnx = nx * ca + bx * sa;
                double vny = ny * ca + by * sa;
                double vnz = nz * ca + bz * sa;
                int idx = base + j;
                px[idx] = (float) (c.f_82479_ + vnx * rad);
                py[idx] = (float) (c.f_82480_ + vny * rad);
                pz[idx] = (float) (c.f_82481_ + vnz * rad);
                rnx[idx] = (float) vnx;
                rny[idx] = (float) vny;
                rnz[idx] = (float) vnz;
            }
        }
        // 四边形带：u 沿管长，v 绕圆周
        for (int i = 0; i < n - 1; i++) {
            // u runs from 0 at the first point to 1 at the last. With the mode byte, this lets the
            // shader fade or scroll along the tube's length.
            float u0 = i / (float) (n - 1);
            float u1 = (i + 1) / (float) (n - 1);
            int row0 = i * ringStride;
            int row1 = (i + 1) * ringStride;
            for (int j = 0; j < radialSegs; j++) {
                float v0 = j / (float) radialSegs;
                float v1 = (j + 1) / (float) radialSegs;
                int i00 = row0 + j, i10 = row1 + j, i11 = row1 + j + 1, i01 = row0 + j + 1;
                vertex(pose, sink, px[i00], py[i00], pz[i00], rnx[i00], rny[i00], rnz[i00], u0, v0, rByte, modeByte, extraByte, aByte);
                vertex(pose, sink, px[i10], py[i10], pz[i10], rnx[i10], rny[i10], rnz[i10], u1, v0, rByte, modeByte, extraByte, aByte);
                vertex(pose, sink, px[i11], py[i11], pz[i11], rnx[i11], rny[i11], rnz[i11], u1, v1, rByte, modeByte, extraByte, aByte);
                vertex(pose, sink, px[i01], py[i01], pz[i01], rnx[i01], rny[i01], rnz[i01], u0, v1, rByte, modeByte, extraByte, aByte);
            }
        }
    }

    /** 涡流外壳：半径由 baseR 渐变到 topR，带随时间起伏的波纹；法线为近似的锥面法线，mode 恒为 MODE_VORTEX_SHELL，b 通道传旋向 */
    private static void pushVortexShell(PoseStack.Pose pose, VertexConsumer sink, float baseR,
                                        float topR, float height, int radialSegs, int heightSegs,
                                        float seed, int dirByte, int alphaByte, float t) {
        // Shells with an alpha of 1 or less, or a height of 0.05 or less, are skipped. The height
        // rule also keeps the slope below from being taken over an almost-zero height.
        if (alphaByte <= 1 || height <= 0.05F) {
            return;
        }
        int rByte = Mth.m_14045_((int) (seed * 255), 0, 255);
        int aByte = Mth.m_14045_(alphaByte, 0, 255);
        // dr is the radius change per unit height. The 0.01 floor only matters for tiny heights,
        // which the check above already excludes.
        float dr = (topR - baseR) / Math.max(0.01F, height); // 轴向半径斜率（法线用）
        int ringStride = radialSegs + 1;
        int rows = heightSegs + 1;
        float[] px = new float[rows * ringStride], py = new float[rows * ringStride], pz = new float[rows * ringStride];
        float[] rnx = new float[rows * ringStride], rny = new float[rows * ringStride], rnz = new float[rows * ringStride];
        for (int i = 0; i <= heightSegs; i++) {
            float u = i / (float) heightSegs;
            float y = 0.04F + u * height;
            // The exponent 1.15 makes the widening slightly back-loaded. The travelling ripple's
            // amplitude is 0.07 × u, so the base ring stays round while the top wobbles by up to
            // 0.07.
            float flare = baseR + (topR - baseR) * (float) Math.pow(u, 1.15)
                    + Mth.m_14031_(u * 6.2831855F - t * 1.4F) * 0.07F * u;
            int base = i * ringStride;
            for (int j = 0; j <= radialSegs; j++) {
                double ang = (double) j / radialSegs * 6.2831855F;
                float ca = (float) Math.cos(ang);
                float sa = (float) Math.sin(ang);
                // The normal (cos, −dr, sin) is the ideal cone normal, normalised, and ignores the
                // ripple. A shell that widens upwards gets normals tilted downwards.
                float nl = Mth.m_14116_(ca * ca + dr * dr + sa * sa);
                int idx = base + j;
                px[idx] = ca * flare;
                py[idx] = y;
                pz[idx] = sa * flare;
                rnx[idx] = ca / nl;
                rny[idx] = -dr / nl;
                rnz[idx] = sa / nl;
            }
        }
        for (int i = 0; i < heightSegs; i++) {
            float u0 = i / (float) heightSegs;
            float u1 = (i + 1) / (float) heightSegs;
            int row0 = i * ringStride;
            int row1 = (i + 1) * ringStride;
            for (int j = 0; j < radialSegs; j++) {
                float v0 = j / (float) radialSegs;
                float v1 = (j + 1) / (float) radialSegs;
                int i00 = row0 + j, i10 = row1 + j, i11 = row1 + j + 1, i01 = row0 + j + 1;
                // The extra channel carries dirByte, so the shell shader knows the spin direction
                // for each vertex.
                vertex(pose, sink, px[i00], py[i00], pz[i00], rnx[i00], rny[i00], rnz[i00], u0, v0, rByte, MODE_VORTEX_SHELL, dirByte, aByte);
                vertex(pose, sink, px[i10], py[i10], pz[i10], rnx[i10], rny[i10], rnz[i10], u1, v0, rByte, MODE_VORTEX_SHELL, dirByte, aByte);
                vertex(pose, sink, px[i11], py[i11], pz[i11], rnx[i11], rny[i11], rnz[i11], u1, v1, rByte, MODE_VORTEX_SHELL, dirByte, aByte);
                vertex(pose, sink, px[i01], py[i01], pz[i01], rnx[i01], rny[i01], rnz[i01], u0, v1, rByte, MODE_VORTEX_SHELL, dirByte, aByte);
            }
        }
    }

    /**
     * The four Bernstein weights always sum to 1. t = 0 returns start and t = 1 returns end, which
     * is why the trail's ends sit exactly on the hand and on the end point.
     */
    private static Vec3 cubicBezier(Vec3 start, Vec3 ctrl1, Vec3 ctrl2, Vec3 end, float t) {
        float inv = 1.0F - t;
        double b0 = inv * inv * inv;
        double b1 = 3.0 * inv * inv * t;
        double b2 = 3.0 * inv * t * t;
        double b3 = t * t * t;
        return new Vec3(
                start.f_82479_ * b0 + ctrl1.f_82479_ * b1 + ctrl2.f_82479_ * b2 + end.f_82479_ * b3,
                start.f_82480_ * b0 + ctrl1.f_82480_ * b1 + ctrl2.f_82480_ * b2 + end.f_82480_ * b3,
                start.f_82481_ * b0 + ctrl1.f_82481_ * b1 + ctrl2.f_82481_ * b2 + end.f_82481_ * b3);
    }

    /** 朝向相机的 quad：seed 写入 r 通道，alpha 过低时不绘制 */
    private static void billboardQuad(PoseStack.Pose pose, VertexConsumer sink, Vec3 center,
                                      Vec3 right, Vec3 up, float radius, float seed, int modeByte,
                                      int extraByte, int alpha) {
        // The seed in the range 0 to 1 is scaled to the red byte. Alpha is bounded before the
        // visibility check, so any value of 1 or less, including negatives, emits nothing.
        int r = Mth.m_14045_((int) (seed * 255), 0, 255);
        int aByte = Mth.m_14045_(alpha, 0, 255);
        if (aByte <= 1) {
            return;
        }
        // radius is a half-size: the quad spans 2 × radius along both the camera-right and
        // camera-up axes.
        Vec3 rx = right.m_82490_(radius);
        Vec3 uy = up.m_82490_(radius);
        Vec3 corner0 = center.m_82546_(rx).m_82546_(uy);
        Vec3 corner1 = center.m_82546_(rx).m_82549_(uy);
        Vec3 corner2 = center.m_82549_(rx).m_82549_(uy);
        Vec3 corner3 = center.m_82549_(rx).m_82546_(uy);
        // All billboard corners carry a fixed +Y normal. Their UVs go around the square from (0,0)
        // to (1,0) in the same winding as the corners.
        vertex(pose, sink, (float) corner0.f_82479_, (float) corner0.f_82480_, (float) corner0.f_82481_, 0, 1, 0, 0, 0, r, modeByte, extraByte, aByte);
        vertex(pose, sink, (float) corner1.f_82479_, (float) corner1.f_82480_, (float) corner1.f_82481_, 0, 1, 0, 0, 1, r, modeByte, extraByte, aByte);
        vertex(pose, sink, (float) corner2.f_82479_, (float) corner2.f_82480_, (float) corner2.f_82481_, 0, 1, 0, 1, 1, r, modeByte, extraByte, aByte);
        vertex(pose, sink, (float) corner3.f_82479_, (float) corner3.f_82480_, (float) corner3.f_82481_, 0, 1, 0, 1, 0, r, modeByte, extraByte, aByte);
    }

    /**
     * The position goes through the pose's position matrix and the normal through its normal
     * matrix. Local tube and shell normals therefore follow any rotation the caller has pushed.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer sink, float x, float y, float z,
                               float nx, float ny, float nz, float u, float v, int r, int g, int b, int a) {
        sink.m_252986_(pose.m_252922_(), x, y, z)
                .m_7421_(u, v)
                .m_6122_(r, g, b, a) // r=seed · g=mode · b=extra · a=alpha
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
