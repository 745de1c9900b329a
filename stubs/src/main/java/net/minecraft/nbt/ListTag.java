// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Tags of mixed types are accepted here; Minecraft's ListTag refuses one whose type differs.
     */
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    /** type of the elements, 0 when empty */
    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }
    @Override public byte getId() { return TAG_LIST; }
    @Override public ListTag m_6426_() { var copy = new ListTag(); for (var t : list) copy.add(t.m_6426_()); return copy; }
    @Override public String toString() { return list.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(",", "[", "]")); }
}
