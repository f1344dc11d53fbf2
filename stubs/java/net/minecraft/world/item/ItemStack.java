// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, item.asItem().components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    /**
     * An empty stack gives null or its old item here, whereas Minecraft gives air.
     */
    public Item getItem() { return item; }

    public boolean is(Item other) { return !isEmpty() && item == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void grow(int n) { count += n; }

    public void shrink(int n) { count -= n; }

    public int getMaxStackSize() { return item.getMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n, new HashMap<>(components)); }

    public ItemStack split(int n) {
        ItemStack part = copyWithCount(Math.min(n, count));
        shrink(part.getCount());
        return part;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    /**
     * Only the name and the item's own lines, whereas Minecraft adds enchantments, attributes and
     * more.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        item.appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return item.use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return item.finishUsingItem(this, level, entity);
    }

    public UseAnim getUseAnimation() { return isEmpty() ? UseAnim.NONE : item.getUseAnimation(this); }

    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }

    public int getMaxDamage() { return item.getMaxDamage(); }

    /**
     * Ignores Unbreaking, the unbreakable component and creative mode, and plays no break sound,
     * unlike Minecraft.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (getMaxDamage() <= 0) return;
        int damage = getDamageValue() + amount;
        set(DataComponents.DAMAGE, damage);
        if (damage >= getMaxDamage()) shrink(1);
    }

    @Override
    public String toString() { return isEmpty() ? "0 air" : count + " " + item.getDescriptionId(); }
}
