// Stand-in for Minecraft's PotionItem: a drink.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) { super(properties); }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }
}
