// Stand-in for the Minecraft server (Bukkit API): one attribute of an entity (a base value; no modifiers)
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.baseValue = defaultValue;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }
}
