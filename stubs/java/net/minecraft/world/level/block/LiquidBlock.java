// Stand-in for Minecraft's LiquidBlock: a block that is its fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(FluidState fluid) { super(false, fluid); }
}
