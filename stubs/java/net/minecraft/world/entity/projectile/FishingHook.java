// Stand-in for Minecraft's FishingHook: cast three blocks ahead onto the top block; reeled in from
// water it always has a catch (one cod), which goes through ItemFishedEvent.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    private final Player player;

    public FishingHook(Player player, Level level) {
        super(EntityType.FISHING_BOBBER, level, player);
        this.player = player;
        double rad = Math.toRadians(player.getYRot());
        double x = player.getX() - Math.sin(rad) * 3, z = player.getZ() + Math.cos(rad) * 3;
        setPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(x), (int) Math.floor(z)) - 1, z);
        player.fishing = this;
    }

    public Player getPlayerOwner() { return player; }

    /** Reels in; returns the damage to the rod. */
    public int retrieve(ItemStack rod) {
        // Yields nothing out of fluid, whereas Minecraft charges 2 for a hook lying on the ground
        // and pulls hooked entities.
        int damage = 0;
        if (isInWaterOrBubble()) {
            NonNullList<ItemStack> loot = NonNullList.create();
            loot.add(new ItemStack(Items.COD));
            ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(loot, 1, this));
            if (!event.isCanceled()) {
                for (ItemStack stack : event.getDrops()) {
                    ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
                    item.setDeltaMovement((player.getX() - getX()) * 0.1, (player.getY() - getY()) * 0.1 + 0.1, (player.getZ() - getZ()) * 0.1);
                    level().addFreshEntity(item);
                }
                damage = event.getRodDamage();
            }
        }
        discard();
        player.fishing = null;
        return damage;
    }
}
