/*
 * Fetches drift bottles for a server player from the HTTP relay named by `Config.DRIFT_RELAY_URL`,
 * turns the JSON replies into item stacks, and posts a player's reply back to the relay.
 * `fetchRandomDriftAndSpawn` first tries `dredgeRandomMemorial`, which lists memorials, picks one
 * and dredges it into an album. If that fails it uses `fishBottle`, which fishes a bottle id and
 * then loads that bottle's detail. It spawns whichever stack arrives near the player. Each HTTP
 * call is sent with `sendAsync`, and its outcome is applied to the player and world through
 * `server.execute`. Both fetch paths share the player persistent-data long
 * `cb_custom_bottle_pending_until` as a cooldown: a successful fish or a 429/601 answer sets it
 * one hour ahead, both fetches refuse to start while it is in the future, and a successful
 * `postReply` removes it. JSON fields are read by string search through `DriftJsonUtils` and the
 * two scanners at the end of the class.
 */
package com.ralbenex.cb_custom.logic;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.network.DriftMessage;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

public class DriftFetchEvent {
    /**
     * Memorial first, then fishing: the memorial failure callback starts `fishBottle`, whose own
     * failure callback is an empty runnable, so a failed fish only shows `fishBottle`'s chat
     * message. Both success handlers place the stack the same way, as a glowing item entity 8 to
     * 16 blocks from the player in a random horizontal direction.
     */
    public static void fetchRandomDriftAndSpawn(ServerPlayer player) {
        fetchRandomDrift(player, stack -> {
            ServerLevel level = player.serverLevel();
            // 随机角度 0-360度
            double angle = level.random.nextDouble() * Math.PI * 2;
            // 随机距离 8-16 格
            int dist = 8 + level.random.nextInt(9);
            
            // Polar offset around the player: with angle π and dist 10, x moves about 10 blocks
            // toward negative X and z barely changes, and `Mth.floor` snaps both to a block
            // column.
            int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
            int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
            
            // 使用 Heightmap 获取水面/地面 Y 坐标
            // The heightmap gives the y above the top block, so one is taken off.
            int ySurface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            BlockPos surfacePos = new BlockPos(x, ySurface, z);
            
            double spawnY = ySurface;
            // Worked case: a heightmap value of 64 gives `ySurface` 63, so the item appears at y
            // 64.0 on land or 63.9 when block 63 holds fluid.
            if (level.getFluidState(surfacePos).isEmpty()) {
                spawnY += 1.0; // 陆地：表面上方一格
            } else {
                spawnY += 0.9; // 水面：紧贴表面上方生成
            }

            // Adding 0.5 to x and z centres the entity in the chosen block column.
            ItemEntity itemEntity = new ItemEntity(level, x + 0.5, spawnY, z + 0.5, stack);
            // 设置为发光状态
            itemEntity.setGlowingTag(true);
            // 标记为就地漂流生成
            itemEntity.getPersistentData().putBoolean("cb_custom_remote_spawned", true);
            level.addFreshEntity(itemEntity);
            // Stores the wall-clock time in milliseconds of this delivery, and only after the
            // entity has been added.
            player.getPersistentData().putLong("cb_custom_drift_receive_last_ms", System.currentTimeMillis());
            player.sendSystemMessage(Component.translatable("cb_custom.message.drift.incoming"));
        }, () -> {
            // 回退为钓瓶
            fishBottle(player, stack -> {
                // Same placement as the memorial branch, repeated for a stack produced by
                // `fishBottle`. The trailing empty runnable keeps a fishing failure from running
                // anything further.
                ServerLevel level = player.serverLevel();
                double angle = level.random.nextDouble() * Math.PI * 2;
                int dist = 8 + level.random.nextInt(9);
                int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
                int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
                int ySurface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                BlockPos surfacePos = new BlockPos(x, ySurface, z);
                double spawnY = ySurface;
                if (level.getFluidState(surfacePos).isEmpty()) {
                    spawnY += 1.0;
                } else {
                    spawnY += 0.9;
                }
                ItemEntity itemEntity = new ItemEntity(level, x + 0.5, spawnY, z + 0.5, stack);
                itemEntity.setGlowingTag(true);
                itemEntity.getPersistentData().putBoolean("cb_custom_remote_spawned", true);
                level.addFreshEntity(itemEntity);
                player.getPersistentData().putLong("cb_custom_drift_receive_last_ms", System.currentTimeMillis());
                player.sendSystemMessage(Component.translatable("cb_custom.message.drift.incoming"));
            }, () -> { });
        });
    }

