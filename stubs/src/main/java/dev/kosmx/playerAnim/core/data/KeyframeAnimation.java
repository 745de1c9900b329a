// Stand-in for playerAnim's KeyframeAnimation: keyframes read from assets/<ns>/player_animation/<name>.json
// = {"length": ticks, "loop": bool, "bones": {"bone": {"position": [[tick,x,y,z],...], "rotation": [[tick,x,y,z],...]}}}.
package dev.kosmx.playerAnim.core.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.HashMap;
import java.util.Map;

public final class KeyframeAnimation {
    public final String id;
    public final int length;
    public final boolean loop;
    private final Map<String, float[][][]> bones = new HashMap<>(); // bone -> [TransformType] -> sorted [tick,x,y,z]

    public KeyframeAnimation(String id, JsonObject o) {
        this.id = id;
        length = o.has("length") ? o.get("length").getAsInt() : 0;
        loop = o.has("loop") && o.get("loop").getAsBoolean();
        if (o.has("bones")) for (var bone : o.getAsJsonObject("bones").entrySet()) {
            float[][][] channels = new float[2][][];
            for (TransformType type : TransformType.values()) {
                JsonElement keys = bone.getValue().getAsJsonObject().get(type.name().toLowerCase());
                if (keys == null) continue;
                float[][] frames = new float[keys.getAsJsonArray().size()][4];
                for (int i = 0; i < frames.length; i++)
                    for (int j = 0; j < 4; j++) frames[i][j] = keys.getAsJsonArray().get(i).getAsJsonArray().get(j).getAsFloat();
                java.util.Arrays.sort(frames, (a, b) -> Float.compare(a[0], b[0]));
                channels[type.ordinal()] = frames;
            }
            bones.put(bone.getKey(), channels);
        }
    }

    // Animations are compared by id: a reloaded file is the same animation.
    public String get() { return id; }

    // Linear interpolation between the keyframes around tick; null when the bone has no such keyframes.
    public Vec3f sample(String bone, TransformType type, float tick) {
        float[][][] channels = bones.get(bone);
        float[][] k = channels == null ? null : channels[type.ordinal()];
        if (k == null || k.length == 0) return null;
        int i = 0;
        while (i < k.length && k[i][0] < tick) i++;
        if (i == 0 || i == k.length) return vec(k[Math.min(i, k.length - 1)]);
        float[] a = k[i - 1], b = k[i];
        return vec(a).lerp(vec(b), (tick - a[0]) / (b[0] - a[0]));
    }

    private static Vec3f vec(float[] f) { return new Vec3f(f[1], f[2], f[3]); }
}
