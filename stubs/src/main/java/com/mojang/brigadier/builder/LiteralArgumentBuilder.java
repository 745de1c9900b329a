// Stand-in for Brigadier's LiteralArgumentBuilder; it also serves as the built command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Only literals exist here: Brigadier also has argument nodes, redirects and forks, none of which
 * this stub models.
 */
public class LiteralArgumentBuilder<S> {
    public final String literal;
    public final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
    /** a child with a literal already present merges into it */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        var old = children.putIfAbsent(child.literal, child);
        if (old != null) {
            if (child.command != null) old.command = child.command;
            child.children.values().forEach(old::then);
        }
        return this;
    }
}
