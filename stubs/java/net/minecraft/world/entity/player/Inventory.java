// Stand-in for Minecraft's Inventory: 36 slots, armour and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }

    /** Merges into matching stacks, then the first empty slot; what fits is taken from the stack. */
    public boolean add(ItemStack stack) {
        // An empty stack gives true here, where Minecraft returns false, and Minecraft tries the
        // selected and off-hand slots before the rest.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.isEmpty();
    }

    public boolean hasAnyOf(Set<Item> wanted) {
        for (List<ItemStack> list : List.of(items, armor, offhand)) {
            for (ItemStack s : list) {
                if (!s.isEmpty() && wanted.contains(s.getItem())) return true;
            }
        }
        return false;
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }
}
