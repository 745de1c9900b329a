// Stand-in for Minecraft's Style: a text color.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    public final ChatFormatting color;

    public Style(ChatFormatting color) { this.color = color; }
    public Style applyFormat(ChatFormatting f) { return new Style(f); }
}
