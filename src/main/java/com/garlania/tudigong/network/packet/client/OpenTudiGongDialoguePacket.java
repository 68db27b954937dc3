/*
 * Tells the client to open the TudiGong dialogue for an entity id. The message also carries a hurt
 * flag, an optional result text, and found and teleport flags, and execute hands the whole record
 * to TudiGongDialogueScreen.open.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.client.screen.TudiGongDialogueScreen;
import com.garlania.tudigong.network.BasePacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record OpenTudiGongDialoguePacket(int entityId, boolean fromHurt, @Nullable Component result, boolean found, boolean canTeleport) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.entityId);
        buffer.writeBoolean(this.fromHurt);
        // result is nullable and is written through m_236821_, which decode pairs with m_236868_.
        buffer.m_236821_(result, FriendlyByteBuf::m_130083_);
        buffer.writeBoolean(found);
        buffer.writeBoolean(canTeleport);
    }

    public static OpenTudiGongDialoguePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates these arguments left to right, so the reads follow encode's write order;
        // reordering the record components or the writes breaks the match.
        return new OpenTudiGongDialoguePacket(buffer.m_130242_(), buffer.readBoolean(), buffer.m_236868_(FriendlyByteBuf::m_130238_), buffer.readBoolean(), buffer.readBoolean());
    }

    @Override
    public void execute(@Nullable Player player) {
        TudiGongDialogueScreen.open(this);
    }
}
