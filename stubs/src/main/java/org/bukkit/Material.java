// Stand-in of the Paper API: the materials that the plug-in, its files and the stand-in worlds name.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), WATER(false), CACTUS(true), NETHERRACK(true), LAVA(false),
    MAGMA_BLOCK(true), END_STONE(true), FIRE(false), GRAY_STAINED_GLASS_PANE(true), BARRIER(true);

    // Air, fluids and fire are neither solid nor items; everything else here is both.
    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
    public boolean isItem() { return solid; }
    public boolean isAir() { return this == AIR; }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
