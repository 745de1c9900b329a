// Stand-in for Minecraft's Particle: only the members this mod and the ParticleEngine use.
package net.minecraft.client.particle;

import java.util.Random;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected static final Random RANDOM = new Random();
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_; // previous x, y, z
    protected double f_107212_, f_107213_, f_107214_; // x, y, z
    protected double f_107215_, f_107216_, f_107217_; // motion x, y, z
    protected boolean f_107219_ = true; // hasPhysics
    protected int f_107224_; // age
    protected int f_107225_; // lifetime
    protected float f_107226_; // gravity
    private AABB box;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        f_107209_ = f_107212_ = x;
        f_107210_ = f_107213_ = y;
        f_107211_ = f_107214_ = z;
        box = new AABB(x - 0.1, y, z - 0.1, x + 0.1, y + 0.2, z + 0.1);
        f_107225_ = 4 + RANDOM.nextInt(36);
    }

    public void m_5989_() { // tick: age, fall under gravity, move
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= 0.98; f_107216_ *= 0.98; f_107217_ *= 0.98;
    }

    public void m_6257_(double dx, double dy, double dz) { // move: the box and the position shift together
        if (dx == 0 && dy == 0 && dz == 0) return;
        box = box.m_82386_(dx, dy, dz);
        f_107212_ += dx; f_107213_ += dy; f_107214_ += dz;
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partial); // render

    public abstract ParticleRenderType m_7556_(); // getRenderType

    protected int m_6355_(float partial) { return 0xF000F0; } // getLightColor: no block light here, full bright

    public void m_107274_() { removed = true; } // remove

    public boolean m_107276_() { return !removed; } // isAlive

    public AABB m_107277_() { return box; } // getBoundingBox

    public void m_107259_(AABB box) { this.box = box; } // setBoundingBox
}
