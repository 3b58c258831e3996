package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.mib.value.ValueReference;

/**
 * Associates an optional name with a number or a value reference.
 */
public class NamedNumber
{
    /**
     * The constructors set either number or reference, never both; the other stays null. The name
     * is optional in both cases.
     */
    private String name = null;
    private Number number = null;
    private ValueReference reference = null;

    /**
     * Creates a NamedNumber from a given number.
     * @param number a number
     */
    public NamedNumber(Number number)
    {
        // Passes a null name, so hasName() returns false for this instance.
        this(null, number);
    }

    /**
     * Creates a NamedNumber from a given name-number tuple.
     * @param name a name
     * @param number a number
     */
    public NamedNumber(String name, Number number)
    {
        this.name = name;
        this.number = number;
    }

    /**
     * Creates a NamedNumber from a given reference.
     * @param reference a reference
     */
    public NamedNumber(ValueReference reference)
    {
        // The declared type of reference picks the (String, ValueReference) constructor, so the
        // bare null needs no cast.
        this(null, reference);
    }

    /**
     * Creates a named number from a given name-reference tuple.
     * @param name a name
     * @param reference a reference
     */
    public NamedNumber(String name, ValueReference reference)
    {
        this.name = name;
        this.reference = reference;
    }

    /**
     * Tests if a name is defined.
     * @return true if a name is defined in this named number element
     */
    public boolean hasName()
    {
        return name != null;
    }

    /**
     * Tests if a number is defined.
     * @return true if a number is defined in this named number element
     */
    public boolean hasNumber()
    {
        // For instances built by these constructors, at most one of hasNumber and hasReference is
        // true. Both are false if the number or reference passed in was null.
        return number != null;
    }

    /**
     * Tests if a reference is defined.
     * @return true if a reference is defined in this named number element
     */
    public boolean hasReference()
    {
        return reference != null;
    }

    /**
     * Gets the name.
     * @return the name or null if none is defined
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the number.
     * @return the number or null if none is defined
     */
    public Number getNumber()
    {
        return number;
    }

    /**
     * Gets the reference.
     * @return the reference or null if none is defined
     */
    public ValueReference getReference()
    {
        return reference;
    }
}
