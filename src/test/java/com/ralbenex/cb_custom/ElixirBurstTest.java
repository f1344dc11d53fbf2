package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.junit.jupiter.api.Test;

class ElixirBurstTest {
    static Holder<Enchantment> elixir() {
        return TestHost.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse("cb_custom:elixir_burst"))).orElseThrow();
    }

    static ItemStack enchanted(Item item, Holder<Enchantment> enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(enchantment, level);
        EnchantmentHelper.setEnchantments(stack, m.toImmutable());
        return stack;
    }

    private static ServerPlayer player() {
        TestHost.start();
        TestHost.ground(10, Blocks.GRASS_BLOCK, Biomes.PLAINS);
        return TestHost.login("Eater");
    }

    @Test
    void anvilPutsElixirBurstOneOnFoodWithItsOtherEnchantments() {
        ServerPlayer p = player();
        Holder<Enchantment> other = Holder.direct(new Enchantment(Component.literal("other"), Map.of()));
        ItemStack bread = enchanted(Items.BREAD, other, 2);
        AnvilUpdateEvent event = p.useAnvil(bread, enchanted(Items.ENCHANTED_BOOK, elixir(), 3));
        ItemEnchantments out = event.getOutput().get(DataComponents.ENCHANTMENTS);
        assertEquals(1, out.getLevel(elixir()));
        assertEquals(2, out.getLevel(other));
        assertEquals(2, event.getCost());
        assertEquals(1, event.getMaterialCost());
        assertEquals(0, EnchantmentHelper.getEnchantmentsForCrafting(bread).getLevel(elixir()), "the left item is copied");
    }

    @Test
    void anvilTakesPotionsAndMilkButNothingElse() {
        ServerPlayer p = player();
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, elixir(), 1);
        for (Item item : new Item[]{Items.POTION, Items.SPLASH_POTION, Items.MILK_BUCKET}) {
            assertEquals(1, EnchantmentHelper.getEnchantmentsForCrafting(p.useAnvil(new ItemStack(item), book).getOutput()).getLevel(elixir()));
        }
        assertTrue(p.useAnvil(new ItemStack(Items.DIAMOND), book).getOutput().isEmpty());
        assertTrue(p.useAnvil(new ItemStack(Items.BREAD), new ItemStack(Items.ENCHANTED_BOOK)).getOutput().isEmpty());
    }

    @Test
    void greenBottleEnchantsTheOffHandFoodOnly() {
        ServerPlayer p = player();
        TestHost.server.run(() -> {
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.GREEN_BOTTLE.get()));
            p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BREAD, 3));
        });
        p.useItem(InteractionHand.MAIN_HAND);
        ItemStack off = p.getOffhandItem();
        assertEquals(1, EnchantmentHelper.getEnchantmentsForCrafting(off).getLevel(elixir()));
        assertEquals(3, off.getCount());
        assertTrue(p.getMainHandItem().is(ItemRegistry.GREEN_BOTTLE.get()));
        // Already enchanted: the same stack stays; a diamond gets nothing.
        p.useItem(InteractionHand.MAIN_HAND);
        assertTrue(off == p.getOffhandItem());
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIAMOND)));
        p.useItem(InteractionHand.MAIN_HAND);
        assertTrue(EnchantmentHelper.getEnchantmentsForCrafting(p.getOffhandItem()).isEmpty());
    }

    @Test
    void elixirFoodIsEatenAtOnceEvenWhenFullAndHurtsTheEater() {
        ServerPlayer p = player();
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD)));
        p.useItem(InteractionHand.MAIN_HAND);
        assertFalse(p.isUsingItem(), "a full player can't eat plain bread");
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.BREAD, elixir(), 1)));
        p.useItem(InteractionHand.MAIN_HAND);
        assertTrue(p.isUsingItem());
        p.completeUsingItem();
        assertEquals(0, p.getHealth());
        assertEquals("magic", p.getLastDamageSource().getMsgId());
    }

    @Test
    void plainFoodAndMilkDoNoHarmAndElixirMilkIsDrunkAtOnce() {
        ServerPlayer p = player();
        p.getFoodData().setFoodLevel(10);
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD)));
        p.useItem(InteractionHand.MAIN_HAND);
        p.completeUsingItem();
        assertEquals(20, p.getHealth());
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.MILK_BUCKET, elixir(), 1)));
        p.useItem(InteractionHand.MAIN_HAND);
        assertTrue(p.getUseItem().is(Items.MILK_BUCKET));
        p.completeUsingItem();
        assertEquals(0, p.getHealth());
    }

    @Test
    void thrownElixirPotionKillsEverythingInTheCubeThroughWalls() {
        ServerPlayer p = player();
        Monster near = TestHost.server.call(() -> {
            TestHost.level().fill(new BlockPos(1, 63, -2), new BlockPos(1, 65, 2), Blocks.STONE.defaultBlockState());
            Monster m = EntityType.ZOMBIE.create(TestHost.level());
            m.moveTo(3.5, 63, 0.5, 0, 0);
            TestHost.level().addFreshEntity(m);
            return m;
        });
        Monster far = TestHost.server.call(() -> {
            Monster m = EntityType.SPIDER.create(TestHost.level());
            m.moveTo(6.5, 63, 0.5, 0, 0);
            TestHost.level().addFreshEntity(m);
            return m;
        });
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.SPLASH_POTION, elixir(), 1)));
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.server.tick(1);
        assertEquals(0, near.getHealth());
        assertEquals(0, p.getHealth());
        assertEquals(16, far.getHealth());
        assertEquals("indirectMagic", near.getLastDamageSource().getMsgId());
    }
}
