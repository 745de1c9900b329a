// Stand-in for DFU's Dynamic: a value together with the ops that read it.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.stream.Stream;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value; }
    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }

    public OptionalDynamic<T> get(String key) { return new OptionalDynamic<>(ops, ops.get(value, key)); }
    /** The whole value with the key's value replaced by fn's result (as CriticalCompat calls it: fn gives the
     *  new raw value, and the updated raw value comes back); the value itself when the key is absent. */
    public T update(String key, Function<Dynamic<T>, T> fn) {
        return ops.get(value, key).result().map(v -> ops.set(value, key, fn.apply(new Dynamic<>(ops, v)))).orElse(value);
    }
    public Dynamic<T> createList(Stream<Dynamic<T>> values) { return new Dynamic<>(ops, ops.createList(values.map(d -> d.value))); }
    public Stream<Dynamic<T>> asStream() { return ops.getStream(value).result().orElse(Stream.empty()).map(v -> new Dynamic<>(ops, v)); }
    public String asString(String fallback) { return ops.getStringValue(value).result().orElse(fallback); }
}
