// Stand-in for the Minecraft server (Bukkit API): a player died
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private final String deathMessage;
    /**
     * Always false: unlike Bukkit, this stub has no setKeepInventory.
     */
    private boolean keepInventory;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, String deathMessage) {
        super(player, drops);
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
    public boolean getKeepInventory() { return keepInventory; }
}
