// Stand-in for Minecraft's DispenseItemBehavior: what firing a stack does; returns what stays in
// the slot.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface DispenseItemBehavior {
    ItemStack dispense(BlockSource source, ItemStack stack);
}
