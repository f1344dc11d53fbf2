// Stand-in for Minecraft's DataComponents: the vanilla components the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class DataComponents {
    /**
     * These are built without codecs, so codec() gives null, and they are never put into
     * BuiltInRegistries; Minecraft's components carry codecs and are registered.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();
    public static final DataComponentType<FoodProperties> FOOD = DataComponentType.<FoodProperties>builder().build();
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = DataComponentType.<ItemEnchantments>builder().build();
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = DataComponentType.<ItemEnchantments>builder().build();
    public static final DataComponentType<Integer> DAMAGE = DataComponentType.<Integer>builder().build();
}
