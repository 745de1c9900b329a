// Stand-in for Spell Engine's PlayerAnimation: an animation id and its playback speed.
package net.spell_engine.api.spell.fx;

public class PlayerAnimation {
    public String id;
    public float speed = 1;
    public PlayerAnimation(String id) { this.id = id; }
    public PlayerAnimation(String id, float speed) { this.id = id; this.speed = speed; }
}
