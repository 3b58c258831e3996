/*
 * Chains two naming contexts so that a symbol is first looked up in one and then in the other.
 * When both hold the same name, the first context wins.
 */
package com.telvetor.midas.core.pojo.mib;

public class CompoundContext implements MibContext
{
    private MibContext first;
    private MibContext second;

    /**
     * Neither argument is checked; a null one makes findSymbol or toString throw.
     */
    public CompoundContext(MibContext first, MibContext second)
    {
        this.first = first;
        this.second = second;
    }

    public MibSymbol findSymbol(String name, boolean expanded)
    {
        MibSymbol symbol = first.findSymbol(name, expanded);
        // Falls back only on a null result, so the second context is never asked when the first
        // finds the name.
        if (symbol == null)
        {
            symbol = second.findSymbol(name, expanded);
        }
        return symbol;
    }

    @Override
    public String toString()
    {
        return first.toString()+", "+second.toString();
    }
}
