// Stand-in for Minecraft's Attribute: a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    final String descriptionId;
    final double defaultValue;
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }
    public String m_22087_() { return descriptionId; }
    public String getDescriptionId() { return m_22087_(); }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return v; }
}
