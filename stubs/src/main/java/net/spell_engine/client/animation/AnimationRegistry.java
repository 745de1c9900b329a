// Stand-in for Spell Engine's AnimationRegistry: player animations by id ("ns:name"), filled by playerAnim's loader.
package net.spell_engine.client.animation;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationRegistry {
    public static final Map<String, KeyframeAnimation> ANIMATIONS = new ConcurrentHashMap<>();
    public static KeyframeAnimation get(String id) { return ANIMATIONS.get(id); }
}
