// Stand-in for the Minecraft server (Bukkit API): one attribute of an entity (a base value; no modifiers)
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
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

    /** The value with modifiers applied; the stand-in has no modifiers, so the base value. */
    public double getValue() {
        return baseValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
