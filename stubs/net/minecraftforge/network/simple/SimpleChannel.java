/*
 * Stand-in for Forge's SimpleChannel over an in-memory connection: a message crosses as its index
 * byte plus its encoder's bytes, and is decoded and handled as a task on the receiving side's
 * main thread. Messages to a player with no client here are dropped.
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The connection, set by the host: each side's main thread and the server player of this client. */
    public static Executor clientThread, serverThread;
    public static ServerPlayer connectedPlayer;

    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, serverThread, connectedPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.players().contains(connectedPlayer)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, clientThread, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, Executor receiver, ServerPlayer sender) {
        MessageBuilder<M> sent = (MessageBuilder<M>) messages.stream().filter(m -> m.type == message.getClass()).findFirst().orElseThrow();
        if (sent.direction != direction) throw new IllegalStateException(sent.type + " cannot go " + direction);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.writeByte(sent.index);
        sent.encoder.accept(message, out);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        // The encoded bytes never leave the process: the receiving side's executor decodes them
        // and runs the handler, with no network between the two sides.
        receiver.execute(() -> {
            FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            int index = in.readUnsignedByte();
            MessageBuilder<Object> m = (MessageBuilder<Object>) messages.stream().filter(x -> x.index == index).findFirst().orElseThrow();
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            m.consumer.accept(m.decoder.apply(in), () -> context);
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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
            return this;
        }

        public void add() {
            messages.add(this);
        }
    }
}
