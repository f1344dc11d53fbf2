// Stand-in for Minecraft's splash and lingering potions: using one throws it, and it lands where
// it was thrown (no physics).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) level.addFreshEntity(new ThrownPotion(level, player, stack.split(1)));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
