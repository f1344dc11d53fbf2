// Stand-in for Minecraft's Heightmap: which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()),
        MOTION_BLOCKING(s -> s.getBlock().hasCollision() || !s.getFluidState().isEmpty()),
        /**
         * This uses the same test as MOTION_BLOCKING here, while Minecraft's also skips leaves.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> s.getBlock().hasCollision() || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        public boolean isOpaque(BlockState state) { return isOpaque.test(state); }
    }
}
