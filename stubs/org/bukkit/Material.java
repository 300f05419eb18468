// Stand-in for Paper.
package org.bukkit;

public enum Material { RED_WOOL, BLUE_WOOL, GOLD_NUGGET, BARRIER }
