/*
 * Forwards each UiData request to the injected UiInterface and logs how many milliseconds the call
 * took, with its function id and operation type. It never returns null: a missing UiInterface, an
 * exception or a null result each yields a new empty UiData.
 */
package com.telvetor.midas.web.common;

import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.UiInterface;

import org.apache.log4j.Logger;

public class UIServiceAdapterImpl implements UIServiceAdapter{

	private static final Logger logger = Logger.getLogger(UIServiceAdapterImpl.class);
	private UiInterface uiInterface;

	public void setUiInterface(UiInterface uiInterface) {
		this.uiInterface = uiInterface;
	}

	public UiData service(UiData data) {
		long startTime = System.currentTimeMillis();
		UiData result=null;
		if(uiInterface == null){
			logger.error("[UiInterface is not available.]");
		}else{
			try{
				// An exception here is logged with its message only; the stack trace is not
				// written.
				result =uiInterface.applyUiTask(data);
			}catch(Exception ex){
				result=new UiData();
				ValidationResult errorData=new ValidationResult();
				errorData.setErrorCode(ErrorCode.UNKNOWN_ERROR);
				
				logger.error("[internal server error]:"+ex.getMessage());
			}
		}
		if(result == null){
				result=new UiData();
				ValidationResult errorData=new ValidationResult();
				errorData.setErrorCode(ErrorCode.UNKNOWN_ERROR);
		}
		long endTime = System.currentTimeMillis();
		logger.info("server task [" + data.getFunctionId() + "," + data.getOpType() + "] cost time : " + (endTime - startTime));
		return result;
	}

}
