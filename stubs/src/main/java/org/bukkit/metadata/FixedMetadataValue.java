// Stand-in for the Minecraft server (Bukkit API): a metadata value that never changes
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        if (owningPlugin == null) throw new IllegalArgumentException("owningPlugin cannot be null");
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public int asInt() {
        // Unlike Bukkit, which gives 0, a value whose text is not a number throws
        // NumberFormatException here; asDouble does the same.
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    @Override
    public double asDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
    }

    @Override
    public boolean asBoolean() {
        // A number gives false here, while Bukkit counts any non-zero number as true.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return owningPlugin;
    }

    @Override
    public void invalidate() {
    }
}
