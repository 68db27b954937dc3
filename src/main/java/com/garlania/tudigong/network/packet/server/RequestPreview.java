/*
 * Asks the server for a preview snapshot of a structure or biome on behalf of the NPC the screen
 * was opened for. request is the client's number for this ask, echoed in the reply; cancel asks
 * the server to drop the running job with that number. execute hands the sending player and the
 * request to PreviewSampler.handle.
 */
package com.garlania.tudigong.network.packet.server;

import com.garlania.tudigong.network.BasePacket;
import com.garlania.tudigong.preview.PreviewSampler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record RequestPreview(int npc, int request, ResourceLocation resource, boolean structure, boolean cancel) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(npc);
        buffer.m_130130_(request);
        buffer.m_130085_(resource);
        buffer.writeBoolean(structure);
        buffer.writeBoolean(cancel);
    }

    public static RequestPreview decode(FriendlyByteBuf buffer) {
        return new RequestPreview(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130281_(), buffer.readBoolean(), buffer.readBoolean());
    }

    @Override
    public void execute(@Nullable Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            PreviewSampler.handle(serverPlayer, this);
        }
    }
}
