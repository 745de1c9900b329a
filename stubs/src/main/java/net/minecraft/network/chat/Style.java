// Stand-in for Minecraft's Style: a color and text formats.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    public final ChatFormatting color;
    public final Set<ChatFormatting> formats;

    public Style(ChatFormatting color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }
    /** a color replaces the color, RESET clears all, anything else adds a format */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return new Style(f, formats);
        var set = EnumSet.of(f);
        set.addAll(formats);
        return new Style(color, set);
    }
}
