/*
 * The TudiGong NPC. It talks with one partner at a time: the summoner, or a player who
 * right-clicks it while it has none. A player's hit does no damage and opens the hurt dialogue.
 * A synced rise value goes from 0 to 1 over a second after the spawn; once the talk ends for good
 * the leaving flag is set, the value sinks back to 0 and the entity is discarded. The last found
 * search result is kept for the partner until the partner changes.
 */
package com.garlania.tudigong.entity;

import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TudiGongEntity extends PathfinderMob {
    private static final EntityDataAccessor<Float> RISE = SynchedEntityData.m_135353_(TudiGongEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> LEAVING = SynchedEntityData.m_135353_(TudiGongEntity.class, EntityDataSerializers.f_135035_);

    /**
     * A located search target: its display name, dimension, position, the structure's box (null
     * for a biome), and whether the partner may teleport there.
     */
    public record Found(String name, ResourceKey<Level> dimension, BlockPos pos, @Nullable BoundingBox box, boolean canTeleport) {
    }

    private ServerPlayer partner;
    private Found found;
    private float riseO, riseNow;

    public TudiGongEntity(EntityType<? extends PathfinderMob> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.m_21183_()
                .m_22268_(Attributes.f_22276_, 20)
                .m_22268_(Attributes.f_22279_, 0.25f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(RISE, 0f);
        this.f_19804_.m_135372_(LEAVING, false);
    }

    /** The summoner, or a player who right-clicks, becomes the partner and gets the opening dialogue. */
    public void greetSummoner(ServerPlayer player) {
        setPartner(player);
        TDGPacketHandler.sendToPlayer(new OpenTudiGongDialoguePacket(this.m_19879_(), false, null, false, false), player);
    }

    public boolean acceptsSearch(ServerPlayer player) {
        return player == partner && this.m_6084_() && !isLeaving();
    }

    public boolean isPartner(ServerPlayer player) {
        return player == partner;
    }

    public @Nullable Found found() {
        return found;
    }

    /** Called by the search for its partner's reply; null clears an older result. */
    public void setFound(ServerPlayer player, @Nullable Found result) {
        if (player == partner) {
            found = result;
        }
    }

    /** Code 0: the partner walks away and the NPC stays. */
    public void release() {
        partner = null;
        found = null;
    }

    /** The talk ended for good: sink, then go. */
    public void leave() {
        this.f_19804_.m_135381_(LEAVING, true);
    }

    public boolean isLeaving() {
        return this.f_19804_.m_135370_(LEAVING);
    }

    public float getRise(float partialTick) {
        return Mth.m_14179_(partialTick, riseO, riseNow);
    }

    private void setPartner(ServerPlayer player) {
        if (player != partner) {
            found = null;
        }
        partner = player;
    }

    @Override
    protected @NotNull InteractionResult m_6071_(@NotNull Player pPlayer, @NotNull InteractionHand pHand) {
        if (pPlayer instanceof ServerPlayer player && !isLeaving() && (partner == null || partner == player)) {
            greetSummoner(player);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource pSource, float pAmount) {
        if (pSource.m_7639_() instanceof ServerPlayer player && !isLeaving()) {
            TDGPacketHandler.sendToPlayer(new OpenTudiGongDialoguePacket(this.m_19879_(), true, null, false, false), player);
        }
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        riseO = riseNow;
        riseNow = this.f_19804_.m_135370_(RISE);
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (partner != null && (partner.m_213877_() || partner.m_9232_())) {
            release();
        }
        float rise = riseNow + (isLeaving() ? -0.05f : 0.05f);
        this.f_19804_.m_135381_(RISE, Mth.m_14036_(rise, 0f, 1f));
        if (isLeaving() && rise <= 0) {
            this.m_146870_();
        }
    }
}
