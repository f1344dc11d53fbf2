/*
 * When a thrown potion hits something on the server and its item carries an enchantment whose
 * effects include the elixir-burst component, every living entity in a cube reaching 4 blocks out
 * from the potion takes 100 indirect magic damage. Walls give no cover because targets are
 * gathered by box alone, with no sight test, and the thrower is not excluded.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.registry.DataComponentRegistry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

@EventBusSubscriber(modid = "cb_custom")
public class ProjectileEvents {

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof ThrownPotion potion) {
            ItemStack stack = potion.getItem();
            if (stack.isEmpty() || potion.level().isClientSide()) return;

            // 檢查是否有特效
            AtomicBoolean hasEffect = new AtomicBoolean(false);
            // runIterationOnItem visits each enchantment on the stack; the AtomicBoolean lets the
            // lambda record a match, since locals captured by a lambda must be effectively final.
            EnchantmentHelper.runIterationOnItem(stack, (enchant, lvl) -> {
                if (enchant.value().effects().get(DataComponentRegistry.ELIXIR_BURST_EFFECT.get()) != null) {
                    hasEffect.set(true);
                }
            });

            if (!hasEffect.get()) return;

            // 執行爆炸效果：秒殺範圍內生物 (在牆後也要炸死)
            // 這裡使用 potion 作為直接傷害來源
            
            Level level = potion.level();
            double range = 4.0; // 爆炸範圍
            // The box is 8 blocks per side and centred on the potion, so its corners reach about
            // 6.9 blocks away diagonally; it is a cube, not a sphere.
            AABB aabb = new AABB(potion.getX() - range, potion.getY() - range, potion.getZ() - range,
                                 potion.getX() + range, potion.getY() + range, potion.getZ() + range);
            
            List<LivingEntity> list = level.getEntitiesOfClass(LivingEntity.class, aabb);
            
            for (LivingEntity target : list) {
                // 這裡不檢查 hasLineOfSight，確保穿牆殺
                
                // 造成傷害
                // 100 傷害應該足以秒殺大多數生物 (除了終界龍等 BOSS)
                
                // 使用 potion 的 indirectMagic
                DamageSource src = level.damageSources().indirectMagic(potion, potion.getOwner() instanceof LivingEntity l ? l : null);
                
                target.hurt(src, 100.0f);
            }
        }
    }
}
