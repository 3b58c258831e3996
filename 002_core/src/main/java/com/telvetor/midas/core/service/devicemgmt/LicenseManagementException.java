/*
 * Unchecked exception that carries an error code and a node limit alongside its message. The
 * constructor sets both fields, and setters can replace them afterwards.
 */
package com.telvetor.midas.core.service.devicemgmt;

public class LicenseManagementException extends RuntimeException
{
  private int errorCode;
  private int nodeLimits;

  public int getNodeLimits() {
      return nodeLimits;
  }

  public void setNodeLimits(int nodeLimits){
      this.nodeLimits=nodeLimits;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public LicenseManagementException(String message, int errorCode ,int nodeLimits)
  {
    super(message);
    this.errorCode = errorCode;
    this.nodeLimits=nodeLimits;
  }
}
