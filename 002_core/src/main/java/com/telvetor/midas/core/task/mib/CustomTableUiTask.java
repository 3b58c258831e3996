/*
 * Manages custom MIB tables. Each table is stored through customdao and mirrored in the MIB tree
 * as a root MibTreeNode named after it, with path "@". The MibFile of a table's first selected
 * node keeps a customTableCount that add, edit and delete raise or lower. Add and edit turn the
 * selected node ids into nodes, require them all to share one parent, and report rejections
 * through a ValidationResult on the UiData. Delete refuses any table used by a performance monitor
 * template. customOperation sends op type 3 to a lookup of tables by id and OP_CHECK to an
 * editability check, and successful changes are written to the system log as localized messages.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.bean.mib.CustomTableList;
import com.telvetor.midas.core.dao.CustomTableDao;
import com.telvetor.midas.core.dao.MibFileDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomTableUiTask extends AbstractUiTask{
	
	private static final Logger logger = LoggerFactory.getLogger(CustomTableUiTask.class);

	private CustomTableDao customdao;
	private MibTreeDao dao;
	/**
	 * MIB file records, read and saved to keep each file's custom table counter.
	 */
	private MibFileDao mibFiledao;
	private SystemLog systemLog;
	/**
	 * Used by delete and by the edit check to find performance monitor templates bound to a
	 * table's root node.
	 */
	private PerformanceMonitorDao perfMonitorDao;
	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("CustomTableUiTask uiGetList ......");
		CustomTableList bean = (CustomTableList) data.getData();
		
		int maxRow = bean.getRows();
		// Pages are 1-based: page 3 with 20 rows gives firstRow (3 - 1) * 20 = 40, and page 1
		// gives 0.
		int firstRow = ( bean.getPage() - 1 ) * maxRow;
		// The total count of all tables, not just this page, so the UI can work out the page
		// count.
		int amount = customdao.getAmount();
		String sortCol = bean.getSidx();
		String sortType = bean.getSord();
		List<CustomTable> list = customdao.selectAllByCondition(firstRow, maxRow, sortCol, sortType);
		bean.setCustomTables(list);
		bean.setTotalRows(amount);
		data.setData(bean);
		
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		
		logger.debug("CustomTableUiTask uiGet ......");
		String id = (String) data.getData();
		// The text "undefined" in any case is treated like a missing id, and null is passed on to
		// the service.
		if(id == null || id.equalsIgnoreCase("undefined")){
			id = null;
		}
		logger.debug("id---"+id);
		// The inherited service must be a MibbleBrowserManagerService for this task, or the cast
		// fails.
		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		MibTreeNode node = service.getMibTreeNodeById(id, true, false);
		data.setData(node);
		return data;
	}
	
	@Override
	protected UiData uiAdd(UiData data) {
		logger.debug("CustomTableUiTask uiAdd ......");
		List<MibTreeNode> nodesFromDB = new ArrayList<MibTreeNode>();
		// Error code 0 means no error, and the check near the end relies on that.
		ValidationResult rt = new ValidationResult(0);
		CustomTable table = (CustomTable) data.getData();
		String username = data.getUsername();
		String tableName = table.getTableName();
		List<CustomTable> tableDBs = customdao.findByName(tableName);  
		// Table names are unique: any stored table with this name rejects the add before anything
		// is saved.
		if(tableDBs.size() > 0){
			rt.setErrorCode(ErrorCode.MIB_BROWSER_CUSTOMTABLE_NAME_DUPLICATE);
			rt.setMsgKey("midas.mib.errorcode.2163");
			rt.setMessage("Custom Table Name is duplicated!!!");
			logger.debug(rt.getMessage());
			data.setValidationResult(rt);
			return data;
		}
		// This root node stands for the table in the MIB tree. uiDelete and uiCheck find it again
		// by table name with path "@".
		MibTreeNode rootNode = new MibTreeNode();
		rootNode.setName(tableName);
		rootNode.setMibType("table");
		rootNode.setDescription("Custom Table");
		rootNode.setOid("--");
		rootNode.setObjectType("");
		rootNode.setAccess("");
		rootNode.setCanSet(false);
		rootNode.setPath("@");
		rootNode.setParentString("@");
		rootNode.setType(0);
		// The root node is saved before the selection is checked, so the mismatch branch below has
		// to delete it again.
		dao.saveMibTreeNode(rootNode);
		String[] selectIds = table.getSelectedNodeIds();
		MibFile file ;
		// With no selection, the table is saved with no nodes and no MIB file counter changes.
		if(selectIds == null){
			table.setMibtreenodes(null);
		}else{
			for (String s : selectIds) {
				// Ids arrive as strings, and a non-numeric id throws NumberFormatException.
				int id = Integer.valueOf(s);
				MibTreeNode n = dao.getMibTreeNode(id);
				nodesFromDB.add(n);
			}
			// Mixed parents undo the root node, so a rejected add leaves no tree entry behind.
			if(!isInSameNode(nodesFromDB)){
				dao.delete(rootNode);
				rt.setErrorCode(ErrorCode.MIB_BROWSER_ISNOT_IN_SAME_TABLE);
				rt.setMsgKey("midas.mib.errorcode.2162");
				rt.setMessage("The node selected are not in the same table.");
				logger.debug(rt.getMessage());
				data.setValidationResult(rt);
				return data;
			}
			table.setMibtreenodes(nodesFromDB);
			
			if (!nodesFromDB.isEmpty()) {
				// The counter belongs to the file of the first selected node. It is reloaded by
				// module name and the first match is updated, for example count 2 becomes 3.
				file = nodesFromDB.get(0).getMibFile();
				List<MibFile> files = mibFiledao.getMibFile(file
						.getMibModuleName());
				if (files.size() > 0) {
					file = files.get(0);
					int count = file.getCustomTableCount();
					file.setCustomTableCount(count + 1);
					mibFiledao.saveMibFile(file);
				}
			}
			
		}	
		// The table is saved with whatever node list was set above, null included.
		customdao.saveCustomTableNode(table);
		if(rt.getErrorCode() == 0){
			String[] args = new String[]{tableName,username};
			String msg = MessageI18NUtils.getMessage("mib_customtable_add_success", args);
			systemLog.info("MIB Browser", "CustomTable Add", msg);
		}
		return data;
	}
	
	@Override
	protected UiData uiEdit(UiData data) {
		logger.debug("CustomTableUiTask uiEdit ......");
		String username = data.getUsername();
		CustomTable table = (CustomTable) data.getData();
		String tableName = table.getTableName();
		// Edit works on the stored record with the same name. When no record matches, nothing
		// changes and the payload stays as sent.
		List<CustomTable> tableDBs = customdao.findByName(tableName);
		MibFile preFile = new MibFile();
		preFile = null;
		ValidationResult rt = new ValidationResult(0);
		if(tableDBs.size() > 0){
			CustomTable tableDB = tableDBs.get(0);
			// preFile ends up as the MIB file of the stored table's first node, whose counter this
			// table now adds to, and stays null for a table without nodes.
			List<MibTreeNode> mibtreenodes = tableDB.getMibtreenodes();
			if(mibtreenodes.size() > 0){
				preFile = mibtreenodes.get(0).getMibFile();
			}
			
			List<MibTreeNode> nodesFromDB = new ArrayList<MibTreeNode>();
			String[] selectIds = table.getSelectedNodeIds();
			MibFile file ;
			// Clearing the selection takes one off the previous file's counter, for example 4
			// becomes 3, and the table is stored with a null node list.
			if(selectIds == null){
				if(preFile != null){
					int precount = preFile.getCustomTableCount()-1;
					preFile.setCustomTableCount(precount);
					mibFiledao.saveMibFile(preFile);
				}
				
				nodesFromDB = null;
			}else{
				for (String s : selectIds) {
					int id = Integer.valueOf(s);
					MibTreeNode n = dao.getMibTreeNode(id);
					nodesFromDB.add(n);
				}
				// A mismatch returns before any counter or the table is changed.
				if(!isInSameNode(nodesFromDB)){
					rt.setErrorCode(ErrorCode.MIB_BROWSER_ISNOT_IN_SAME_TABLE);
					rt.setMsgKey("midas.mib.errorcode.2162");
					rt.setMessage("The node selected are not in the same table.");
					logger.debug(rt.getMessage());
					data.setValidationResult(rt);
					return data;
				}
				if (!nodesFromDB.isEmpty()) {
					file = nodesFromDB.get(0).getMibFile();
					List<MibFile> files = mibFiledao.getMibFile(file
							.getMibModuleName());
					
					if (files.size() > 0) {
						file = files.get(0);
						int count = file.getCustomTableCount();
						// This is a reference comparison. Counters move only when preFile is not
						// the very object just loaded: the old file loses one and the new file
						// gains one, or only the new file gains one when there was no old file.
						// The new file is saved either way.
						if (preFile != file) {
							if (preFile != null) {
								int precount = preFile.getCustomTableCount()-1;
								preFile.setCustomTableCount(precount);
								mibFiledao.saveMibFile(preFile);
								file.setCustomTableCount(count + 1);
								
							}else{
								file.setCustomTableCount(count + 1);
							}
						}
						
						mibFiledao.saveMibFile(file);
					}
				}
			}
			// Only the node list of the stored record is replaced; no other field of the incoming
			// table is copied onto it.
			tableDB.setMibtreenodes(nodesFromDB);
			// insert new nodes
			customdao.saveCustomTableNode(tableDB);
			data.setData(tableDB);
		}
		
		if(rt.getErrorCode() == 0){
			String[] args = new String[]{tableName,username};
			String msg = MessageI18NUtils.getMessage("mib_customtable_edit_success", args);
			systemLog.info("MIB Browser", "CustomTable Edit", msg);
		}
		return data;
	}
	
	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("CustomTableUiTask uiDelete ......");
		String username = data.getUsername();
		// The payload is a list of tables; only their names are used, and each one is looked up
		// again.
		List<CustomTable> tables = (List<CustomTable>) data.getData();
		ValidationResult rt = new ValidationResult(0);
		// Tables are handled in order. The first table blocked by a template ends the whole
		// request, so tables before it stay deleted and tables after it are not tried.
		for (CustomTable table : tables) {
			logger.debug("server...table name " + table.getTableName());
			String cname = table.getTableName();
			List<CustomTable> tableFormdbs = customdao.findByName(cname);
			if (tableFormdbs.size() > 0) {
				// A table without a root node under path "@" is skipped without any message.
				List<MibTreeNode> nodes = dao.getMibNodeByNameAndPath(cname, "@");
				if (nodes.size() > 0) {
					MibTreeNode node = nodes.get(0);
					
					// a table used by a performance monitor template cannot be deleted
					List<PerformanceMonitorTemplate> perforMT = perfMonitorDao.getPerformanceMonitorTemplateByMibNodeId(node.getId());
					logger.debug("node.getId(): " + node.getId() + " " + (perforMT == null?"perforMT is null":" perforMT size: " + perforMT.size()));
					// A null or empty template list means no template uses this table.
					if(perforMT != null && !perforMT.isEmpty()){
						logger.debug("this custom table is related to performance monitor...");
						String[] args = new String[]{cname,username};
						String msg = MessageI18NUtils.getMessage("mib_customtable_delete_fail", args);
						systemLog.info("MIB Browser", "CustomTable Remove", msg);
						
						rt.setErrorCode(ErrorCode.MIB_BROWSER_CUSTOMTABLE_CANNOT_DELETE);
						rt.setMsgKey("midas.mib.errorcode.2193");
						rt.setMessage("The custom table "+cname + " cannot be deleted.");
						logger.debug(rt.getMessage());
						data.setValidationResult(rt);
						return data;
					}
					
					
					CustomTable tableFormdb = new CustomTable();
					tableFormdb = tableFormdbs.get(0);
					// Takes one off the counter of the first node's file, reloaded by module name,
					// which undoes the increment made when the nodes were chosen.
					if (!tableFormdb.getMibtreenodes().isEmpty()) {
						MibFile file = tableFormdb.getMibtreenodes().get(0)
								.getMibFile();
						List<MibFile> files = mibFiledao.getMibFile(file
								.getMibModuleName());
						if (files.size() > 0) {
							file = files.get(0);
							int count = file.getCustomTableCount()-1;
							file.setCustomTableCount(count);
							mibFiledao.saveMibFile(file);
						}

					}
					// The table record is removed first, then the tree nodes carrying this custom
					// table name.
					customdao.removeCustomTable(tableFormdb);
					dao.removeNodeByCustomName(cname);
					
					String[] args = new String[]{cname,username};
					String msg = MessageI18NUtils.getMessage("mib_customtable_delete_success", args);
					systemLog.info("MIB Browser", "CustomTable Remove", msg);
				}
				
			}
		}
		return data;
	}
	
	/**
	 * Compares the parent ids of neighbouring nodes, so true means every node has the same parent.
	 * Parents 5, 5, 7 fail on the second pair, and an empty or one-element list gives true. Each
	 * node must have a parent, since getParentTreeNode is dereferenced.
	 */
	public boolean isInSameNode(List<MibTreeNode> nodes){
		logger.debug("isInSameNode------");
		int size = nodes.size();
		if(size > 0){
			for(int i =0; i < size-1;i++){
				MibTreeNode one = nodes.get(i).getParentTreeNode();
				MibTreeNode two = nodes.get(i+1).getParentTreeNode();
				if(one.getId() != two.getId()){
					return false;
				}
			}
			return true;
			
		}else{
			return true;
		}
	
	}
	
	@Override
	protected Object customOperation(UiData uiData) {
		int optype = uiData.getOpType();
		
		if (optype == 3) {
			return uiGetTables(uiData);
		}
		if (optype == OpType.OP_CHECK) {
			return uiCheck(uiData);
		}
		return super.customOperation(uiData);
	}
	
	protected UiData uiGetTables(UiData data) {
		logger.debug("CustomTable UiTask get table...");
		// The payload is an array of numeric id strings. Ids with no stored table are skipped, so
		// the result can hold fewer tables than ids, and no total or paging is set.
		String[] ids = (String[])data.getData();
		List<CustomTable> lists = new ArrayList<CustomTable>();
		CustomTableList result = new CustomTableList();
		for (String id : ids) {
			int i = Integer.valueOf(id);
			logger.debug("" + i);
			CustomTable ctable = customdao.findById(CustomTable.class, i);
			if(ctable != null){
				lists.add(ctable);
			}else{
				logger.debug("The node is not exits...");
			}
		}
		result.setCustomTables(lists);
		data.setData(result);
		return data;
	}
	
	protected UiData uiCheck(UiData data){
		logger.debug("edit check....");
		// Editable only when the table's root node exists and no template bound to it has any
		// monitor. A missing root node also gives false.
		Boolean canEdit = true;
		String cname = (String) data.getData();
		List<MibTreeNode> nodes = dao.getMibNodeByNameAndPath(cname, "@");
		if (nodes.size() > 0) {
			MibTreeNode node = nodes.get(0);
			logger.debug("..."+node+"node name..."+node.getName());
			
			List<PerformanceMonitorTemplate> perforMT = perfMonitorDao.getPerformanceMonitorTemplateByMibNodeId(node.getId());
			// The loop keeps going after a match, and the result only ever goes from true to
			// false.
			for(PerformanceMonitorTemplate template :perforMT){
				Set<PerformanceMonitor> monitors = template.getMonitors();
				// this Monitor Template is used by some monitor.
				if(monitors != null && !monitors.isEmpty()){
					canEdit = false;
				}
			}
		}else{
			canEdit = false;
		}
		
		data.setData(canEdit);
		return data;
	}

	public void setCustomdao(CustomTableDao customdao) {
		this.customdao = customdao;
	}

	public void setDao(MibTreeDao dao) {
		this.dao = dao;
	}

	public void setMibFiledao(MibFileDao mibFiledao) {
		this.mibFiledao = mibFiledao;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
	public void setPerfMonitorDao(PerformanceMonitorDao perfMonitorDao) {
		this.perfMonitorDao = perfMonitorDao;
	}
	
}
