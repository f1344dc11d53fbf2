// Stand-in for Minecraft's FishingRodItem: the first use casts a hook, the next reels it in and
// wears the rod by what the catch costs.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            if (player.fishing != null) {
                stack.hurtAndBreak(player.fishing.retrieve(stack), player, LivingEntity.getSlotForHand(hand));
            } else {
                level.addFreshEntity(new FishingHook(player, level));
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public int getEnchantmentValue() { return 1; }
}
