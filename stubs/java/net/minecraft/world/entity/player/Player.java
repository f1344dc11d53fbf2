// Stand-in for Minecraft's Player: profile, inventory, hunger and fishing hook.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final FoodData foodData = new FoodData();
    public FishingHook fishing;

    public Player(Level level, GameProfile gameProfile, Inventory inventory) {
        super(EntityType.PLAYER, level, 20);
        this.gameProfile = gameProfile;
        this.inventory = inventory;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

    /**
     * Lacks Minecraft's rule that invulnerable (creative) players can always eat.
     */
    public boolean canEat(boolean canAlwaysEat) { return canAlwaysEat || foodData.needsFood(); }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    /** Throws a stack from the player's position; the player is its thrower. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // Spawns at the feet with no motion or pickup delay, whereas Minecraft starts it below eye
        // level, throws it and delays pickup.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        item.setThrower(this);
        level().addFreshEntity(item);
        return item;
    }
}
