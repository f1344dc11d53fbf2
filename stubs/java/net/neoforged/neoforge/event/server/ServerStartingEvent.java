// Stand-in for NeoForge's ServerStartingEvent.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Drops the server; NeoForge's getServer returns it.
     */
    public ServerStartingEvent(MinecraftServer server) {
    }
}