    /**
     * Memorial failure falls through to `fishBottle` with a null failure callback, so `onSuccess`
     * may receive either an album stack or a fished bottle stack, and a second failure only
     * reaches the player as a chat message.
     */
    public static void fetchRandomDrift(ServerPlayer player, Consumer<ItemStack> onSuccess) {
        // 优先采样纪念瓶；失败时回退为钓瓶请求
        dredgeRandomMemorial(player, onSuccess, () -> fishBottle(player, onSuccess, null));
    }

    /**
     * No fishing fallback here: when the memorial path fails, only the caller's `onFailure` runs,
     * on the server thread.
     */
    public static void fetchRandomDrift(ServerPlayer player, Consumer<ItemStack> onSuccess, Runnable onFailure) {
        // 优先采样纪念瓶；失败时调用 onFailure
        dredgeRandomMemorial(player, onSuccess, onFailure);
    }

    /**
     * Flow: check the cooldown, POST `/fish`, then GET `/bottles/{id}` for the text, and build the
     * stack on the server thread. Effects and the one-hour cooldown are applied just before
     * `onSuccess`. `onPending` runs when the cooldown blocks the call or the relay answers 429
     * with code 601. `onFailure` runs for every other failure, and either callback may be null.
     */
    public static void fishBottle(ServerPlayer player, Consumer<ItemStack> onSuccess, Runnable onPending, Runnable onFailure) {
        long now = System.currentTimeMillis();
        long pendingUntil = player.getPersistentData().getLong("cb_custom_bottle_pending_until");
        if (now < pendingUntil) {
            player.sendSystemMessage(Component.translatable("cb_custom.message.fish.pending_hold"));
            // During the cooldown no request is sent; `onPending` is queued on the server executor
            // instead of being called inline.
            if (onPending != null && player.serverLevel().getServer() != null) player.serverLevel().getServer().execute(onPending);
            return;
        }
        String base = Config.DRIFT_RELAY_URL.get();
        String reqUrl = base + "/fish";
        // The JSON body is built by concatenation, so the player name must pass through
        // `jsonEscape` to keep the quotes balanced.
        String body = "{\"player\":\"" + DriftJsonUtils.jsonEscape(player.getName().getString()) + "\"}";
        HttpRequest req = HttpRequest.newBuilder(URI.create(reqUrl))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
            .build();
        // The callback runs on an HTTP client thread. If the player's level no longer has a
        // server, it returns without running any callback.
        HttpClient.newHttpClient().sendAsync(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).whenComplete((resp, err) -> {
            var server = player.serverLevel().getServer();
            if (server == null) return;
            if (err != null || resp == null || resp.statusCode() != 200) {
                // -1 marks a transport error with no response at all. Later branches compare
                // against it and print "ERR" instead of a status number.
                int status = resp == null ? -1 : resp.statusCode();
                String bodyResp = resp == null ? null : resp.body();
                int errorCode = -1;
                // `error_code` is read only for 429 and `error` only for 404, since those are the
                // only statuses whose branches test a body field.
                if (status == 429) {
                    errorCode = bodyResp == null ? -1 : DriftJsonUtils.extractJsonIntField(bodyResp, "error_code");
                }
                String errorName = status == 404 ? DriftJsonUtils.extractJsonField(bodyResp == null ? "" : bodyResp, "error") : null;
                final int fCode = errorCode;
                server.execute(() -> {
                    // Code 601 means the relay refuses for now: the cooldown is set to now +
                    // 3,600,000 ms (60 × 60 × 1000) and `onPending` runs instead of `onFailure`.
                    if (status == 429 && fCode == 601) {
                        player.sendSystemMessage(Component.translatable("cb_custom.message.fish.pending_hold"));
                        player.getPersistentData().putLong("cb_custom_bottle_pending_until", System.currentTimeMillis() + 60 * 60 * 1000L);
                        if (onPending != null) onPending.run();
                    } else if (status == 404 && "no_bottle".equals(errorName)) {
                        player.sendSystemMessage(Component.translatable("cb_custom.message.fish.no_bottle"));
                        if (onFailure != null) onFailure.run();
                    } else if (status == 503) {
                        player.sendSystemMessage(Component.translatable("cb_custom.message.backend.not_ready"));
                        if (onFailure != null) onFailure.run();
                    } else {
                        // Catch-all for the remaining failures: a 500 shows "500", and a network
                        // error shows "ERR".
                        player.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", status == -1 ? "ERR" : String.valueOf(status)));
                        if (onFailure != null) onFailure.run();
                    }
                });
                return;
            }
            String json = resp.body();
            int bottleId = DriftJsonUtils.extractJsonIntField(json, "id");
            String status = DriftJsonUtils.extractJsonField(json, "status");
            String itemId = DriftJsonUtils.extractJsonField(json, "item_id");
            // 将 status/item_id 转为 final 以便在 lambda 中使用
            final String fStatusStr = (status == null ? "normal" : status);
            final String fItemIdStr = (itemId == null ? "" : itemId);
            // A non-positive id is treated as failure with no chat message of its own, and no
            // cooldown is set.
            if (bottleId <= 0) {
                if (onFailure != null) server.execute(onFailure);
                return;
            }
            String detailUrl = base + "/bottles/" + bottleId;
            HttpRequest detailReq = HttpRequest.newBuilder(URI.create(detailUrl)).GET().build();
            HttpClient.newHttpClient().sendAsync(detailReq, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .whenComplete((detailResp, detailErr) -> {
                    // A failed detail request also skips the cooldown, although `/fish` has
                    // already answered 200.
                    if (detailErr != null || detailResp == null || detailResp.statusCode() != 200) {
                        if (onFailure != null) server.execute(onFailure);
                        return;
                    }
                    String detail = detailResp.body();
                    String author = DriftJsonUtils.extractJsonField(detail, "author");
                    String title = DriftJsonUtils.extractJsonField(detail, "title");
                    String content = DriftJsonUtils.extractJsonField(detail, "content");
                    String type = DriftJsonUtils.extractJsonField(detail, "type");
                    // 解析回复列表
                    List<Map.Entry<String, String>> replies = extractReplies(detail);

                    server.execute(() -> {
                        ItemStack stack = new ItemStack(mapTypeToItem(type));
                        // Page 0 is the bottle content and each reply adds one page. `idxMap` maps
                        // a replying user to their page. Example: content "hi" with replies
                        // (a,"x"), (b,"y"), (a,"z") gives pages hi,x,y,z and map a=3, b=2, because
                        // a repeated user keeps their last page.
                        List<String> pages = new ArrayList<>();
                        pages.add((content == null ? "" : content));
                        Map<String, Integer> idxMap = new LinkedHashMap<>();
                        for (Map.Entry<String, String> r : replies) {
                            String u = r.getKey() == null ? "" : r.getKey();
                            String c = r.getValue() == null ? "" : r.getValue();
                            pages.add(c);
                            idxMap.put(u, pages.size() - 1);
                        }
                        // An empty or missing title becomes `Optional.empty()`, and a missing
                        // author becomes "".
                        DriftMessage msg = new DriftMessage(Optional.ofNullable(title).filter(s -> !s.isEmpty()), pages, author == null ? "" : author);
                        stack.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), msg);
                        // Any status other than bless or curse, compared case-insensitively, keeps
                        // the normal label.
                        String statusZh = "普通";
                        if ("bless".equalsIgnoreCase(fStatusStr)) statusZh = "祝福";
                        else if ("curse".equalsIgnoreCase(fStatusStr)) statusZh = "诅咒";
                        Component typeName = Component.translatable(stack.getItem().getDescriptionId());
                        // Name pattern: author, the possessive character, the translated item
                        // name, a middle dot, then the status label. For author "A" on a curse it
                        // reads A的<item name>·诅咒.
                        Component finalName = Component.literal(author == null ? "" : author).append("的").append(typeName).append("·").append(Component.literal(statusZh));
                        stack.set(DataComponents.CUSTOM_NAME, finalName);
                        stack.set(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get(), true);
                        stack.set(DataComponentRegistry.DRIFT_BOTTLE_ID.get(), bottleId);
                        // The reply-index component is only written when at least one reply was
                        // parsed.
                        if (!idxMap.isEmpty()) {
                            stack.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), idxMap);
                        }
                        // 设置 1 小时的等待期并应用状态效果
                        player.getPersistentData().putLong("cb_custom_bottle_pending_until", System.currentTimeMillis() + 60 * 60 * 1000L);
                        if ("bless".equalsIgnoreCase(fStatusStr)) {
                            // Bless gives one of four effects for 2400 ticks, which is 120 seconds
                            // at 20 ticks per second, at amplifier 0 with visible particles.
                            var blessEffects = new Holder[] {
                                MobEffects.REGENERATION,
                                MobEffects.DAMAGE_BOOST,
                                MobEffects.MOVEMENT_SPEED
                            , MobEffects.DAMAGE_RESISTANCE };
                            int blessIdx = Math.abs(player.getRandom().nextInt()) % blessEffects.length;
                            player.addEffect(new MobEffectInstance(blessEffects[blessIdx], 2400, 0, false, true));
                            player.sendSystemMessage(Component.translatable("cb_custom.message.drift.status.bless"));
                        } else if ("curse".equalsIgnoreCase(fStatusStr)) {
                            var curseEffects = new Holder[] {
                                MobEffects.POISON,
                                MobEffects.MOVEMENT_SLOWDOWN,
                                MobEffects.WEAKNESS
                            , MobEffects.BLINDNESS };
                            int curseIdx = Math.abs(player.getRandom().nextInt()) % curseEffects.length;
                            // Curse effects last 600 ticks, which is 30 seconds.
                            player.addEffect(new MobEffectInstance(curseEffects[curseIdx], 600, 0, false, true));
                            player.sendSystemMessage(Component.translatable("cb_custom.message.drift.status.curse"));
                        }
                        // 根据 item_id 应用特殊效果
                        BottleEffectHandler.applyOnFish(player, fItemIdStr);
                        onSuccess.accept(stack);
                    });
                });
        });
    }

    // 无 onPending 的重载
    public static void fishBottle(ServerPlayer player, Consumer<ItemStack> onSuccess, Runnable onFailure) {
        fishBottle(player, onSuccess, null, onFailure);
    }

    /**
     * Flow: check the cooldown, GET `/memorials`, collect every `bottle_id`, pick one, then POST
     * `/dredge` with the player name and that id. Success yields a `DRIFT_ALBUM` stack with
     * message pages, reply indexes and the picked id. Unlike `fishBottle`, success here sets no
     * cooldown, no custom name and no status effects.
     */
    public static void dredgeRandomMemorial(ServerPlayer player, Consumer<ItemStack> onSuccess, Runnable onFailure) {
        long now = System.currentTimeMillis();
        long pendingUntil = player.getPersistentData().getLong("cb_custom_bottle_pending_until");
        // During the cooldown it returns without calling `onFailure`, so the fishing fallback in
        // the callers does not start either.
        if (now < pendingUntil) {
            player.sendSystemMessage(Component.translatable("cb_custom.message.fish.pending_hold"));
            return;
        }

        String base = Config.DRIFT_RELAY_URL.get();
        String listUrl = base + "/memorials";
        HttpRequest reqList = HttpRequest.newBuilder(URI.create(listUrl))
            .GET()
            .build();

        HttpClient.newHttpClient().sendAsync(reqList, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
            .whenComplete((respList, errList) -> {
                var server = player.serverLevel().getServer();
                if (server == null) return;
                // The chat message and `onFailure` are queued as two separate server tasks, in
                // that order.
                if (errList != null || respList == null || respList.statusCode() != 200) {
                    server.execute(() -> {
                        player.sendSystemMessage(Component.translatable("cb_custom.message.dredge.no_memorial"));
                    });
                    if (onFailure != null) server.execute(onFailure);
                    return;
                }
                String body = respList.body();
                // An empty list, such as the body "[]", counts as no memorial.
                List<Integer> ids = extractAllBottleIds(body);
                if (ids.isEmpty()) {
                    server.execute(() -> {
                        player.sendSystemMessage(Component.translatable("cb_custom.message.dredge.no_memorial"));
                    });
                    if (onFailure != null) server.execute(onFailure);
                    return;
                }

                // Picks one id uniformly from the listed memorials. This runs on an HTTP thread, so
                // it uses a thread-local random rather than the player's, which is the server's.
                int idx = Math.abs(java.util.concurrent.ThreadLocalRandom.current().nextInt()) % ids.size();
                int pickId = ids.get(idx);

                String dredgeUrl = base + "/dredge";
                String dredgeBody = "{\"user\":\"" + DriftJsonUtils.jsonEscape(player.getName().getString()) + "\",\"id\":" + pickId + "}";
                HttpRequest reqDredge = HttpRequest.newBuilder(URI.create(dredgeUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(dredgeBody, StandardCharsets.UTF_8))
                    .build();

                HttpClient.newHttpClient().sendAsync(reqDredge, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                    .whenComplete((respDr, errDr) -> {
                        // Dredge failures: 429/601 sets the cooldown and calls nothing else, so
                        // the caller's fallback is skipped. 429/801 reports a duplicate. 404 and
                        // 409 report no memorial. Any other error runs `onFailure` without a
                        // message from this method.
                        if (errDr != null || respDr == null || respDr.statusCode() != 200) {
                            int status = respDr == null ? -1 : respDr.statusCode();
                            String bodyDr = respDr == null ? null : respDr.body();
                            int code = -1;
                            if (status == 429) {
                                code = bodyDr == null ? -1 : DriftJsonUtils.extractJsonIntField(bodyDr, "error_code");
                            }
                            final int fCode = code;
                            server.execute(() -> {
                                if (status == 429 && fCode == 601) {
                                    player.sendSystemMessage(Component.translatable("cb_custom.message.fish.pending_hold"));
                                    player.getPersistentData().putLong("cb_custom_bottle_pending_until", System.currentTimeMillis() + 60 * 60 * 1000L);
                                } else if (status == 429 && fCode == 801) {
                                    player.sendSystemMessage(Component.translatable("cb_custom.message.dredge.duplicate"));
                                    if (onFailure != null) onFailure.run();
                                } else if (status == 404 || status == 409) {
                                    // 404/409 视为无纪念瓶
                                    player.sendSystemMessage(Component.translatable("cb_custom.message.dredge.no_memorial"));
                                    if (onFailure != null) onFailure.run();
                                } else {
                                    if (onFailure != null) onFailure.run();
                                }
                            });
                            return;
                        }
                        String detail = respDr.body();
                        String author = DriftJsonUtils.extractJsonField(detail, "author");
                        String content = DriftJsonUtils.extractJsonField(detail, "content");
                        String title = DriftJsonUtils.extractJsonField(detail, "title");
                        List<Map.Entry<String, String>> replies = extractReplies(detail);

                        server.execute(() -> {
                            // The result is always an album, whatever the bottle's type.
                            ItemStack stack = new ItemStack(ItemRegistry.DRIFT_ALBUM.get());
                            List<String> pages = new ArrayList<>();
                            pages.add(content == null ? "" : content);
                            Map<String, Integer> idxMap = new LinkedHashMap<>();
                            for (Map.Entry<String, String> r : replies) {
                                String u = r.getKey() == null ? "" : r.getKey();
                                String c = r.getValue() == null ? "" : r.getValue();
                                pages.add(c);
                                idxMap.put(u, pages.size() - 1);
                            }
                            DriftMessage msg = new DriftMessage(Optional.ofNullable(title).filter(s -> !s.isEmpty()), pages, author == null ? "" : author);
                            stack.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), msg);
                            if (!idxMap.isEmpty()) {
                                stack.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), idxMap);
                            }
                            // The id stored on the stack is the one picked locally, not one read
                            // back from the dredge response.
                            stack.set(DataComponentRegistry.DRIFT_BOTTLE_ID.get(), pickId);
                            onSuccess.accept(stack);
                        });
                    });
            });
    }

    /**
     * Finds the first `"replies":` key, requires an array after optional whitespace, and returns
     * one user/content pair per object. A missing key or a non-array value such as null yields an
     * empty list.
     */
    private static List<Map.Entry<String, String>> extractReplies(String json) {
        List<Map.Entry<String, String>> out = new ArrayList<>();
        String needle = "\"replies\":";
        int i = json.indexOf(needle);
        if (i < 0) return out;
        int k = i + needle.length();
        while (k < json.length() && Character.isWhitespace(json.charAt(k))) k++;
        if (k >= json.length() || json.charAt(k) != '[') return out;
        k++;
        while (k < json.length()) {
            while (k < json.length() && Character.isWhitespace(json.charAt(k))) k++;
            if (k < json.length() && json.charAt(k) == ']') break;
            // Anything other than an object start is stepped over one character at a time.
            if (k >= json.length() || json.charAt(k) != '{') { k++; continue; }
            // Object bounds come from counting raw `{` and `}` characters from the opening brace.
            // The loop stops with k one past the matching `}`, so the substring keeps both braces.
            int objStart = k; int brace = 1; k++;
            for (; k < json.length() && brace > 0; k++) {
                char ch = json.charAt(k);
                if (ch == '{') brace++;
                else if (ch == '}') brace--;
            }
            // If the text ends before the braces balance, `objEnd` is the text length and the rest
            // of the string is treated as the object.
            int objEnd = k;
            String obj = json.substring(objStart, objEnd);
            String user = DriftJsonUtils.extractJsonField(obj, "user");
            String content = DriftJsonUtils.extractJsonField(obj, "content");
            out.add(new AbstractMap.SimpleEntry<>(user, content));
            // 跳过空白与逗号
            while (k < json.length() && Character.isWhitespace(json.charAt(k))) k++;
            // A separating comma is skipped; the outer loop ends at `]` or at the end of the text.
            if (k < json.length() && json.charAt(k) == ',') k++;
        }
        return out;
    }

    /**
     * Sends the player's own reply, which is the page the stack's reply-index map assigns to the
     * player's name. It is posted to `/bottles/{id}/reply`. On success the item entity is removed,
     * an album copy may be given, and the fishing cooldown is cleared.
     */
    public static void postReply(ServerPlayer player, ItemEntity item) {
        ItemStack stack = item.getItem();
        Integer id = stack.get(DataComponentRegistry.DRIFT_BOTTLE_ID.get());
        DriftMessage msg = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
        Map<String, Integer> idxMap = stack.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get());
        String user = player.getName().getString();
        // Lookup by exact player name: with map a=3, player a gets page 3; any name not in the map
        // gets -1, which leads to empty content.
        int idx = idxMap != null && idxMap.containsKey(user) && idxMap.get(user) != null ? idxMap.get(user) : -1;
        String content = "";
        if (msg != null && idx >= 0 && idx < msg.pages().size()) {
            content = msg.pages().get(idx);
        }
        if (content == null) content = "";
        // An empty or missing reply is reported and nothing is sent.
        if (content.isEmpty()) {
            var server = player.serverLevel().getServer();
            if (server != null) server.execute(() -> player.sendSystemMessage(Component.translatable("cb_custom.message.reply.empty")));
            return;
        }

        // A missing or non-positive bottle id skips the request and falls through to the generic
        // "ERR" failure at the end.
        if (id != null && id > 0) {
            String base = Config.DRIFT_RELAY_URL.get();
            String url = base + "/bottles/" + id + "/reply";
            String body = "{\"user\":\"" + DriftJsonUtils.jsonEscape(player.getName().getString()) + "\",\"content\":\"" + DriftJsonUtils.jsonEscape(content) + "\"}";
            HttpRequest req = HttpRequest.newBuilder(URI.create(url)).header("Content-Type","application/json").POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build();
            HttpClient.newHttpClient().sendAsync(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).whenComplete((resp, err) -> {
                var server = player.serverLevel().getServer();
                if (server == null) return;
                int status = resp == null ? -1 : resp.statusCode();
                String bodyResp = resp == null ? null : resp.body();
                int errorCode = -1;
                // `error_code` is parsed only for 400 and 429, the statuses whose branches below
                // test a code.
                if (status == 400 || status == 429) {
                    errorCode = bodyResp == null ? -1 : DriftJsonUtils.extractJsonIntField(bodyResp, "error_code");
                }
                final int fCode = errorCode;
                server.execute(() -> {
                    // Failure codes 701, 702 and 703 with status 400 and 501 with status 429 each
                    // have their own message. A failure leaves the entity and the cooldown
                    // untouched.
                    if (err != null || resp == null || status != 200) {
                        if (status == 400 && fCode == 701) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.reply.empty"));
                        } else if (status == 400 && fCode == 702) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.reply.self_forbidden"));
                        } else if (status == 400 && fCode == 703) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.reply.not_holder"));
                        } else if (status == 429 && fCode == 501) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.reply.limit_reached"));
                        } else if (status == 404) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.reply.not_found"));
                        } else if (status == 503) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.backend.not_ready"));
                        } else {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", status == -1 ? "ERR" : String.valueOf(status)));
                        }
                        return;
                    }
                    // 扔出漂流瓶：移除实体
                    if (item.isAlive()) item.discard();
                    player.sendSystemMessage(Component.translatable("cb_custom.message.drift.sent"));
                    // 纪念瓶：回复数达到 5 或位于纪念区时，赠送纪念相册（保留消息与回复索引）
                    int rc = DriftJsonUtils.extractJsonIntField(bodyResp == null ? "" : bodyResp, "reply_count");
                    String area = DriftJsonUtils.extractJsonField(bodyResp == null ? "" : bodyResp, "area");
                    // An album is given when `reply_count` is at least 5 or `area` equals
                    // "memorial". Example: a reply_count of 4 in area "memorial" qualifies, and 5
                    // qualifies in any area.
                    boolean memorial = (rc >= 5) || (area != null && area.equals("memorial"));
                    if (memorial) {
                        ItemStack album = new ItemStack(ItemRegistry.DRIFT_ALBUM.get());
                        DriftMessage msgCopy = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
                        Map<String, Integer> idxMapCopy = stack.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get());
                        if (msgCopy != null) album.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), msgCopy);
                        if (idxMapCopy != null && !idxMapCopy.isEmpty()) album.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), idxMapCopy);
                        Integer bid = stack.get(DataComponentRegistry.DRIFT_BOTTLE_ID.get());
                        if (bid != null) album.set(DataComponentRegistry.DRIFT_BOTTLE_ID.get(), bid);
                        // If the inventory cannot take the album, it is dropped at the player
                        // instead.
                        if (!player.getInventory().add(album)) player.drop(album, false);
                    }
                    // 回复成功后解除等待限制
                    player.getPersistentData().remove("cb_custom_bottle_pending_until");
                });
            });
            return;
        }
        var server = player.serverLevel().getServer();
        if (server != null) server.execute(() -> player.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", "ERR")));
    }

    /**
     * Null is checked before the switch because a string switch on null throws. Null and every
     * unlisted type both map to `MESSAGE_BOTTLE`.
     */
    private static Item mapTypeToItem(String type) {
        if (type == null) return ItemRegistry.MESSAGE_BOTTLE.get();
        switch (type) {
            case "food" -> { return ItemRegistry.FOOD_BOTTLE.get(); }
            case "fortune" -> { return ItemRegistry.FORTUNE_BOTTLE.get(); }
            case "treasure" -> { return ItemRegistry.TREASURE_BOTTLE.get(); }
            case "creature" -> { return ItemRegistry.CREATURE_BOTTLE.get(); }
            case "beggar" -> { return ItemRegistry.BEGGAR_BOTTLE.get(); }
            case "weather" -> { return ItemRegistry.WEATHER_BOTTLE.get(); }
            case "challenge" -> { return ItemRegistry.CHALLENGE_BOTTLE.get(); }
            case "prank" -> { return ItemRegistry.PRANK_BOTTLE.get(); }
            default -> { return ItemRegistry.MESSAGE_BOTTLE.get(); }
        }
    }

    /**
     * Collects every `"bottle_id":` value anywhere in the text, in order, skipping whitespace
     * before the number. Only unsigned digit runs are read, so negative, quoted or null values add
     * nothing. A run too long for an int fails to parse and is skipped. Example: `[{"bottle_id":
     * 12},{"bottle_id":"x"}]` gives 12.
     */
    private static List<Integer> extractAllBottleIds(String jsonArrayText) {
        List<Integer> out = new ArrayList<>();
        String needle = "\"bottle_id\":";
        int pos = 0;
        while (true) {
            int i = jsonArrayText.indexOf(needle, pos);
            if (i < 0) break;
            int k = i + needle.length();
            while (k < jsonArrayText.length() && Character.isWhitespace(jsonArrayText.charAt(k))) k++;
            int start = k;
            while (k < jsonArrayText.length() && Character.isDigit(jsonArrayText.charAt(k))) k++;
            if (start < k) {
                try { out.add(Integer.parseInt(jsonArrayText.substring(start, k))); } catch (Exception ignored) {}
            }
            // `k` is always past the match, so the next search starts further on and the loop
            // ends.
            pos = k;
        }
        return out;
    }
}
