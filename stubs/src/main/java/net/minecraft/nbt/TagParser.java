// Stand-in for Minecraft's TagParser: reads SNBT text (as Tag.toString() writes it) back into tags.
package net.minecraft.nbt;

public final class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    /**
     * Errors are IllegalArgumentException here; Minecraft's parser throws the checked
     * CommandSyntaxException.
     */
    public static CompoundTag m_129359_(String text) {
        var p = new TagParser(text);
        if (!(p.value() instanceof CompoundTag c)) throw p.error("Expected compound");
        p.skip();
        if (p.i < p.s.length()) throw p.error("Trailing data");
        return c;
    }

    private IllegalArgumentException error(String why) { return new IllegalArgumentException(why + " at " + i + ": " + s); }
    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private boolean eat(char c) { skip(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
    private void expect(char c) { if (!eat(c)) throw error("Expected '" + c + "'"); }

    private Tag value() {
        if (eat('{')) {
            var c = new CompoundTag();
            if (!eat('}')) { do { String k = key(); expect(':'); c.put(k, value()); } while (eat(',')); expect('}'); }
            return c;
        }
        if (eat('[')) {
            var l = new ListTag();
            // Mixed element types are accepted and typed arrays like [I;1,2] fail, unlike
            // Minecraft.
            if (!eat(']')) { do l.add(value()); while (eat(',')); expect(']'); }
            return l;
        }
        skip();
        if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) return StringTag.m_129297_(quoted());
        return scalar(bare());
    }
    private String key() { skip(); return i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'') ? quoted() : bare(); }
    private String bare() {
        int start = i;
        while (i < s.length() && String.valueOf(s.charAt(i)).matches("[A-Za-z0-9._+-]")) i++;
        if (start == i) throw error("Expected value");
        return s.substring(start, i);
    }
    private String quoted() {
        char q = s.charAt(i++);
        var b = new StringBuilder();
        while (i < s.length() && s.charAt(i) != q) { if (s.charAt(i) == '\\') i++; b.append(s.charAt(i++)); }
        if (i++ >= s.length()) throw error("Unclosed string");
        return b.toString();
    }
    private static Tag scalar(String t) {
        if (t.equals("true") || t.equals("false")) return NumericTag.ofByte((byte) (t.equals("true") ? 1 : 0));
        try {
            char last = Character.toLowerCase(t.charAt(t.length() - 1));
            String n = t.substring(0, t.length() - 1);
            switch (last) {
                case 'b': return NumericTag.ofByte(Byte.parseByte(n));
                // A short suffix gives an int tag here, where Minecraft builds a ShortTag.
                case 's': return NumericTag.ofInt(Short.parseShort(n));
                case 'l': return NumericTag.ofLong(Long.parseLong(n));
                case 'f': return NumericTag.ofFloat(Float.parseFloat(n));
                case 'd': return NumericTag.ofDouble(Double.parseDouble(n));
            }
            if (t.matches("[-+]?\\d+")) return NumericTag.ofInt(Integer.parseInt(t));
            if (t.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return NumericTag.ofDouble(Double.parseDouble(t));
        } catch (NumberFormatException ignored) {}
        return StringTag.m_129297_(t);
    }
}
