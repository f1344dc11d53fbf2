// Stand-in for NeoForge's ServerLifecycleHooks: the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * Only stores the server, unlike NeoForge, which also posts ServerAboutToStartEvent here.
     */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    public static void handleServerStarting(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartingEvent(server)); }

    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) currentServer = null;
    }
}
