// Stand-in of the Paper API: an entity that can click in an inventory.
package org.bukkit.entity;

public interface HumanEntity extends Entity {}
