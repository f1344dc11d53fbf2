package com.ralbenex.cb_custom.item;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.logic.DriftFetchEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Casts for a memorial album, or failing that a drift bottle, which washes up near the player.
 */
public class DriftNetItem extends DescribedItem {
    public DriftNetItem(Properties properties) {
        super(properties, "cb_custom.item.drift_net", "item.cb_custom.drift_net.tooltip1",
                "item.cb_custom.drift_net.effect", Kind.TOOL);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // With drift bottles disabled, the use fails on both sides, as the bottles' does.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) {
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            DriftFetchEvent.fetchRandomDriftAndSpawn(sp);
            stack.hurtAndBreak(1, sp, LivingEntity.getSlotForHand(hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
