package com.ralbenex.cb_custom.logic;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.network.DriftMessage;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Sends an author's own bottle out to the drift relay once it reaches river or ocean water.
 */
public class DriftBottleLogic {
    public static void sendDriftToBackend(DriftMessage msg, ItemEntity item) {
        MinecraftServer server = item.level().getServer();
        if (server == null) return;
        // The type is the item id without "_bottle", the word that DriftFetchEvent.mapTypeToItem
        // reads back; the plain message bottle sends "message".
        String type = BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).getPath().replace("_bottle", "");
        String body = "{\"author\":\"" + DriftJsonUtils.jsonEscape(msg.author())
                + "\",\"title\":\"" + DriftJsonUtils.jsonEscape(msg.title().orElse(""))
                + "\",\"content\":\"" + DriftJsonUtils.jsonEscape(msg.pages().isEmpty() ? "" : msg.pages().get(0))
                + "\",\"type\":\"" + type + "\"}";
        HttpRequest req = HttpRequest.newBuilder(URI.create(Config.DRIFT_RELAY_URL.get() + "/bottles"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
        HttpClient.newHttpClient().sendAsync(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .whenComplete((resp, err) -> server.execute(() -> {
                    ServerPlayer thrower = item.getOwner() instanceof ServerPlayer sp ? sp : null;
                    int status = (err != null || resp == null) ? -1 : resp.statusCode();
                    if (status == 200) {
                        if (item.isAlive()) item.discard();
                        if (thrower != null) thrower.sendSystemMessage(Component.translatable("cb_custom.message.drift.sent"));
                    } else if (thrower != null) {
                        thrower.sendSystemMessage(status == 503
                                ? Component.translatable("cb_custom.message.backend.not_ready")
                                : Component.translatable("cb_custom.message.backend.fail", status == -1 ? "ERR" : String.valueOf(status)));
                    }
                }));
    }
}
