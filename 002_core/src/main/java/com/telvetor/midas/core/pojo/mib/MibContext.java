package com.telvetor.midas.core.pojo.mib;

/**
 * An interface defining an object naming context.
 */
public interface MibContext
{
    /**
     * Finds a symbol by name in this context.
     * @param name the name of the symbol
     * @param expanded passed on to the lookup
     * @return a symbol or null if the name is not found
     */
    public MibSymbol findSymbol(String name, boolean expanded);
}
