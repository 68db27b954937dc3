/*
 * Client-bound Xaero waypoint message carrying a name, a block position and an optional colour
 * string. decode reads the fields in the order encode writes them, and execute passes them to
 * XaeroMapCompat.createWaypoint when the XAERO preference is on and the client fields are set.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.ClientPreferences;
import com.garlania.tudigong.compat.XaeroMapCompat;
import com.garlania.tudigong.network.BasePacket;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record AddXaeroMapWaypointPacket(String name, BlockPos pos, @Nullable String color) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(name);
        buf.m_130064_(pos);
        // A null colour is sent as the text "null", so after decode the receiver holds that
        // string, never null.
        buf.m_130070_(Objects.requireNonNullElse(color, "null"));
    }

    public static AddXaeroMapWaypointPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        BlockPos blockPos = buf.m_130135_();
        String color = buf.m_130277_();
        return new AddXaeroMapWaypointPacket(name, blockPos, color);
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        // The player argument is ignored. Nothing happens unless ClientPreferences.XAERO is on and
        // both Minecraft.m_91087_() fields are non-null.
        if (ClientPreferences.XAERO.get() && Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91073_ != null) {
            XaeroMapCompat.createWaypoint(pos, name, color);
        }
    }
}
