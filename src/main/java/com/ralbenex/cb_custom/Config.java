/*
 * Declares the mod's common config values and builds them into one spec that the mod class
 * registers at startup. The spec holds an on/off switch for the drift bottle system, three chances
 * tied to clear night, rain and thunder, and three service addresses. Each value is read through
 * its static field, which yields whatever the loaded config file holds.
 */
package com.ralbenex.cb_custom;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Shared builder that every field below adds to; the static initialisers run top to bottom, so
     * each define lands in the builder before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue DRIFT_BOTTLE_ENABLED = BUILDER
            .comment("Whether to enable the Drift Bottle system")
            .define("driftBottleEnabled", true);

    /**
     * The range check rejects values outside 0.0 to 1.0; the default 1.0E-3 is 0.001, ten times
     * lower than the rain default of 0.01.
     */
    public static final ModConfigSpec.DoubleValue CLEAR_NIGHT_BOTTLE_CHANCE = BUILDER
            .comment("Chance [0.0-1.0] every 10s when clear night")
            .defineInRange("clearNightBottleChance", 1.0E-3, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue RAIN_BOTTLE_CHANCE = BUILDER
            .comment("Chance [0.0-1.0] every 10s when raining")
            .defineInRange("rainBottleChance", 0.01, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue THUNDER_BOTTLE_CHANCE = BUILDER
            .comment("Chance [0.0-1.0] every 10s when thundering")
            .defineInRange("thunderBottleChance", 0.2, 0.0, 1.0);

    /**
     * The three address values are plain strings with no format check, so any text in the config
     * file is accepted as is.
     */
    public static final ModConfigSpec.ConfigValue<String> BOTTLE_SERVICE_URL = BUILDER
            .comment("Address of the bottle service checked when a player logs in")
            .define("bottleServiceUrl", "https://bottle-service.example");

    public static final ModConfigSpec.ConfigValue<String> DRIFT_RELAY_URL = BUILDER
            .comment("Address of the drift relay that carries bottles and replies")
            .define("driftRelayUrl", "https://drift-relay.example");

    public static final ModConfigSpec.ConfigValue<String> BACKEND_URL = BUILDER
            .comment("Address of the backend asked for morality values")
            .define("backendUrl", "https://cb-backend.example");

    /**
     * Must stay the last field: build() only captures values defined before it, so a value
     * declared after this line would not be part of the registered spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
