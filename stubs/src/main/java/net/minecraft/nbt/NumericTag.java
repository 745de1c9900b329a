// Stand-in for Minecraft's numeric tags (byte, int, long, float, double) as one class keyed by type id.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public static NumericTag ofByte(byte v) { return new NumericTag(TAG_BYTE, v); }
    public static NumericTag ofInt(int v) { return new NumericTag(TAG_INT, v); }
    public static NumericTag ofLong(long v) { return new NumericTag(TAG_LONG, v); }
    public static NumericTag ofFloat(float v) { return new NumericTag(TAG_FLOAT, v); }
    public static NumericTag ofDouble(double v) { return new NumericTag(TAG_DOUBLE, v); }
    @Override public NumericTag m_6426_() { return this; }
    @Override public String m_7916_() { return value.toString(); }
    @Override public String toString() { return value + switch (getId) { case TAG_BYTE -> "b"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; }; }
}
