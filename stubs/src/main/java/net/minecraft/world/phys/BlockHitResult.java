// Stand-in for Minecraft's BlockHitResult: a ray stopped by a block, or a miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) { super(location); this.pos = pos; this.miss = miss; }
    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(location, BlockPos.containing(location.x, location.y, location.z), true); }
    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
