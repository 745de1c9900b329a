package server.samurai.forge;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Encoder and decoder pair for a payload, handed to the channel by RegisterPayloadHandlersEvent. */
public record StreamCodec<B, V>(BiConsumer<B, V> encoder, Function<B, V> decoder) {
    public static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>(encoder, decoder);
    }
}
