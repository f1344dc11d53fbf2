/*
 * Right-clicking with a green bottle in the main hand applies the elixir burst enchantment at
 * level 1 to a food, potion, splash or lingering potion held in the off hand. An off-hand item
 * that already has the effect, and every eligible click on the client, only cancel the use with
 * success. On the server it looks up the enchantment by its fixed key, puts an enchanted copy into
 * the off hand and cancels the normal use.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = cbcustom.MODID)
public class BottleEnchantOffhandEvents {

    @SubscribeEvent
    public static void onBottleEnchantOffhand(PlayerInteractEvent.RightClickItem event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;
        // Only the main-hand event is handled, so one click is not processed again for the off
        // hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack main = event.getItemStack();
        if (main.isEmpty() || !main.is(ItemRegistry.GREEN_BOTTLE.get())) return;

        ItemStack off = player.getOffhandItem();
        if (off.isEmpty()) return;

        boolean edible = off.get(DataComponents.FOOD) != null;
        boolean isPotionBottle = off.getItem() instanceof PotionItem;
        boolean isSplash = off.is(Items.SPLASH_POTION);
        boolean isLingering = off.is(Items.LINGERING_POTION);

        if (!(edible || isPotionBottle || isSplash || isLingering)) return;

        // A mutable holder is needed because the iteration lambda cannot assign a local variable.
        java.util.concurrent.atomic.AtomicBoolean alreadyHas = new java.util.concurrent.atomic.AtomicBoolean(false);
        EnchantmentHelper.runIterationOnItem(off, (enchant, lvl) -> {
            if (enchant.value().effects().get(DataComponentRegistry.ELIXIR_BURST_EFFECT.get()) != null) {
                alreadyHas.set(true);
            }
        });
        // Items that already have the effect are left unchanged, but the use is still cancelled so
        // the green bottle does nothing else.
        if (alreadyHas.get()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // The client cancels with success without changing anything; the server makes the real
        // change.
        if (player.level().isClientSide()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        net.minecraft.resources.ResourceKey<Enchantment> key = net.minecraft.resources.ResourceKey.create(
                Registries.ENCHANTMENT, net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("cb_custom", "elixir_burst"));
        net.minecraft.core.Registry<Enchantment> registry = player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Optional<Holder.Reference<Enchantment>> opt = registry.getHolder(key);
        // If the enchantment is missing from the registry, the method returns without cancelling,
        // so the item's normal use goes ahead.
        if (opt.isEmpty()) return;
        Holder.Reference<Enchantment> holder = opt.get();

        // Existing enchantments on the off-hand copy are kept and elixir burst is set to level 1.
        ItemStack result = off.copy();
        ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(result));
        out.set(holder, 1);
        EnchantmentHelper.setEnchantments(result, out.toImmutable());

        player.setItemInHand(InteractionHand.OFF_HAND, result);

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}
