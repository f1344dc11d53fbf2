// Stand-in for Minecraft's Item: properties, name, tooltip, use and finishing a use (eating and
// drinking).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() { return this; }

    /**
     * Only food becomes a component here; stack size and durability stay on the Item rather than
     * becoming components as in Minecraft.
     */
    public Map<DataComponentType<?>, Object> components() {
        Map<DataComponentType<?>, Object> map = new HashMap<>();
        if (properties.food != null) map.put(DataComponents.FOOD, properties.food);
        return map;
    }

    public int getMaxStackSize() { return properties.maxDamage > 0 ? 1 : properties.maxStackSize; }

    public int getMaxDamage() { return properties.maxDamage; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    /** Food starts eating when the player can eat; drinks always start; anything else passes. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        UseAnim anim = getUseAnimation(stack);
        if (anim == UseAnim.NONE) return InteractionResultHolder.pass(stack);
        if (anim == UseAnim.EAT && !player.canEat(false)) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Only nutrition reaches FoodData here, and any use animation other than none consumes one;
     * Minecraft's eating also adds saturation, plays sounds and applies food effects.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && entity instanceof Player player) player.getFoodData().eat(food);
        if (getUseAnimation(stack) != UseAnim.NONE) stack.shrink(1);
        return stack;
    }

    public int getEnchantmentValue() { return 0; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private FoodProperties food;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            return this;
        }

        /**
         * Ignored here, whereas Minecraft makes the item survive fire and lava.
         */
        public Properties fireResistant() { return this; }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
