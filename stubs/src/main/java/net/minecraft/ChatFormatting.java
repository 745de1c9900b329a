// Stand-in for Minecraft's ChatFormatting: the text colors this mod names.
package net.minecraft;

public enum ChatFormatting { GOLD, GRAY, DARK_GRAY, BLUE, RED }
