/*
 * Declares the item data component types that the drift bottle items store, plus one enchantment
 * effect component. These go through two deferred registers bound to different vanilla registries.
 * Each type gets a persistent codec for saving, and some also get a stream codec so the value is
 * synced to clients. register must attach both deferred registers to the mod event bus.
 */
package com.ralbenex.cb_custom.registry;

import com.ralbenex.cb_custom.network.DriftMessage;
import com.mojang.datafixers.util.Unit;
import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All fields are static and are created when the class loads, so the holders exist before register
 * is called. They only hold their values after the registry events fire.
 */
public class DataComponentRegistry {
    // 数据组件类型注册器
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES = 
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "cb_custom");

    // 附魔效果组件类型注册器
    public static final DeferredRegister<DataComponentType<?>> ENCHANTMENT_COMPONENT_TYPES = 
            DeferredRegister.create(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE, "cb_custom");

    // 迸发精华效果组件类型
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> ELIXIR_BURST_EFFECT = 
            ENCHANTMENT_COMPONENT_TYPES.register("elixir_burst_effect", 
                    () -> DataComponentType.<Unit>builder()
                            .persistent(Codec.unit(Unit.INSTANCE))
                            .build());

    // 漂流信息数据组件类型
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DriftMessage>> DRIFT_MESSAGE_COMPONENT = 
            DATA_COMPONENT_TYPES.register("drift_message", 
                    () -> DataComponentType.<DriftMessage>builder()
                            .persistent(DriftMessage.CODEC)
                            .networkSynchronized(DriftMessage.STREAM_CODEC)
                            .build());

    // 远程漂流瓶标记组件类型
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> REMOTE_BOTTLE_COMPONENT = 
            DATA_COMPONENT_TYPES.register("remote_bottle", 
                    () -> DataComponentType.<Boolean>builder()
                            .persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL)
                            .build());

    // 漂流回复索引组件类型
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, Integer>>> DRIFT_REPLY_INDEXES = 
            DATA_COMPONENT_TYPES.register("drift_reply_indexes", 
                    () -> DataComponentType.<Map<String, Integer>>builder()
                            .persistent(Codec.unboundedMap(Codec.STRING, Codec.INT))
                            .build());

    /**
     * The bottle id is an integer that is both persisted and synced to clients, using plain int
     * codecs with no range limit. The reply index map above also stores plain string-to-int pairs
     * with no bounds, but it is only persisted because it has no stream codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRIFT_BOTTLE_ID = 
            DATA_COMPONENT_TYPES.register("drift_bottle_id",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT)
                            .build());


    // 注册方法
    public static void register(IEventBus modEventBus) {
        // Both deferred registers have to be attached here. Leaving out the second would leave
        // elixir_burst_effect unregistered while the item data components still register normally.
        DATA_COMPONENT_TYPES.register(modEventBus);
        ENCHANTMENT_COMPONENT_TYPES.register(modEventBus);
    }
}
