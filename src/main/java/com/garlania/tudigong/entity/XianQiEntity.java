/*
 * Guide entity that leads an owner toward a target point and can outline a structure's bounds with
 * particles. The four-argument constructor records the target, the owner and the box. On each
 * update, the branch that is not the client particle branch counts down a synced highlight timer
 * and restarts it when the owner nears the box centre. That branch also steers the entity about
 * ten blocks ahead of the owner toward the target, and ends it near the target. The client branch
 * reads the same synced timer to draw particles inside the box. Only the box is saved with the
 * entity.
 */
package com.garlania.tudigong.entity;

import com.garlania.tudigong.TDGConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class XianQiEntity extends PathfinderMob {
    private Vec3 targetPos = Vec3.f_82478_;
    private LivingEntity owner;
    private BoundingBox structureBox;
    /**
     * Synced count of remaining highlight updates; the non-client branch writes it, and the client
     * branch only reads it to decide whether to draw box particles.
     */
    private static final EntityDataAccessor<Integer> HIGHLIGHT_TIMER = SynchedEntityData.m_135353_(XianQiEntity.class, EntityDataSerializers.f_135028_);

    public XianQiEntity(EntityType<? extends PathfinderMob> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        this.f_19794_ = true;
    }

    /**
     * Starts the entity at the owner's position via m_146884_ and keeps the given owner and box
     * references.
     */
    public XianQiEntity(Level pLevel, Vec3 targetPos, LivingEntity owner, BoundingBox boundingBox) {
        this(TDGEntities.XIAN_QI.get(), pLevel);
        this.targetPos = targetPos;
        this.owner = owner;
        m_146884_(owner.m_20182_());
        this.structureBox = boundingBox;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the timer at 0, so no highlight is drawn until the other branch sets it.
        this.f_19804_.m_135372_(HIGHLIGHT_TIMER, 0);
    }

    @Override
    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        if (pCompound.m_128441_("structureBox")) {
            // Expects exactly the six values the save method writes, in the same order; any other
            // length is ignored and structureBox keeps its current value, possibly null.
            int[] coords = pCompound.m_128465_("structureBox");
            if (coords.length == 6) {
                this.structureBox = new BoundingBox(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag pCompound) {
        // Only the box is stored, not owner or targetPos, so a reloaded instance has a null owner
        // unless setOwner is called, and the update then calls m_146870_ on it.
        super.m_7380_(pCompound);
        if (this.structureBox != null) {
            pCompound.m_128385_("structureBox", new int[]{structureBox.m_162395_(), structureBox.m_162396_(), structureBox.m_162398_(), structureBox.m_162399_(), structureBox.m_162400_(), structureBox.m_162401_()});
        }
    }

    public void setTargetPos(Vec3 targetPos) {
        this.targetPos = targetPos;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource pSource, float pAmount) {
        // Any hit whose m_7639_ is a Player triggers m_146870_, and the normal damage handling
        // still runs afterwards.
        if (pSource.m_7639_() instanceof Player) {
            this.m_146870_();
        }
        return super.m_6469_(pSource, pAmount);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.m_21183_()
                .m_22268_(Attributes.f_22276_, 200)
                .m_22268_(Attributes.f_22277_, 24)
                .m_22268_(Attributes.f_22279_, 1)
                .m_22268_(Attributes.f_22285_, 0.1f)
                .m_22268_(Attributes.f_22282_, 0.5f)
                .m_22268_(Attributes.f_22281_, 2);

    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            // 客户端粒子效果
            Vec3 position = this.m_20182_();
            // One particle every update, plus a second kind whenever f_19797_ is a multiple of 20.
            this.m_9236_().m_7106_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_ + 0.5, position.f_82481_, 0, 0, 0);
            if (this.f_19797_ % 20 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123810_, position.f_82479_, position.f_82480_ + 0.5, position.f_82481_, 0, 0, 0);
            }
            // Five particles per update land at random points in the box: each axis adds a random
            // fraction of the extent to the minimum, so minimum 100 and extent 20 gives a value
            // from 100 up to 120.
            if (this.f_19804_.m_135370_(HIGHLIGHT_TIMER) > 0 && structureBox != null) {
                for (int i = 0; i < 5; i++) {
                    double x = structureBox.m_162395_() + this.m_9236_().f_46441_.m_188500_() * structureBox.m_71056_();
                    double y = structureBox.m_162396_() + this.m_9236_().f_46441_.m_188500_() * structureBox.m_71057_();
                    double z = structureBox.m_162398_() + this.m_9236_().f_46441_.m_188500_() * structureBox.m_71058_();
                    this.m_9236_().m_7106_(ParticleTypes.f_175826_, x, y, z, 0, 0, 0);
                }
            }
        } else {
            // The value is read before the decrement, so the restart check below fires only if the
            // timer was already 0 at the start of this update; from 1 it drops to 0, and restarts
            // on the next update.
            int highlightTime = this.f_19804_.m_135370_(HIGHLIGHT_TIMER);
            if (highlightTime > 0) {
                this.f_19804_.m_135381_(HIGHLIGHT_TIMER, highlightTime - 1);
            }
            // Every 40 updates plays one of two sounds picked at random, at volume 1 and pitch 1.
            if (this.f_19797_ % 40 == 0) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.f_19796_.m_188499_() ? SoundEvents.f_144054_ : SoundEvents.f_144049_, SoundSource.BLOCKS, 1, 1);
            }

            if (this.owner == null) {
                this.m_146870_();
                return;
            }

            // 靠近时自动高亮结构
            if (highlightTime == 0 && structureBox != null) {
                Vec3 structureCenter = Vec3.m_82512_(structureBox.m_162394_());
                // Squared distances are compared, so a configured 32 blocks becomes 1024.
                if (owner.m_20182_().m_82557_(structureCenter) < Math.pow(TDGConfig.HIGHLIGHT_DISTANCE_BLOCKS.get(), 2)) {
                    this.f_19804_.m_135381_(HIGHLIGHT_TIMER, TDGConfig.HIGHLIGHT_DURATION_TICKS.get());
                }
            }

            // The goal sits 10 blocks from the owner's eye toward the target: eye (0,64,0) and
            // target (100,64,0) give goal (10,64,0), and dir points from this entity to that goal.
            Vec3 totalDir = targetPos.m_82546_(owner.m_146892_()).m_82541_();
            Vec3 goalPos = owner.m_146892_().m_82549_(totalDir.m_82490_(10));
            Vec3 dir = goalPos.m_82546_(this.m_20182_()).m_82541_();

            // Under 3 blocks from the owner, dir scaled by 0.25 goes to m_20256_, and from 3 up to
            // 5 it is scaled by 0.1. Beyond that, 0.5 is applied only while the entity is farther
            // from the target than the owner is; otherwise nothing is passed.
            double ownerDistance = m_20270_(owner);
            if (ownerDistance < 3) {
                m_20256_(dir.m_82490_(0.25));
            } else if (ownerDistance < 5) {
                m_20256_(dir.m_82490_(0.1));
            } else if (m_20238_(targetPos) > owner.m_20238_(targetPos)) {
                m_20256_(dir.m_82490_(0.5));
            }
            // Beyond 30 blocks it is placed back at the owner's eye position.
            if (m_20270_(owner) > 30) {
                m_146884_(owner.m_146892_());
            }
            // Within the configured target distance (squared again), players in the box from
            // m_82400_(10) around the entity get the tip message, then m_146870_ is called.
            if (m_20238_(targetPos) < Math.pow(TDGConfig.XIANQI_DISCARD_DISTANCE_BLOCKS.get(), 2)) {
                Vec3 center = this.m_20182_();
                this.m_9236_().m_45976_(Player.class, (new AABB(center, center)).m_82400_(10)).forEach((player)
                        -> player.m_5661_(Component.m_237115_("entity.tudigong.xian_qi.tip"), false)
                );
                this.m_146870_();
            }
        }
    }
}
