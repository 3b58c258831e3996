/*
 * Unchecked exception that carries, besides its message, an error code and a duplicate device
 * name. The constructor sets both fields, and setters can replace them after construction.
 */
package com.telvetor.midas.core.service.devicemgmt;

public class MACDuplicatedException extends RuntimeException
{
  private int errorCode;
  private String duplicateDeviceName;

  public String getDuplicateDeviceName() {
      return duplicateDeviceName;
  }

  public void setDuplicateDeviceName(String duplicateDeviceName){
      this.duplicateDeviceName=duplicateDeviceName;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public MACDuplicatedException(String message, int errorCode ,String duplicateDevice)
  {
    super(message);
    this.errorCode = errorCode;
    this.duplicateDeviceName = duplicateDevice;
  }
}
