// Stand-in of the Paper API: a plug-in, as the scheduler and the plugin manager take it.
package org.bukkit.plugin;

public interface Plugin {}
