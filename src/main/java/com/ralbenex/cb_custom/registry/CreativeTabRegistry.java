/*
 * Defines one creative-mode tab under cb_custom through a deferred register that register must
 * attach to the mod event bus. The tab's icon and contents are looked up lazily from ItemRegistry
 * holders. Its contents also depend on the drift bottle config flag, so when that flag is false
 * the tab shows no items.
 */
package com.ralbenex.cb_custom.registry;

import com.ralbenex.cb_custom.Config;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabRegistry {
    // 添加CREATIVE_MODE_TABS注册器
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cb_custom");

    // 定义创造模式标签页
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TOYS_TAB = CREATIVE_MODE_TABS.register("toys_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("cb_custom.tab.workspace"))
                    .withTabsBefore(CreativeModeTabs.COMBAT) // 将标签页放在战斗标签页之后
                    .icon(() -> ItemRegistry.EMPTY_DRIFT_BOTTLE.get().getDefaultInstance()) // 使用空漂流瓶作为图标
                    .displayItems((parameters, output) -> {
                        // 添加物品到标签页
                        if (Config.DRIFT_BOTTLE_ENABLED.get()) {
                            // The config flag is read when the tab builds its contents, not when
                            // the tab is registered. When the flag is false the tab stays empty,
                            // but the items are still registered by ItemRegistry. Items appear in
                            // the order they are accepted, so the green bottle comes last even
                            // though ItemRegistry declares it first.
                            output.accept(ItemRegistry.EMPTY_DRIFT_BOTTLE.get());
                            output.accept(ItemRegistry.MESSAGE_BOTTLE.get());
                            output.accept(ItemRegistry.FOOD_BOTTLE.get());
                            output.accept(ItemRegistry.FORTUNE_BOTTLE.get());
                            output.accept(ItemRegistry.TREASURE_BOTTLE.get());
                            output.accept(ItemRegistry.CREATURE_BOTTLE.get());
                            output.accept(ItemRegistry.BEGGAR_BOTTLE.get());
                            output.accept(ItemRegistry.WEATHER_BOTTLE.get());
                            output.accept(ItemRegistry.CHALLENGE_BOTTLE.get());
                            output.accept(ItemRegistry.PRANK_BOTTLE.get());
                            output.accept(ItemRegistry.DRIFT_ALBUM.get());
                            output.accept(ItemRegistry.TEST_FISHING_ROD.get());
                            output.accept(ItemRegistry.DRIFT_NET.get());
                            output.accept(ItemRegistry.MORALITY_DETECTOR.get());
                            output.accept(ItemRegistry.GREEN_BOTTLE.get());
                        }
                    })
                    .build()
    );

    // 注册方法
    public static void register(IEventBus modEventBus) {
        // This must be attached to the mod event bus during mod construction. TOYS_TAB, and the
        // item holders used by its icon and contents, only resolve after the registry events have
        // fired.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
