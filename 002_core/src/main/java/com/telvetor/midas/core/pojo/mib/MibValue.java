package com.telvetor.midas.core.pojo.mib;

/**
 * The value a MIB symbol is assigned; toString gives it in MIB notation.
 */
public abstract class MibValue {
}
