// Stand-in for Minecraft's User: the logged-in account.
package net.minecraft.client;

public record User(String name) {
    public String getName() { return name; }
}
