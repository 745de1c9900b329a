// Stand-in for DFU's OptionalDynamic: the result of looking a key up in a Dynamic.
package com.mojang.serialization;

import java.util.Optional;
import java.util.stream.Stream;

public class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<T> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<T> delegate) { this.ops = ops; this.delegate = delegate; }
    public Optional<Dynamic<T>> result() { return delegate.result().map(v -> new Dynamic<>(ops, v)); }
    public String asString(String fallback) { return result().map(d -> d.asString(fallback)).orElse(fallback); }
    public Stream<Dynamic<T>> asStream() { return result().map(Dynamic::asStream).orElse(Stream.empty()); }
}
