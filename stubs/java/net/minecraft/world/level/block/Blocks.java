// Stand-in for Minecraft's Blocks: the few blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(true));
    public static final Block WATER = register("water", new LiquidBlock(FluidState.WATER_SOURCE));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block DISPENSER = register("dispenser", new DispenserBlock());
    /**
     * It carries no block entity here, so nothing can be stored in it, unlike Minecraft's 27-slot
     * shulker box.
     */
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());
    public static final Block CHEST = register("chest", new Block(true) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    });

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
