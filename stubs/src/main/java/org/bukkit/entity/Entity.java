// Stand-in of the Paper API: any entity.
package org.bukkit.entity;

public interface Entity {}
