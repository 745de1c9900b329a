// Stand-in for Spell Engine's Spell: the data a spell JSON file holds (Gson fills these public fields; keys = names).
package net.spell_engine.api.spell;

import java.util.List;

public class Spell {
    public String school = "physical_melee";
    public Active active;
    public Passive passive;
    public Release release;
    public Cost cost = new Cost();
    public List<Impact> impacts = List.of();
    public List<Modifier> modifiers;

    public static class Active { public Cast cast = new Cast(); }
    public static class Cast { public float duration; public float movement_speed = 1; public String animation; }
    // played on the caster and bystanders when a cast is delivered
    public static class Release { public String animation; }
    public static class Passive { public List<Trigger> triggers = List.of(); }
    // type "MELEE_IMPACT": runs the impacts when the holder's melee hit lands; target "TARGET" (hit entity) or "CASTER".
    public static class Trigger { public String type = "MELEE_IMPACT"; public String target = "TARGET"; }
    public static class Cost { public Cooldown cooldown = new Cooldown(); }
    public static class Cooldown { public float duration; }
    public static class Impact { public Action action = new Action(); }
    public static class Action { public Damage damage; public Heal heal; public StatusEffect status_effect; }
    public static class Damage { public float spell_power_coefficient = 1; }
    public static class Heal { public float spell_power_coefficient = 1; }
    // apply_mode "SET" replaces; "ADD" stacks one amplifier level on a present instance, up to amplifier_cap.
    public static class StatusEffect { public String effect_id; public float duration = 10; public int amplifier;
        public String apply_mode = "SET"; public int amplifier_cap = 10; }
    public static class Modifier { public String spell_pattern; public float range_add; public PowerModifier power_modifier;
        public float cooldown_duration_deduct; public float effect_duration_add; }
    public static class PowerModifier { public float power_multiplier; }
}
