/*
 * Answers UI requests on performance monitor templates. It reads and writes them through
 * performanceMonitorDao and resolves MIB nodes through mibTreeDao. Adding a template registers it
 * with monitorCacheManager, and deleting one removes it from that cache and drops its reports
 * through reportsManager. Every add, edit and delete writes a localized message to sysLog. A
 * template that any monitor still uses cannot be deleted and keeps its MIB node when edited. Each
 * method takes its input from the UiData payload, writes its result back into the same object, and
 * reports success with ValidationResult code 0.
 */
package com.telvetor.midas.core.task.performance;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorTemplateBean;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.performance.MonitorCacheManager;
import com.telvetor.midas.core.service.report.ReportsManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceMonitorLibraryUiTask extends AbstractUiTask 
{
	private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitorLibraryUiTask.class);	
	/**
	 * These collaborators are injected through the setters below and have no defaults, so each
	 * must be set before any ui method that uses it runs.
	 */
	private PerformanceMonitorDao performanceMonitorDao;
	private MibTreeDao mibTreeDao;
	private MonitorCacheManager monitorCacheManager;
	private SystemLog sysLog;
	private ReportsManager reportsManager;
	
	public ReportsManager getReportsManager() {
		return reportsManager;
	}
	public void setReportsManager(ReportsManager reportsManager) {
		this.reportsManager = reportsManager;
	}
	public SystemLog getSysLog() {
		return sysLog;
	}
	public void setSysLog(SystemLog sysLog) {
		this.sysLog = sysLog;
	}
	public MonitorCacheManager getMonitorCacheManager() {
		return monitorCacheManager;
	}
	public void setMonitorCacheManager(MonitorCacheManager monitorCacheManager) {
		this.monitorCacheManager = monitorCacheManager;
	}
	public MibTreeDao getMibTreeDao() {
		return mibTreeDao;
	}
	public void setMibTreeDao(MibTreeDao mibTreeDao) {
		this.mibTreeDao = mibTreeDao;
	}
	public PerformanceMonitorDao getPerformanceMonitorDao() {
		return performanceMonitorDao;
	}
	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
	
	/**
	 * Expects the payload to be the template id as a decimal String. Replaces it with a bean
	 * copied from the stored template.
	 */
	@Override
	protected UiData uiGet(UiData data) {
		logger.info("uiGet()....");
		String id = (String)data.getData();
		PerformanceMonitorTemplate template = this.performanceMonitorDao.findById(PerformanceMonitorTemplate.class, Integer.valueOf(id));
		
		PerformanceMonitorTemplateBean bean = new PerformanceMonitorTemplateBean();
		copyPropertyFromTemplateToBean(template,bean);

		// The bean's used flag is true when at least one monitor references the template, which is
		// the same condition that blocks deletion in uiDelete.
		if(this.performanceMonitorDao.getMonitorListByTemplateId(Integer.valueOf(id)).size() > 0)
			bean.setUsed(true);
		else
			bean.setUsed(false);
		
		data.setData(bean);
		
		return data;
	}

	/**
	 * Expects a map whose type entry picks the source. "default" returns every built-in template.
	 * "customized" returns one page described by the tableBean entry. The payload is replaced by a
	 * TableListBean.
	 */
	@SuppressWarnings( "unchecked" )
	@Override
	protected UiData uiGetList(UiData data) 
	{
		logger.info("uiGetList()....");
		
		Map<String, Object> datamap = (Map<String, Object>) data.getData();
		List<PerformanceMonitorTemplate> templates = null;
		
		// The amount is the customized count whichever type is asked for. It also bounds the page
		// offset below.
		int totalAmount = this.performanceMonitorDao.getAllCustomizedPerformanceMonitorTemplate().size();
		if("default".equals(datamap.get("type")))
		{
			templates = this.performanceMonitorDao.getAllBuiltInPerformanceMonitorTemplate();
		}
		else if("customized".equals(datamap.get("type")))
		{
			TableBean tableBean = (TableBean)datamap.get("tableBean");
			// Pages are 1-based. For example, page 3 with 10 rows gives firstRow 20; with only 15
			// customized templates, 20 >= 15, so the query starts at offset 0.
			int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
			// An offset at or past the total resets to page 1.
			if( firstRow >= totalAmount )
			{
				firstRow = 0;
				tableBean.setPage(1);
			}
			int maxRow =  tableBean.getRows();
			templates = this.performanceMonitorDao.getCustomizedPerformanceMonitorTemplateWithPaging(tableBean, firstRow, maxRow);
		}

		setDataListToTable(templates, data, totalAmount);
		return data;
	}

	/**
	 * Wraps the list and the total in a TableListBean and makes it the payload, replacing whatever
	 * data held before.
	 */
	public void setDataListToTable(List dataList, UiData data, int totalAmount) {
		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(dataList);
		tableListBean.setAmount(totalAmount);
		data.setData(tableListBean);
	}
	
	/**
	 * Only OP_PERFORMANCE_GET_TABLE_NAME_BY_MIBID is handled; any other op type returns null.
	 */
	@Override
	protected Object customOperation(UiData data) {
		if (data.getOpType() == OpType.OP_PERFORMANCE_GET_TABLE_NAME_BY_MIBID) {
			return getTableNameByMibId(data);
		}
		return null;
	}
	
	/**
	 * The payload's toString must parse as an int, and a parse failure is thrown before the try.
	 * If the node lookup throws, the payload becomes "--" and error code 2169 is set on the
	 * existing validation result instead of the exception propagating.
	 */
	private UiData getTableNameByMibId(UiData data){
		int mibId = Integer.parseInt(data.getData().toString());
		
		try{
			MibTreeNode mtn = this.mibTreeDao.getMibTreeNode(mibId);
			data.setData(mtn.getName());
		}catch (Exception e) {
			data.setData("--");
			data.getValidationResult().setErrorCode(2169);
		}
		return data;
	}

	/**
	 * The name lookup runs before the bean is copied, so it checks the requested name. On a clash
	 * nothing is saved, code 2010 is set and a failure message is logged. Otherwise the template
	 * is saved and read back by name. That stored instance is added to monitorCacheManager and
	 * returned in the payload.
	 */
	@Override
	public UiData uiAdd(UiData data) {
		logger.info("uiAdd()....");
		PerformanceMonitorTemplateBean templateBean = (PerformanceMonitorTemplateBean) data.getData();
		PerformanceMonitorTemplate template = new PerformanceMonitorTemplate();
		List<PerformanceMonitorTemplate> templates = this.performanceMonitorDao.getPerformanceMonitorTemplateByName(templateBean.getName());
		setBeanPropertyToTemplate(templateBean, template);
		// A missing MIB node is only logged and does not stop the save.
		if(template.getMibNode() == null)
		{
			logger.info("can't find mib node");
		}
		String msg;
		// Both the success and the failure message take the template name and the requesting user.
		String[] args = {template.getName(), data.getUsername()};
		if( templates != null && !templates.isEmpty()){
			
			msg= MessageI18NUtils.getMessage("performancemonitor_library_add_failed", args);
			sysLog.info("Performance Library", "Performance Library Add", msg);
			data.setValidationResult(new ValidationResult(2010));
			logger.debug("can't be added");
		}
		else{
			data.setValidationResult(new ValidationResult(0));
			this.performanceMonitorDao.save(template);
			PerformanceMonitorTemplate savedtemplate = 	this.performanceMonitorDao.getPerformanceMonitorTemplateByName(template.getName()).get(0);
			this.monitorCacheManager.addLibrary(savedtemplate);
			data.setData(savedtemplate);
			msg= MessageI18NUtils.getMessage("performancemonitor_library_add", args);
			sysLog.info("Performance Library", "Performance Library Add", msg);
		}
		
		return data;
	}
	
	// true if another template already uses the bean's name
	public boolean checkIfNameValidatable(PerformanceMonitorTemplateBean templateBean)
	{
		boolean isDuplicated = false;
		List<PerformanceMonitorTemplate> templates = this.performanceMonitorDao.getPerformanceMonitorTemplateByName(templateBean.getName());
		
		if( templates != null && templates.size() > 0 )
		{
			for( PerformanceMonitorTemplate template : templates )
			{
				// A match carrying the bean's own templateId is skipped, so an edit that keeps its
				// name is not a duplicate. templateId must be non-null whenever a match exists,
				// because it is unboxed here.
				if( template.getId().intValue() != templateBean.getTemplateId().intValue() )
				{
					isDuplicated = true;
					break;
				}
			}
		}
		
		return isDuplicated;
	}

	/**
	 * Loads the stored template by the bean's templateId. If the name belongs to another template,
	 * the edit is refused with code 2010. Otherwise the bean is copied onto the template, which is
	 * saved and returned with code 0. When no template is found, no error code is set here and
	 * only the failure message is logged.
	 */
	@Override
	public UiData uiEdit(UiData data) {
		PerformanceMonitorTemplateBean templateBean = (PerformanceMonitorTemplateBean) data.getData();
		logger.debug("uiEdit ");
		PerformanceMonitorTemplate template = this.performanceMonitorDao.findById(PerformanceMonitorTemplate.class, templateBean.getTemplateId().intValue());
		// The stored name is used when the template exists, so the messages name the template as
		// it was before the edit.
		String[] args = {template != null ? template.getName() : templateBean.getName(), data.getUsername()};
		String msg;
		boolean isDuplicated = checkIfNameValidatable(templateBean);
		
		if(isDuplicated)
		{
			data.setValidationResult(new ValidationResult(2010));
		}
		
		if(template != null && !isDuplicated)
		{
			if(templateBean.getName().equals(template.getName())){
				msg= MessageI18NUtils.getMessage("performancemonitor_library_edit", args);
			}
			else{
				logger.debug("name changed");
				msg = "";
				String[] params = {template.getName(), templateBean.getName(), data.getUsername()};
				msg= MessageI18NUtils.getMessage("performancemonitor_library_edit_name", params);
			}
			// Copying comes after the messages are built because it overwrites the template's
			// name.
			setBeanPropertyToTemplate(templateBean, template);
			this.performanceMonitorDao.save(template);
			sysLog.info("Performance Library", "Performance Library Edit", msg);
			data.setData(template);
			data.setValidationResult(new ValidationResult(0));
		}
		else
		{
			msg= MessageI18NUtils.getMessage("performancemonitor_library_edit_failed", args);
			sysLog.info("Performance Library", "Performance Library Edit", msg);
			
		}
		return data;
	}

	/**
	 * Expects a comma-separated id list such as "4,7". Each listed template that no monitor uses
	 * is removed from the monitor cache, has its reports removed, and is then deleted. Each
	 * template still in use is kept and gets a failure log entry. Code 0 is set only when no
	 * template was kept.
	 */
	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("uiDelete ");
		String id = (String)data.getData();
		String[] ids = id.split(",");
		// Only the first kept template sets the error result; later kept ones are just logged.
		boolean failed = false;
		for(String templateId:ids){
			PerformanceMonitorTemplate template = this.performanceMonitorDao.findById(PerformanceMonitorTemplate.class, Integer.valueOf(templateId));
			String[] args = {template.getName(), data.getUsername()};
			String msg;
			
			if(this.performanceMonitorDao.getMonitorListByTemplateId(template.getId()).isEmpty())
			{
				this.monitorCacheManager.removeLibrary(template);
				this.reportsManager.removeReportsWhenRemovePerformanceMonitorTemplate(template);
				this.performanceMonitorDao.delete(template);
				msg= MessageI18NUtils.getMessage("performancemonitor_library_remove", args);	
			}
			else
			{
				ValidationResult rt = new ValidationResult(ErrorCode.PERFORMANCE_MONITOR_TEMPLATE_DELETE_FAIL);
				// The first monitor in the list supplies the device display name that is reported
				// with the template name.
				PerformanceMonitor monitor = this.performanceMonitorDao.getMonitorListByTemplateId(template.getId()).get(0);
				if(!failed){
					rt.setMessage(template.getName() + "," + monitor.getDevice().getDisplayName());
					data.setValidationResult(rt);
					failed = true;					
				}
			
				msg= MessageI18NUtils.getMessage("performancemonitor_library_remove_failed", args);
			}
			sysLog.info("Performance Library", "Performance Library Remove", msg);
		}
		if(!failed){
			data.setValidationResult(new ValidationResult(0));
		}
		return data;
	}
	
	/**
	 * Name and description are always copied. The MIB node is replaced only for a new template
	 * (null templateId) or for one no monitor uses, so a template in use keeps its node. typeid is
	 * set to 99 on every call, for adds and edits alike.
	 */
	public void setBeanPropertyToTemplate(PerformanceMonitorTemplateBean templateBean, PerformanceMonitorTemplate template)
	{
		template.setName(templateBean.getName());
		template.setDescription(templateBean.getDescription());
		if((templateBean.getTemplateId() == null) || this.performanceMonitorDao.getMonitorListByTemplateId(templateBean.getTemplateId()).isEmpty())
		{
			MibTreeNode mibnode = this.mibTreeDao.getMibTreeNode(templateBean.getMibNodeId());
			template.setMibNode(mibnode);
		}
		template.setTypeid(99);
	}
	
	/**
	 * Fills a bean for display. MIB node id and oid are not set when the template has no node.
	 */
	public void copyPropertyFromTemplateToBean(PerformanceMonitorTemplate template, PerformanceMonitorTemplateBean bean)
	{
		bean.setName(template.getName());
		bean.setDescription(template.getDescription());
		bean.setTemplateId(template.getId());
		if(template.getMibNode()!=null){
			bean.setMibNodeId(template.getMibNode().getId());
			bean.setMibNodeOid(template.getMibNode().getOid());
		}
		bean.setTypeid(template.getTypeid());
	}
	

}
