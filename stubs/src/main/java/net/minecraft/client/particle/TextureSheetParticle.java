// Stand-in for Minecraft's TextureSheetParticle: a particle drawn with one sprite of its sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite f_108321_; // sprite

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected void m_108335_(SpriteSet sprites) { // pickSprite: any sprite of the set
        f_108321_ = sprites.m_5819_(RANDOM.nextInt(f_107225_ + 1), f_107225_);
    }
}
