// Stand-in for Paper.
package org.bukkit.attribute;

public interface AttributeInstance {
    void setBaseValue(double value);
}
