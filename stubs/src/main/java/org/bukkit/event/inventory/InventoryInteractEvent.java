// Stand-in for the Minecraft server (Bukkit API): a player acts in an open inventory
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    private Result result = Result.DEFAULT;

    public InventoryInteractEvent(InventoryView transaction) {
        super(transaction);
    }

    public final Player getWhoClicked() {
        return getView().getPlayer();
    }

    public void setResult(Result newResult) { result = newResult; }
    public Result getResult() { return result; }

    @Override
    public boolean isCancelled() { return result == Result.DENY; }

    /**
     * Uncancelling sets ALLOW in this stub, where Bukkit sets DEFAULT.
     */
    @Override
    public void setCancelled(boolean toCancel) { result = toCancel ? Result.DENY : Result.ALLOW; }
}
