// Stand-in for Minecraft's DispenserBlock: firing hands a stack from its slots to the behaviour
// registered for the item, or drops it.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class DispenserBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);
    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new HashMap<>();

    public DispenserBlock() { super(true, FACING); }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DispenserBlockEntity(pos, state); }

    public void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        // This throws when no dispenser block entity is at pos, while Minecraft's logs a warning
        // and does not fire.
        DispenserBlockEntity dispenser = (DispenserBlockEntity) level.getBlockEntity(pos);
        int slot = dispenser.getRandomSlot(level.random);
        if (slot < 0) {
            level.levelEvent(1001, pos, 0);
            return;
        }
        ItemStack stack = dispenser.getItem(slot);
        DispenseItemBehavior behavior = DISPENSER_REGISTRY.getOrDefault(stack.getItem(), new DefaultDispenseItemBehavior());
        dispenser.setItem(slot, behavior.dispense(new BlockSource(level, pos, state, dispenser), stack));
    }
}
