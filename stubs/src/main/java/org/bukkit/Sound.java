// Stand-in for the Minecraft server (Bukkit API): the sounds the plug-in's config names
package org.bukkit;

public enum Sound {
    BLOCK_CHAIN_PLACE,
    BLOCK_CHAIN_BREAK,
    BLOCK_CHAIN_HIT,
    ENTITY_ITEM_PICKUP,
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_ANVIL_BREAK,
    ENTITY_ITEM_BREAK,
    ENTITY_LEASH_KNOT_PLACE,
    ENTITY_LEASH_KNOT_BREAK
}
