/*
 * On right-click, food items and milk buckets that carry an elixir-burst enchantment start being
 * used directly, and the normal interaction is cancelled with CONSUME reported as its result. No
 * side check is made, so this runs wherever the event fires.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.registry.DataComponentRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "cb_custom")
public class RightClickEdibleEvents {

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        // 檢查是否有 FOOD 組件
        boolean edible = stack.get(DataComponents.FOOD) != null;
        boolean isMilk = stack.is(Items.MILK_BUCKET);
        if (!edible && !isMilk) return;

        // 檢查是否有魔咒 (使用 ELIXIR_BURST_EFFECT 屬性判斷)
        AtomicBoolean hasEffect = new AtomicBoolean(false);
        // Each enchantment on the stack is inspected, and the AtomicBoolean records a match from
        // inside the lambda.
        EnchantmentHelper.runIterationOnItem(stack, (enchant, lvl) -> {
            if (enchant.value().effects().get(DataComponentRegistry.ELIXIR_BURST_EFFECT.get()) != null) {
                hasEffect.set(true);
            }
        });       

        if (!hasEffect.get()) return;

        // 讓玩家進入使用狀態
        event.getEntity().startUsingItem(event.getHand());
        // Once the event is cancelled, the game uses this result rather than the event's default
        // result.
        event.setCancellationResult(InteractionResult.CONSUME);
        
        // 取消原版交互
        event.setCanceled(true);
    }
}
