// Stand-in of the Paper API: a command, as its executor is handed it.
package org.bukkit.command;

public class Command {}
