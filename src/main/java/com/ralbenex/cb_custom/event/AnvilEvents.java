/*
 * Anvil rule that turns food, potions or a milk bucket plus an enchanted book or item carrying the
 * elixir burst effect into a copy of the left item with that enchantment at level 1. It sets the
 * output and costs only for such a match; any other pair returns early without touching the event.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = cbcustom.MODID)
public class AnvilEvents {

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // Both slots must be filled; with one empty the event is left alone.
        if (left.isEmpty() || right.isEmpty()) return;

        boolean edible = left.get(DataComponents.FOOD) != null;
        boolean isPotion = left.getItem() instanceof PotionItem;
        boolean isMilk = left.is(Items.MILK_BUCKET);
        if (!(edible || isPotion || isMilk)) return;

        // For an enchanted book this returns its stored enchantments, for other items their
        // applied ones, so either can supply the effect.
        ItemEnchantments bookEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(right);
        if (bookEnchantments.isEmpty()) return;

        Holder<Enchantment> elixir = null;
        // Only the first enchantment that carries the elixir effect component is used; any further
        // ones on the same source are ignored.
        for (Object2IntMap.Entry<Holder<Enchantment>> e : bookEnchantments.entrySet()) {
            Holder<Enchantment> h = e.getKey();
            if (h.value().effects().get(DataComponentRegistry.ELIXIR_BURST_EFFECT.get()) != null) {
                elixir = h;
                break;
            }
        }
        if (elixir == null) return;

        // Works on a copy so the stack in the left slot stays unchanged until the player takes the
        // result.
        ItemStack result = left.copy();
        ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(result));
        // Level is always 1 whatever level the source held, and any enchantments already on the
        // item are kept alongside it.
        out.set(elixir, 1);
        EnchantmentHelper.setEnchantments(result, out.toImmutable());

        event.setOutput(result);
        // One item is taken from the right slot and the player pays 2 levels.
        event.setMaterialCost(1);
        event.setCost(2);
    }
}
