// Stand-in for Spell Engine's SpellTarget: focus mode and intent.
package net.spell_engine.internals.target;

public class SpellTarget {
    public enum FocusMode { DIRECT, AREA }
    public enum Intent { HELPFUL, HARMFUL }
}
