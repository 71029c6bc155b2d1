// Stand-in for the Minecraft server (Bukkit API): the entity attributes the stand-in keeps
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_MOVEMENT_SPEED, GENERIC_FLYING_SPEED, GENERIC_ATTACK_DAMAGE
}
