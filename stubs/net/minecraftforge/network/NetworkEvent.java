/* Stand-in for Forge's NetworkEvent: the Context a message handler gets. */
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player on the server, null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Delivery already runs on the receiving side's main thread, so the work runs now. */
        public void enqueueWork(Runnable work) {
            work.run();
        }
    }
}
