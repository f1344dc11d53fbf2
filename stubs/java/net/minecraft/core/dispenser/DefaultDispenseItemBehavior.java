// Stand-in for Minecraft's DefaultDispenseItemBehavior: drops one item in front of the dispenser.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public ItemStack dispense(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        ItemEntity item = new ItemEntity(source.level(), source.pos().getX() + 0.5 + 0.7 * facing.getStepX(),
                source.pos().getY() + 0.5 + 0.7 * facing.getStepY(), source.pos().getZ() + 0.5 + 0.7 * facing.getStepZ(), stack.split(1));
        // Fixed position and speed here; Minecraft's default behaviour adds random spread to the
        // dropped item's motion.
        item.setDeltaMovement(0.2 * facing.getStepX(), 0.2, 0.2 * facing.getStepZ());
        source.level().addFreshEntity(item);
        source.level().levelEvent(1000, source.pos(), 0);
        source.level().levelEvent(2000, source.pos(), facing.ordinal());
        return stack;
    }
}
