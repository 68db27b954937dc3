/*
 * Stand-in for Forge's SimpleChannel over an in-memory connection between the host's client and
 * its integrated server. A message is written as its index byte plus its encoder's bytes; the
 * receiving side copies the bytes, decodes them and runs the handler on its main thread (the
 * Executor the host set). Messages to a player with no client here are dropped.
 */
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The connection, set by the host: each side's main thread and the server player of this client. */
    public static Executor clientThread;
    public static Executor serverThread;
    public static ServerPlayer connectedPlayer;

    private record Message<M>(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    public <M> void sendToServer(M message) {
        if (serverThread != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, serverThread, connectedPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player == connectedPlayer && clientThread != null) deliver(message, NetworkDirection.PLAY_TO_CLIENT, clientThread, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, Executor receiver, ServerPlayer sender) {
        Message<M> sent = (Message<M>) messages.stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name));
        if (sent.direction != null && sent.direction != direction) throw new IllegalStateException("Wrong direction for " + sent.type);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.writeByte(sent.index);
        sent.encoder.accept(message, out);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        receiver.execute(() -> {
            FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            int index = in.readUnsignedByte();
            Message<Object> m = (Message<Object>) messages.stream().filter(x -> x.index == index).findFirst().orElseThrow();
            Object decoded = m.decoder.apply(in);
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            m.consumer.accept(decoded, () -> context);
        });
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> consumer.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            messages.add(new Message<>(type, index, direction, encoder, decoder, consumer));
        }
    }
}
