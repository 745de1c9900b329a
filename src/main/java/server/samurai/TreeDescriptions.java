/*
 * Fills skill tree descriptions with live numbers. render checks the skill's description and picks
 * one of three paths. Stat nodes get their attribute rewards listed as modifier lines by
 * attributes. Spell nodes get sums of tree spell modifier fields, gathered by modifiers. Other
 * nodes get values from TreeData, formatted by number, percent, seconds or signed. formatted and
 * details then split those argument arrays into a gray body line, a gold trigger line and an
 * optional gold cooldown line. The result keeps the original description's style and siblings.
 */
package server.samurai;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.puffish.skillsmod.config.skill.SkillDefinitionConfig;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.utils.PatternMatching;

import server.samurai.mixin.TreeAttributeAccessor;
import server.samurai.mixin.TreeConditionalAccessor;

/** Renders skill tree descriptions with live numbers filled in. */
public final class TreeDescriptions {
    /**
     * Rounds half-up to four decimals, drops trailing zeros and avoids exponent form. For example,
     * 0.15 * 100 = 15.000000000000002 gives "15", and 2.50 gives "2.5". BigDecimal.valueOf throws
     * NumberFormatException for NaN or infinite input.
     */
    public static String number(double v) {
        return BigDecimal.valueOf(v).setScale(4, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A plain numeric value from {@link TreeData}. */
    static String value(String k) { return number(TreeData.v(k)); }

    /** A percentage: its decimal value times 100. */
    static String percent(String k) { return number(TreeData.v(k) * 100D); }

    /** A duration in seconds, rounded to whole ticks (at least one tick). */
    static String seconds(String k) {
        // Converts to 20-per-second ticks and rounds, with a floor of one tick. For example, 0.33
        // s is 6.6 ticks, rounded to 7, shown as "0.35". A value of 0 shows as "0.05".
        return number(Math.max(1L, Math.round(TreeData.v(k) * 20D)) / 20D);
    }

    /** Signed number/percent (plus sign for non-negative). */
    static String signed(double v) {
        // Zero counts as non-negative, so it shows as "+0". Negative values already carry "-" from
        // number.
        return (v >= 0 ? "+" : "") + number(v);
    }

    /** Lists the skill's attribute rewards as modifier lines, grouped under their conditions. */
    static Component attributes(SkillDefinitionConfig d) {
        // Starts an empty component that holds every modifier line.
        var components = Component.m_237119_();
        int count = 0;
        String lastCondition = null;
        for (var reward : d.rewards()) {
            Attribute attribute;
            double value;
            AttributeModifier.Operation operation;
            // Stays null for plain attribute rewards, so they print no condition header.
            String condition = null;
            if (reward.instance() instanceof TreeAttributeAccessor a) {
                attribute = a.samurai$attribute();
                value = a.samurai$value();
                operation = a.samurai$operation();
            } else if (reward.instance() instanceof TreeConditionalAccessor a) {
                var modifier = a.samurai$modifier();
                attribute = modifier.attribute();
                value = modifier.modifier().m_22218_();
                operation = modifier.modifier().m_22217_();
                condition = modifier.condition().translationKey();
            } else continue;
            // Newlines go only between lines, so the text has no leading break.
            if (count++ > 0) components.m_130946_("\n");
            // A gold header prints only when the condition is non-blank and differs from the
            // previous reward's. Consecutive rewards under one condition share a header.
            if (condition != null && !condition.isBlank() && !condition.equals(lastCondition))
                components.m_7220_(Component.m_237115_(condition)
                        .m_130940_(ChatFormatting.GOLD)).m_130946_("\n");
            // Updated even when null, so an unconditional reward between two with the same
            // condition makes the header print again.
            lastCondition = condition;
            // Modes 0, 1 and 2 match the suffix of the attribute.modifier.plus/take translation
            // keys. Every operation other than ADDITION and MULTIPLY_BASE falls into mode 2.
            int mode = operation == AttributeModifier.Operation.ADDITION ? 0
                    : operation == AttributeModifier.Operation.MULTIPLY_BASE ? 1 : 2;
            // Sign picks the key and the colour, and the magnitude is printed. Multiplicative
            // modes are scaled to percent: MULTIPLY_BASE 0.1 becomes "attribute.modifier.plus.1"
            // with "10", while ADDITION -2 becomes "take.0" with "2" in red.
            components.m_7220_(Component.m_237110_("attribute.modifier."
                    + (value < 0 ? "take" : "plus") + "." + mode,
                    number(Math.abs(value) * (mode == 0 ? 1 : 100)),
                    Component.m_237115_(attribute.m_22087_()))
                    .m_130940_(value < 0 ? ChatFormatting.RED : ChatFormatting.BLUE));
        }
        // With no attribute rewards, the description defined in the config is kept.
        return count == 0 ? d.description() : components;
    }

    /** Modifiers of the node's tree spell whose pattern matches the target spell. */
    static List<Spell.Modifier> modifiers(RegistryAccess registries, String skill, String spell) {
        // The node's own spell is looked up as "tree_" plus the skill name, and its modifier list
        // is the source.
        var root = registries.m_175515_(SpellRegistry.KEY).m_7745_(Samurai.id("tree_" + skill));
        if (root == null || root.modifiers == null) return List.of();
        var target = registries.m_175515_(SpellRegistry.KEY)
                .m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, Samurai.id(spell)));
        // An unknown target spell yields an empty list, so callers summing fields get 0.
        return target.isEmpty() ? List.of()
                : root.modifiers.stream().filter(value ->
                        PatternMatching.matches(target.get(), SpellRegistry.KEY, value.spell_pattern)).toList();
    }

