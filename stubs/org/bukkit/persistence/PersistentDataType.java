// Stand-in for Paper's API (the real one is served by no reachable registry): the type of a value
// kept in a PersistentDataContainer.
package org.bukkit.persistence;

public final class PersistentDataType<T> {

    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    private final Class<T> complexType;

    private PersistentDataType(Class<T> complexType) {
        this.complexType = complexType;
    }

    public Class<T> getComplexType() {
        return complexType;
    }
}
