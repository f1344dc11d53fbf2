// Stand-in for Minecraft's MilkBucketItem: a drink that is not a potion.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {
    public MilkBucketItem(Properties properties) { super(properties); }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }
}
