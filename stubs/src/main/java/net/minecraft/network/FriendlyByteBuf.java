// Stand-in for Minecraft's FriendlyByteBuf: a growable byte array with a read position, big-endian
// like netty, plus var-ints and length-limited UTF-8 strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data;
    private int size, reader;

    public FriendlyByteBuf() { data = new byte[64]; }
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); size = bytes.length; }

    /** the written bytes */
    public byte[] toByteArray() { return Arrays.copyOf(data, size); }

    public FriendlyByteBuf writeByte(int b) {
        if (size == data.length) data = Arrays.copyOf(data, size * 2 + 1);
        data[size++] = (byte) b;
        return this;
    }
    public byte readByte() {
        if (reader >= size) throw new IndexOutOfBoundsException("read past the end of the buffer (" + size + " bytes)");
        return data[reader++];
    }
    private FriendlyByteBuf write(long v, int bytes) { for (int i = bytes - 1; i >= 0; i--) writeByte((int) (v >>> (i * 8))); return this; }
    private long read(int bytes) { long v = 0; for (int i = 0; i < bytes; i++) v = v << 8 | (readByte() & 0xFF); return v; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return write(v, 4); }
    public int readInt() { return (int) read(4); }
    public FriendlyByteBuf writeLong(long v) { return write(v, 8); }
    public long readLong() { return read(8); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** 7 bits per byte, low first, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** var-int byte length, then UTF-8; refuses strings over maxLength chars */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws IllegalArgumentException where Minecraft throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }
    public String m_130136_(int maxLength) {
        int bytes = m_130242_();
        // Failures here throw IllegalStateException, where Minecraft throws netty's
        // DecoderException.
        if (bytes > maxLength * 3 || bytes < 0) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes > size - reader) throw new IndexOutOfBoundsException("string of " + bytes + " bytes past the end of the buffer");
        String s = new String(data, reader, bytes, StandardCharsets.UTF_8);
        reader += bytes;
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