    /** Builds the body line, the trigger line and an optional cooldown line. */
    static Component details(String key, Object[] args, int[] body, int[] trigger, Integer cooldown) {
        // Body arguments are shown in gray, and trigger arguments are wrapped in the shared
        // "samurai.tree.trigger" line in gold.
        var component = Component.m_237119_().m_7220_(Component.m_237110_(key + ".body", select(args, body))
                        .m_130940_(ChatFormatting.GRAY))
                .m_130946_("\n").m_7220_(Component.m_237110_("samurai.tree.trigger",
                        Component.m_237110_(key + ".trigger", select(args, trigger)))
                        .m_130940_(ChatFormatting.GOLD));
        // cooldown is an index into args, not a duration. null means no third line.
        if (cooldown != null) component.m_130946_("\n")
                .m_7220_(Component.m_237110_("samurai.tree.cooldown", args[cooldown])
                        .m_130940_(ChatFormatting.GOLD));
        return component;
    }

    /**
     * Copies args in the order of indexes. An index past the end of args throws, so formatted's
     * index tables must fit the array lengths built in render.
     */
    static Object[] select(Object[] args, int[] indexes) {
        return Arrays.stream(indexes).mapToObj(i -> args[i]).toArray();
    }

    /**
     * Each index table splits render's argument array for one skill. For example, sunrise has five
     * args: index 0 goes to the trigger, 1–3 to the body and 4 to the cooldown. Skills without a
     * case pass all args to a single ".live" line.
     */
    static Component formatted(String skill, String key, Object[] a) {
        return switch (skill) {
            case "issen_chain" -> details(key, a, new int[]{0}, new int[0], null);
            case "issen_light" -> details(key, a, new int[]{0}, new int[0], null);
            case "heated_blade" -> details(key, a, new int[]{1, 2}, new int[]{0}, null);
            case "discipline" -> details(key, a, new int[]{0, 1, 2}, new int[0], 3);
            case "noto_focus", "noto_still", "shinto_wind", "shinto_peace",
                    "retreat", "bushido_presence" -> details(key, a, new int[]{0}, new int[0], null);
            case "flow" -> details(key, a, new int[]{0, 1, 2}, new int[0], 3);
            case "bushido_reckless" -> details(key, a, new int[]{0, 1, 2}, new int[0], null);
            case "sunrise" -> details(key, a, new int[]{1, 2, 3}, new int[]{0}, 4);
            default -> Component.m_237110_(key + ".live", a).m_130940_(
                    ChatFormatting.GRAY);
        };
    }

