// Stand-in for DFU's DynamicOps: how to read and build values of one data format.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    DataResult<String> getStringValue(T input);
    T createList(Stream<T> values);
    DataResult<Stream<T>> getStream(T input);
    DataResult<T> get(T input, String key);
    /** the map with key set to value */
    T set(T map, String key, T value);
}
