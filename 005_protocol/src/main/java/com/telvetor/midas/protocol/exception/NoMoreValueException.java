package com.telvetor.midas.protocol.exception;

/**
 * NoMoreValueException class.
 *
 */
public class NoMoreValueException extends PduException {

}
