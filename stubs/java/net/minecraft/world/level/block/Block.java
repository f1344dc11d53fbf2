// Stand-in for Minecraft's Block: solid or not, its fluid, and the block entity it carries.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final boolean solid;
    private final FluidState fluid;
    private final BlockState defaultState;

    public Block(boolean solid, FluidState fluid, Property<?>... properties) {
        this.solid = solid;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, properties);
    }

    public Block(boolean solid, Property<?>... properties) {
        this(solid, FluidState.EMPTY, properties);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean hasCollision() { return solid; }

    public FluidState fluidState() { return fluid; }

    /**
     * Always null in this stub; Minecraft declares this on EntityBlock, not Block.
     */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
}
