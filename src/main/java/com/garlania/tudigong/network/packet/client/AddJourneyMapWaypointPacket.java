/*
 * Client-bound waypoint message carrying a name, a block position and an int colour. The fields
 * are written and read back in one fixed order, and execute adds a JourneyMap waypoint only when
 * the preference and client state allow it.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.compat.JourneyMapCompat;
import com.garlania.tudigong.network.BasePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record AddJourneyMapWaypointPacket(String name, BlockPos pos, int color) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buf) {
        // The write order name, pos, color must match the read order in decode.
        buf.m_130070_(name);
        buf.m_130064_(pos);
        buf.writeInt(color);
    }

    public static AddJourneyMapWaypointPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        BlockPos blockPos = buf.m_130135_();
        int color = buf.readInt();
        return new AddJourneyMapWaypointPacket(name, blockPos, color);
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        // Does nothing unless ClientPreferences.JOURNEY is on and both Minecraft.m_91087_() fields
        // are non-null. The player argument is not used, and the waypoint is tagged with
        // f_91073_.m_46472_().
        if (ClientPreferences.JOURNEY.get() && Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91073_ != null) {
            JourneyMapCompat.createNewWaypoint(name, color, pos, Minecraft.m_91087_().f_91073_.m_46472_());
        }
    }
}
