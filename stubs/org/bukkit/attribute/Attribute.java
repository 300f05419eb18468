// Stand-in for Paper.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