    public static Component render(SkillDefinitionConfig definition, RegistryAccess registries) {
        final String prefix = "samurai_tree_";
        // Skills outside this tree keep their description unchanged.
        if (!definition.id().startsWith(prefix)) return definition.description();

        String skill = definition.id().substring(prefix.length());
        String key = "skill.samurai_rpg.tree_" + skill + ".desc";
        Component original = definition.description();
        // sunrise needs the critical-hit compat. When it is missing, the description says so
        // instead of showing numbers.
        boolean critical = skill.equals("sunrise") && !CriticalCompat.available();

        // Live text replaces only a description that is exactly this node's translation key with
        // no arguments. Any other description is kept, and gets the requirement note appended when
        // needed.
        if (!(original.m_214077_() instanceof TranslatableContents contents)
                || !contents.m_237508_().equals(key) || contents.m_237523_().length != 0)
            return critical ? original.m_6881_().m_130946_("\n")
                    .m_7220_(Component.m_237115_("samurai.compat.critical_required")) : original;
        if (critical)
            return Component.m_237115_("samurai.compat.critical_required")
                    .m_130940_(ChatFormatting.GRAY);

        Component body;
        // These nodes are described only by their attribute rewards.
        if (skill.equals("root") || skill.startsWith("strength_")
                || skill.equals("sunset") || skill.equals("katana")) body = attributes(definition);
        else {
            Object[] a = switch (skill) {
                // The first argument is third_attack_count minus one, truncated to int and floored
                // at 0. For example, 3 shows "2".
                case "heated_blade" -> new Object[]{number(Math.max(0, (int) TreeData.v("third_attack_count") - 1)),
                    seconds("heated_blade_duration"), percent("third_attack_bonus")};
                case "discipline" -> new Object[]{seconds("discipline_duration"),
                    percent("discipline_speed"), percent("discipline_reduction"),
                    seconds("discipline_cooldown")};
                case "issen_chain" -> new Object[]{percent("issen_refund")};
                case "issen_light" -> new Object[]{seconds("issen_invulnerability")};
                case "noto_mastery" -> new Object[]{value("noto_bonus")};
                case "noto_focus" -> new Object[]{percent("noto_haste")};
                case "noto_still" -> new Object[]{percent("noto_reduction")};
                case "tenko_pierce" -> new Object[]{percent("tenko_armor_ignore")};
                case "shinto_wind" -> new Object[]{percent("shinto_absorption")};
                case "shinto_peace" -> new Object[]{percent("shinto_debuff_reduction")};
                case "retreat" -> new Object[]{seconds("roll_cooldown_reduction")};
                case "flow" -> new Object[]{seconds("roll_buff_duration"),
                    percent("roll_damage"), percent("roll_speed"),
                    seconds("roll_buff_cooldown")};
                case "bushido_mastery" -> new Object[]{percent("bushido_bonus")};
                case "bushido_reckless" -> new Object[]{percent("reckless_duration"),
                    percent("reckless_damage_taken"), percent("reckless_speed")};
                case "bushido_presence" -> new Object[]{value("bushido_reach")};
                case "moon_great" -> new Object[]{percent("moon_range")};
                case "sunrise" -> new Object[]{percent("sunrise_health"),
                    seconds("sunrise_duration"),
                    value("sunrise_crit_chance"), value("sunrise_crit_damage"), seconds("sunrise_cooldown")};
                // Sums range_add over the matching modifiers. For example, 1.5 and 0.5 give "+2".
                case "issen_mastery" -> new Object[]{signed(modifiers(registries, skill,
                        "issen").stream().mapToDouble(value -> value.range_add).sum())};
                // Sums power multipliers and converts them to percent. For example, 0.1 + 0.05
                // gives "+15". A modifier with no power_modifier adds 0.
                case "tenko_mastery", "moon_mastery", "moon_cut" -> new Object[]{signed(modifiers(
                        registries, skill, skill.startsWith("moon") ? "full_moon" : "tenko").stream()
                        .mapToDouble(value -> value.power_modifier == null ? 0
                                : value.power_modifier.power_multiplier).sum() * 100)};
                // Cooldown deductions are summed and shown unsigned.
                case "tenko_agility", "parry_break" -> new Object[]{number(modifiers(registries,
                        skill, skill.startsWith("parry") ? "parry" : "tenko").stream()
                        .mapToDouble(value -> value.cooldown_duration_deduct).sum())};
                case "shinto_mastery", "parry_calm" -> new Object[]{signed(modifiers(registries,
                        skill, skill.startsWith("parry") ? "parry" : "shinto_mekkyaku").stream()
                        .mapToDouble(value -> value.effect_duration_add).sum())};
                default -> null;
            };
            // A skill with no argument case keeps its original description.
            if (a == null) return original;
            body = formatted(skill, key, a);
        }

        // Copies the original's style onto a new root and then re-appends copies of its siblings,
        // so text chained after the description survives the body swap.
        var result = Component.m_237119_().m_6270_(original.m_7383_()).m_7220_(body);
        for (var sibling : original.m_7360_()) result.m_7220_(sibling.m_6881_());
        return result;
    }

}
