// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override public DataResult<String> getStringValue(Tag t) { return t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error("Not a string: " + t); }
    @Override public Tag createList(Stream<Tag> values) { var l = new ListTag(); values.forEach(l::add); return l; }
    @Override public DataResult<Stream<Tag>> getStream(Tag t) { return t instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error("Not a list: " + t); }
    @Override public DataResult<Tag> get(Tag t, String key) {
        return t instanceof CompoundTag c && c.contains(key) ? DataResult.success(c.get(key)) : DataResult.error("No key " + key + " in " + t);
    }
    /** a copy of the compound with the key set */
    @Override public Tag set(Tag map, String key, Tag value) { var c = map instanceof CompoundTag m ? m.m_6426_() : new CompoundTag(); c.put(key, value); return c; }
}
