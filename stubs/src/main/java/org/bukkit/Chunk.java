// Stand-in of the Paper API: a loaded chunk; the stand-in worlds compute blocks, so it holds nothing.
package org.bukkit;

public class Chunk {}
