/*
 * Tells the server how a talk with the NPC ended: 0 closes it and frees the NPC, 2 means the player
 * went on to a search, 3 (Continue) and 4 (Teleport) end it for good. After a found search, 3 sends
 * a guide toward the target, gives a geomancy talisman bound to it and the map waypoints, and 4
 * moves the player onto the target's surface when that result allowed it (below the ceiling in a
 * level that has one); 4 is refused otherwise.
 * Packets from anyone but the NPC's partner are ignored.
 */
package com.garlania.tudigong.network.packet.server;

import com.garlania.tudigong.TuDiGongMod;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.entity.XianQiEntity;
import com.garlania.tudigong.item.custom.GeomancyTalismanItem;
import com.garlania.tudigong.network.BasePacket;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.AddJourneyMapWaypointPacket;
import com.garlania.tudigong.network.packet.client.AddXaeroMapWaypointPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record HandleNpcInteractionPacket(int entityId, int code) implements BasePacket {
    private static final int WAYPOINT_COLOR = 0xE0B84A;

    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(code);
    }

    public static HandleNpcInteractionPacket decode(FriendlyByteBuf buffer) {
        return new HandleNpcInteractionPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        if (!(playerEntity instanceof ServerPlayer player)
                || !(player.m_9236_().m_6815_(entityId) instanceof TudiGongEntity npc)
                || !npc.isPartner(player) || npc.isLeaving()) {
            return;
        }
        TudiGongEntity.Found found = npc.found();
        switch (code) {
            case 0 -> npc.release();
            case 3 -> {
                if (found != null) {
                    guide(player, found);
                }
                npc.leave();
            }
            case 4 -> {
                if (found == null || !found.canTeleport()) {
                    return;
                }
                ServerLevel level = player.f_8924_.m_129880_(found.dimension());
                if (level == null) {
                    return;
                }
                int x = found.pos().m_123341_();
                int z = found.pos().m_123343_();
                int y = level.m_6042_().f_63856_() ? landing(level, found.pos()) : level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
                npc.leave();
            }
            default -> {
            }
        }
    }

    /**
     * Below a ceiling: the height in the target's column nearest to the target's where a player can
     * stand (a block below that blocks motion, feet and head free of blocks and fluids); the
     * target's own height where the column has none.
     */
    private static int landing(ServerLevel level, BlockPos target) {
        int best = target.m_123342_(), nearest = Integer.MAX_VALUE;
        for (int y = level.m_141937_() + 1; y < level.m_141937_() + level.m_143344_() - 1; y++) {
            BlockPos feet = new BlockPos(target.m_123341_(), y, target.m_123343_());
            int distance = Math.abs(y - target.m_123342_());
            if (distance < nearest && level.m_8055_(feet.m_7918_(0, -1, 0)).m_280555_() && free(level, feet) && free(level, feet.m_6630_(1))) {
                best = y;
                nearest = distance;
            }
        }
        return best;
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_280555_() && state.m_60819_().m_76178_();
    }

    private static void guide(ServerPlayer player, TudiGongEntity.Found found) {
        ServerLevel level = player.m_284548_();
        level.m_7967_(new XianQiEntity(level, Vec3.m_82512_(found.pos()), player, found.box()));
        player.m_36356_(GeomancyTalismanItem.bind(new ItemStack(TuDiGongMod.GEOMANCY_TALISMAN.get()), found.dimension(), found.pos(), found.name()));
        TDGPacketHandler.sendToPlayer(new AddJourneyMapWaypointPacket(found.name(), found.pos(), WAYPOINT_COLOR), player);
        TDGPacketHandler.sendToPlayer(new AddXaeroMapWaypointPacket(found.name(), found.pos(), null), player);
    }
}
