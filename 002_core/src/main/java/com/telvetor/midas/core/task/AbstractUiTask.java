/*
 * Routes a UI request to the handler for its operation type. Set operations, as
 * OpType.isSetOperations decides, are validated first, and a non-zero error code returns the
 * validated data without running any handler. Get, list, add, edit and delete have dedicated
 * handlers; any other type goes to customOperation. Every default handler throws
 * UnsupportedOperationException except uiValidate and the abstract uiGetList, so a subclass
 * supports only what it overrides.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.Service;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Executing UI requests(HTTP). Begins with transaction.
 * 
 */
@Transactional
public abstract class AbstractUiTask implements Task {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractUiTask.class);

	protected Service service;

	public AbstractUiTask() {

	}

	public Object process(Object data) {
		UiData uiData = (UiData) data;
		int optype = uiData.getOpType();
		if (OpType.isSetOperations(optype)) {
			UiData result = uiValidate(uiData);
			// uiValidate must return data with a validation result set; a null result throws here.
			int errorCode = result.getValidationResult().getErrorCode();
			if (errorCode != 0) {
				return result;
			}
		}

		// Reached for non-set operations, or for set operations whose validation returned code 0.
		if (optype == OpType.OP_GET) {
			return uiGet(uiData);
		} else if (optype == OpType.OP_GET_LIST) {
			return uiGetList(uiData);
		} else if (optype == OpType.OP_ADD) {
			return uiAdd(uiData);
		} else if (optype == OpType.OP_EDIT) {
			return uiEdit(uiData);
		} else if (optype == OpType.OP_DELETE) {
			return uiDelete(uiData);
		} else {
			return customOperation(uiData);
		}
	}

	/**
	 * Set some custom operation specified by optype.
	 * 
	 * @param uiData
	 *            data passed from UI
	 */
	protected Object customOperation(UiData uiData) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Default validation, always succeeds.
	 */
	protected UiData uiValidate(UiData data) {
		ValidationResult vr;
		vr = new ValidationResult(0);
		data.setValidationResult(vr);
		return data;
	}

	/**
	 * subclass must override this function
	 */
	protected UiData uiGet(UiData data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * subclass must override this function
	 */
	protected abstract UiData uiGetList(UiData data);

	/**
	 * subclass must override this function
	 */
	protected UiData uiAdd(UiData data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * subclass must override this function
	 */
	protected UiData uiEdit(UiData data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * subclass must override this function
	 */
	protected UiData uiDelete(UiData data) {
		throw new UnsupportedOperationException();
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	/**
	 * The amount is the list size, so three rows give amount 3; a null list throws before data is
	 * touched.
	 */
	public void setDataListToTable(List dataList, UiData data) {
		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(dataList);
		tableListBean.setAmount(dataList.size());
		data.setData(tableListBean);
	}
}
