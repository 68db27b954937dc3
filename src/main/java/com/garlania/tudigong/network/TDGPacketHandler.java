/*
 * The mod's one network channel. Every packet is registered with its direction, its encode and
 * static decode, and a handler that runs execute on the receiving side's main thread with the
 * sending player on the server and null on the client.
 */
package com.garlania.tudigong.network;

import com.garlania.tudigong.network.packet.client.AddJourneyMapWaypointPacket;
import com.garlania.tudigong.network.packet.client.AddXaeroMapWaypointPacket;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;
import com.garlania.tudigong.network.packet.client.PreviewData;
import com.garlania.tudigong.network.packet.client.SyncBiomeDimensionsPacket;
import com.garlania.tudigong.network.packet.client.SyncStructureDataPacket;
import com.garlania.tudigong.network.packet.server.HandleNpcInteractionPacket;
import com.garlania.tudigong.network.packet.server.HandleSearchPacket;
import com.garlania.tudigong.network.packet.server.RequestPreview;

import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Each message's numeric id comes from its place in register, so client and server must register
 * the same packets in the same order for a given id to mean the same class.
 */
public final class TDGPacketHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server each accept the channel only when the other side's version string equals
     * theirs, so changing PROTOCOL_VERSION makes mismatched sides refuse the connection.
     */
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tudigong", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * Taken and then incremented once per registered message, so register's nine calls get ids 0
     * to 8, from OpenTudiGongDialoguePacket at 0 to RequestPreview at 8.
     */
    private static int id = 0;

    private TDGPacketHandler() {
    }

    /**
     * Inserting a packet in the middle of this list shifts the ids of every later packet.
     */
    public static void register() {
        toClient(OpenTudiGongDialoguePacket.class, OpenTudiGongDialoguePacket::decode);
        toClient(PreviewData.class, PreviewData::decode);
        toClient(SyncBiomeDimensionsPacket.class, SyncBiomeDimensionsPacket::decode);
        toClient(SyncStructureDataPacket.class, SyncStructureDataPacket::decode);
        toClient(AddJourneyMapWaypointPacket.class, AddJourneyMapWaypointPacket::decode);
        toClient(AddXaeroMapWaypointPacket.class, AddXaeroMapWaypointPacket::decode);
        toServer(HandleNpcInteractionPacket.class, HandleNpcInteractionPacket::decode);
        toServer(HandleSearchPacket.class, HandleSearchPacket::decode);
        toServer(RequestPreview.class, RequestPreview::decode);
    }

    /**
     * PLAY_TO_CLIENT messages are handled on the client, where execute receives a null player.
     */
    private static <T extends BasePacket> void toClient(Class<T> type, Function<FriendlyByteBuf, T> decoder) {
        add(type, decoder, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * PLAY_TO_SERVER messages are handled on the server, where execute receives the sending
     * player.
     */
    private static <T extends BasePacket> void toServer(Class<T> type, Function<FriendlyByteBuf, T> decoder) {
        add(type, decoder, NetworkDirection.PLAY_TO_SERVER);
    }

    /**
     * Every type encodes through its own BasePacket.encode and decodes with its static decode.
     * consumerMainThread queues the handler onto the receiving side's main thread, so execute may
     * touch the world and screens without locking.
     */
    private static <T extends BasePacket> void add(Class<T> type, Function<FriendlyByteBuf, T> decoder, NetworkDirection direction) {
        INSTANCE.messageBuilder(type, id++, direction)
                .encoder(BasePacket::encode)
                .decoder(decoder)
                .consumerMainThread((packet, context) -> packet.execute(context.get().getSender()))
                .add();
    }

    public static void sendToServer(BasePacket packet) {
        INSTANCE.sendToServer(packet);
    }

    public static void sendToPlayer(BasePacket packet, ServerPlayer player) {
        // Only this one player's connection receives the packet.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
