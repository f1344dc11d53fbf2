// Stand-in for Minecraft's DispenserBlockEntity: nine slots, one picked at random to fire.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public int getRandomSlot(RandomSource random) {
        int slot = -1, seen = 1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && random.nextInt(seen++) == 0) slot = i;
        }
        return slot;
    }

    public int getContainerSize() { return items.size(); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
}
