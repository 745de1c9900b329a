// Stand-in for Minecraft's MutableComponent: the one Component implementation.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    @Override public ComponentContents m_214077_() { return contents; }
    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    /**
     * Any format, even bold or reset, becomes the color here; Minecraft sets flags or clears the
     * style.
     */
    public MutableComponent m_130940_(ChatFormatting format) { style = style.applyFormat(format); return this; }
    public MutableComponent m_6270_(Style style) { this.style = style; return this; }
    @Override public String toString() { return getString(); }
}
