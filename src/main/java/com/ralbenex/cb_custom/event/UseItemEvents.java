/*
 * Deals heavy magic damage, on the server, to a living entity that finishes eating or drinking an
 * item carrying an enchantment with the elixir burst effect. The finish event passes through
 * checks in order: a non-empty item on the server, then an eat or drink animation or a potion
 * item, then an enchantment scan. Any failed check returns with no effect.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.registry.DataComponentRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "cb_custom")
public class UseItemEvents {

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        ItemStack item = event.getItem();
        LivingEntity living = event.getEntity();
        if (item.isEmpty() || living.level().isClientSide()) return;

        boolean isDrinkable = item.getUseAnimation() == UseAnim.EAT
                || item.getUseAnimation() == UseAnim.DRINK
                || item.getItem() instanceof PotionItem;
        if (!isDrinkable) return;

        AtomicBoolean hasElixirBurst = new AtomicBoolean(false);
        // The lambda cannot assign a local variable, so the flag is held in an AtomicBoolean. It
        // only ever flips to true, so one matching enchantment is enough.
        EnchantmentHelper.runIterationOnItem(item, (enchantmentHolder, level) -> {
            if (enchantmentHolder.value().effects().get(DataComponentRegistry.ELIXIR_BURST_EFFECT.get()) != null) {
                hasElixirBurst.set(true);
            }
        });

        if (!hasElixirBurst.get()) return;

        DamageSource magicDamage = living.damageSources().magic();
        // The damage is a flat 100, whatever the enchantment level.
        living.hurt(magicDamage, 100.0f);
    }
}
