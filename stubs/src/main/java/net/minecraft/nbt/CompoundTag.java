// Stand-in for Minecraft's CompoundTag: named tags. Getters of absent keys return defaults
// (a detached empty compound/list), as the mod's comments describe.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; Minecraft's compound uses a HashMap, so its key and print
     * order can differ.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Tag put(String key, Tag value) { return m_128365_(key, value); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public Tag get(String key) { return m_128423_(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }
    /**
     * Type 99 matches only a tag whose id is 99 here; Minecraft treats 99 as any numeric tag type.
     */
    public boolean contains(String key, int type) { var t = tags.get(key); return t != null && t.getId() == type; }
    public Set<String> m_128431_() { return tags.keySet(); }
    public Set<String> getAllKeys() { return m_128431_(); }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(String key) { return m_128469_(key); }
    /** the stored list when it holds this type (or is empty), else a detached empty list */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public void putString(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public void m_128379_(String key, boolean v) { tags.put(key, NumericTag.ofByte((byte) (v ? 1 : 0))); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public void m_128356_(String key, long v) { tags.put(key, NumericTag.ofLong(v)); }
    public int getInt(String key) { return number(key).intValue(); }
    public void putInt(String key, int v) { tags.put(key, NumericTag.ofInt(v)); }

    @Override public byte getId() { return TAG_COMPOUND; }
    /** deep copy */
    @Override public CompoundTag m_6426_() { var c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.m_6426_())); return c; }
    public CompoundTag copy() { return m_6426_(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
