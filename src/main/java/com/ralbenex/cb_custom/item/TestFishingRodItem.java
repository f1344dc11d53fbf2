/*
 * A fishing rod that behaves like the vanilla one but uses a fixed translation key and a fixed
 * enchantability.
 */
package com.ralbenex.cb_custom.item;

import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;

/**
 * 测试用钓鱼竿物品类
 * <p>
 * 这是一个继承自鱼竿的自定义物品，本质是除了名字和魔力值外与原版鱼竿无差别
 */
public class TestFishingRodItem extends FishingRodItem {
    public TestFishingRodItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId() {
        return "cb_custom.item.test_fishing_rod";
    }

    @Override
    public int getEnchantmentValue() {
        // Enchantability affects the enchanting-table roll, and a value this low yields weak
        // offers.
        return 1;
    }
}
