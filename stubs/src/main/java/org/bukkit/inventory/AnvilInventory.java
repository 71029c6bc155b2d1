// Stand-in for the Minecraft server (Bukkit API): an anvil's two input slots (0, 1) and result slot (2)
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    private int repairCost;
    private int maximumRepairCost = 40;

    public AnvilInventory() {
        super(3);
    }

    public void setRepairCost(int levels) {
        this.repairCost = levels;
    }

    public void setMaximumRepairCost(int levels) {
        this.maximumRepairCost = levels;
    }

    /** addItem and removeItem leave the result slot alone. */
    @Override
    int storageSize() {
        return 2;
    }
}
