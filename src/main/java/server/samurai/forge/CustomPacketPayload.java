package server.samurai.forge;

import net.minecraft.resources.ResourceLocation;

/** Payload type used for the mod's Forge packet registration. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /**
     * Registration passes javaClass to the channel as the message class for this payload.
     */
    record Type<T extends CustomPacketPayload>(ResourceLocation id, Class<T> javaClass) {
    }
}
