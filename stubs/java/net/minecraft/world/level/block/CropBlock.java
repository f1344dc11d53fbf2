// Stand-in for Minecraft's CropBlock: ages 0 to 7, bone meal adds 2 to 5.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CropBlock extends Block implements BonemealableBlock {
    public static final Property<Integer> AGE = new Property<>("age", 0);
    public static final int MAX_AGE = 7;

    public CropBlock() { super(false, AGE); }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) {
        return state.getValue(AGE) < MAX_AGE;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state.setValue(AGE, Math.min(MAX_AGE, state.getValue(AGE) + 2 + random.nextInt(4))));
    }
}
