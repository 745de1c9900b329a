// Stand-in for Forge's NetworkEvent: the Context a message handler receives.
package net.minecraftforge.network;

import java.util.List;

public final class NetworkEvent {
    public static final class Context {
        private final NetworkDirection direction;
        private final List<Runnable> work;
        private boolean handled;
        public Context(NetworkDirection direction, List<Runnable> work) { this.direction = direction; this.work = work; }
        /** runs on the receiving side's main thread, after this tick's packets are handled */
        public void enqueueWork(Runnable task) { work.add(task); }
        public void setPacketHandled(boolean value) { handled = value; }
    }
}
