// Stand-in of the Paper API: one block of a stand-in world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private final Material type;

    public Block(Material type) { this.type = type; }

    public Material getType() { return type; }
}
