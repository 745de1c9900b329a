// Stand-in for Minecraft's TranslatableContents: a Language key with %s / %1$s arguments.
package net.minecraft.network.chat.contents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /**
     * Any letter is a placeholder here; Minecraft accepts only %s and %%.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }
    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    /** the translation with its arguments filled in; the key itself when an argument is missing */
    @Override public String text() {
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(format);
        var out = new StringBuilder();
        int next = 0;
        try {
            while (m.find()) {
                String value;
                if (m.group(2).equals("%")) value = "%";
                else {
                    Object arg = args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++];
                    value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
                }
                m.appendReplacement(out, Matcher.quoteReplacement(value));
            }
        } catch (ArrayIndexOutOfBoundsException e) { return key; }
        return m.appendTail(out).toString();
    }
}
