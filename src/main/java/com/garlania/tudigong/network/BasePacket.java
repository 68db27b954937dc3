/*
 * Contract for packets: encode writes the fields into the buffer, and execute acts on them with a
 * player that may be null.
 */
package com.garlania.tudigong.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface BasePacket {
    void encode(FriendlyByteBuf buffer);

    void execute(@Nullable Player player);
}
