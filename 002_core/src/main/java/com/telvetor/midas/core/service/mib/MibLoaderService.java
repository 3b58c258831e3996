/*
 * Loads MIB modules into stored tree nodes and file records, and removes them again, for UI
 * requests wrapped in UiData. upload resolves a name inside the application's data/mibs directory
 * and hands it to parseMib. parseMib parses the module with MibLoader, attaches each new
 * OID-valued symbol as a MibTreeNode under an already stored parent node, and saves a MibFile with
 * its nodes and parent files. unload screens each requested module against performance monitor
 * templates, custom tables, child files and custom monitoring, deletes the free ones, and uses
 * unloadInOrder to retry modules whose children were removed in the same request. The DAO and
 * SystemLog fields are set through setters and must be set before these methods run.
 */
package com.telvetor.midas.core.service.mib;

import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.MibFileDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.mib.Mib;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.core.pojo.mib.MibImport;
import com.telvetor.midas.core.pojo.mib.MibSymbol;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.MibType;
import com.telvetor.midas.core.pojo.mib.MibValue;
import com.telvetor.midas.core.pojo.mib.MibValueSymbol;
import com.telvetor.midas.core.pojo.mib.type.SnmpObjectType;
import com.telvetor.midas.core.pojo.mib.value.ObjectIdentifierValue;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibLoaderService implements Service {
	private static final Logger log = LoggerFactory.getLogger(MibLoaderService.class);
	/**
	 * Receives the load and unload outcome records; upload and unload call it on every path that
	 * logs.
	 */
	private SystemLog systemLog;
	/**
	 * Looks up, saves and deletes MibFile records by module name or file name.
	 */
	private MibFileDao mibFiledao;
	/**
	 * Finds MibTreeNode records by OID and saves them; parseMib and saveTreeByParentNode both
	 * depend on it.
	 */
	private MibTreeDao dao;
	/**
	 * Supplies the custom monitoring entries whose tree nodes' files block an unload.
	 */
	private PerformanceMonitoringDao performanceDao;
	/**
	 * Answers whether a performance monitor template refers to a MibFile id; a true answer stops
	 * the whole unload at that file.
	 */
	private PerformanceMonitorDao performanceMonitorDao;
	
	
	public void setMibFiledao(MibFileDao mibFiledao) {
		this.mibFiledao = mibFiledao;
	}

	public void setDao(MibTreeDao dao) {
		this.dao = dao;
	}

	/**
	 * Performs no checks: every call returns a new ValidationResult with its default values.
	 */
	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		return new ValidationResult();		
	}
	
	/**
	 * Checks, before an upload, whether a file with this name is already recorded. The result
	 * starts at code 0 and becomes MIB_BROWSER_MIB_FILE_EXIST on a match; if the lookup throws,
	 * the uploaded file is removed from the mibs directory and the code is
	 * MIB_BROWSER_CANNOT_UPLOAD.
	 */
	public UiData getFileName(UiData data){
		log.debug("MibLoaderService getFileName......");
		MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
		String filename = bean.getFileDir();
		ValidationResult result = new ValidationResult(0);
		try {
			if(mibFiledao.getMibFileByName(filename).size() >0){
				result.setErrorCode(ErrorCode.MIB_BROWSER_MIB_FILE_EXIST);
				result.setMessage("The mib file is already loaded.");
			}
		} catch (Exception e) {
			result.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UPLOAD);
			result.setMessage("The mib file cannot be loaded");
			deleteFile(filename);
		}
		
		data.setValidationResult(result);
		return data;
	}

	/**
	 * Parses a file already placed in the mibs directory as fileType 1 and logs success or failure
	 * with the file name and user. A name that resolves outside that directory gets
	 * MIB_BROWSER_CANNOT_UPLOAD without any parsing.
	 */
	public UiData upload(UiData data){
		log.debug("MibLoaderService upload............");
		String username = data.getUsername();
		MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
		String filename = bean.getFileDir();
		ValidationResult result = new ValidationResult();
		File src = resolveMibFile(filename);
		if(src == null){
			result.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UPLOAD);
			result.setMsgKey("midas.mib.errorcode.2165");
			result.setMessage("The mib file cannot be loaded");
		}else{
			// The resolved path is what gets parsed, while the plain name becomes the stored
			// MibFileName and is what deleteFile receives on failure.
			result = parseMib(src.getPath(), (byte)1, filename);
		}
		data.setValidationResult(result);
		// Any code other than OK, including the duplicate-module result from parseMib, is logged
		// as a load failure.
		if(result.getErrorCode() != ErrorCode.OK){
			//log failure
		    String[] args = {filename,username};
    		String msg = MessageI18NUtils.getMessage("mibloader_load_fail", args);
    		systemLog.info("MIB Loader", "MIB Load", msg);
		} else{
			String[] args = {filename,username};
    		String msg = MessageI18NUtils.getMessage("mibloader_load_success", args);
    		systemLog.info("MIB Loader", "MIB Load", msg);
		}
		return data;
	}   

	/**
	 * Writes one failure record per reason code, matching the callers: 0 for custom-table files, 1
	 * for files other MIBs still extend, 2 for performance-monitored files; any other code writes
	 * nothing.
	 */
	private void unloadLog(String filename, byte b, String username){
		String[] args = {filename,username};
		if(b == 0){
			String msg = MessageI18NUtils.getMessage("mibloader_unload_fail_ralateCustom", args);
			systemLog.info("MIB Loader", "MIB Unload", msg);
		}else if(b == 1){
			String msg = MessageI18NUtils.getMessage("mibloader_unload_fail_haschild", args);
			systemLog.info("MIB Loader", "MIB Unload", msg);
		}else if(b == 2){
			String msg = MessageI18NUtils.getMessage("mibloader_unload_fail_relatePerformance", args);
			systemLog.info("MIB Loader", "MIB Unload", msg);
		}		
	}
	
	/**
	 * Joins the names as "A ,B ," and drops only the final comma, so ["A","B"] appears as "A ,B "
	 * in the message. Every caller checks that the list is non-empty first.
	 */
	private void unloadSuccessLog(List<String> canUnload, String username){
		String success = "";
		for(String test:canUnload){
			success += test + " ,";
		}
		String[] args = {success.substring(0, success.length() - 1),username};
		String msg = MessageI18NUtils.getMessage("mibloader_unload_success", args);
		systemLog.info("MIB Loader", "MIB Unload", msg);	
	}
	
	/**
	 * Walks the selected files in order and puts each into one of four lists: deleted now
	 * (canUnload), blocked by custom tables, blocked by child files, or blocked by custom
	 * performance monitoring. A missing record or a template reference returns an error at once,
	 * and files deleted earlier in the loop stay deleted.
	 */
	public UiData unload(UiData data){
	    log.debug("MibLoaderService unload............");
	    String username = data.getUsername();
		MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
		ValidationResult rt = new ValidationResult();
		List<MibFile> files = bean.getFilelist();
		List<String> notUnload = new ArrayList<String>();
		List<String> canUnload = new ArrayList<String>();
		List<String> relateCustom = new ArrayList<String>();

		List<String> relatePerformance = new ArrayList<String>();
		
		String allFilename = "";
		
		// Collects the file behind each custom monitoring entry; the contains check further down
		// depends on MibFile equality.
		List<PerformanceMonitoring> perfors = performanceDao.getAllCustomMonitoringList();
		log.debug("perfors.size(): " + perfors.size());
		List<MibFile> performanceFiles = new ArrayList<MibFile>();
		for(PerformanceMonitoring p : perfors){
			performanceFiles.add(p.getMibTreeNode().getMibFile());
		}
		log.debug("performanceFiles.size(): " + performanceFiles.size());
		
		log.debug("files.size(): " + files.size());
		for(MibFile file : files){
			log.debug("enter for cycle ");
			String name = file.getMibModuleName();
			
			log.debug("name: " + name + ", file.getId(): " + file.getId());
			
			// Gathers every requested name with a trailing comma; only the all-success branches
			// trim it and log it.
			allFilename += name + ",";
			List<MibFile> mibFileList = mibFiledao.getMibFile(name);
			if(mibFileList.isEmpty()){
				rt.setErrorCode(1);
				rt.setMsgKey("midas.mib.errorcode.1");
				rt.setMessage("Error!");
				log.debug(rt.getMessage());
				data.setValidationResult(rt);
				//Log not unload
				String[] args = {name,username};
				String msg = MessageI18NUtils.getMessage("mibloader_unload_fail_error", args);
				systemLog.info("MIB Loader", "MIB Unload", msg);	
				return data;
			}
			
			// Only the first record found for the module name is examined.
			MibFile mibFile = mibFileList.get(0);
			
			boolean isReferrred = performanceMonitorDao.isPerformanceMonitorTemplateReferingMibfile(mibFile.getId());
			log.debug("isReferrred: " + isReferrred + " mibFile.getId(): " + mibFile.getId());
			
			if(isReferrred){
				rt.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UNLOAD);
				rt.setMsgKey("midas.mib.errorcode.2161");
				rt.setMessage("The Mib File: " + name + " cannot be unloaded......");
				log.debug(rt.getMessage());
				data.setValidationResult(rt);
				//Log not unload
				String[] args = {name,username};
				String msg = MessageI18NUtils.getMessage("mibloader_unload_fail_error", args);
				systemLog.info("MIB Loader", "MIB Unload", msg);	
				return data;
			}
			
			// Checks run in a fixed order of custom tables, then child files, then performance
			// monitoring, so each file goes into at most one list.
			if(mibFile.getCustomTableCount() > 0){				
				relateCustom.add(name);
			}else{				
				List<MibFile> cfiles = mibFile.getChildFiles();
				if(!cfiles.isEmpty()){
					notUnload.add(name);
				}else{					
					if(performanceFiles.contains(mibFile)){
						log.debug(name + " is related to performance....");
						relatePerformance.add(name);
					}else{
						// Removes the file from each parent's child list before deleting it, so
						// that those parents no longer list it as a child.
						for(MibFile f : mibFile.getParentFiles())
							f.getChildFiles().remove(mibFile);						
						mibFiledao.delete(mibFile);
						this.deleteFile(mibFile.getMibFileName());
						
						canUnload.add(name);
					}
				}
			}
		}
		
		// With no child-blocked files, the outcome depends only on the custom and performance
		// lists; files already deleted are logged as successes in either case.
		if(notUnload.isEmpty()){
			if(relateCustom.isEmpty() && relatePerformance.isEmpty()){
				rt.setErrorCode(ErrorCode.OK);
				data.setValidationResult(rt);
				//log success information
				String[] args = {allFilename.substring(0, allFilename.length() - 1),username};
				String msg = MessageI18NUtils.getMessage("mibloader_unload_success", args);
				systemLog.info("MIB Loader", "MIB Unload", msg);	
				return data;
			}else{
				String message = "";
				if(canUnload.size() > 0){
					this.unloadSuccessLog(canUnload, username);
				}
				
				if(!relateCustom.isEmpty()){
					String s = "";
					for(String re : relateCustom){
						s += re + " ,";
					}
					message += "The Mib File: " + s.substring(0, s.length() - 1) + " is related with Custom Table. It cannot be unloaded!";
					this.unloadLog(s.substring(0, s.length() - 1), (byte)0, username);
				}
				if(!relatePerformance.isEmpty()){
					String s = "";
					for(String re : relatePerformance){
						s += re + " ,";
					}
					message += "The Mib File: " + s.substring(0, s.length() - 1) + " is related with Performance Monitor. It cannot be unloaded!";
					
					this.unloadLog(s.substring(0, s.length() - 1), (byte)2, username);
				}
				rt.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UNLOAD);
				rt.setMsgKey("midas.mib.errorcode.2161");
				rt.setMessage(message);
				log.debug(message);
				data.setValidationResult(rt);
				return data;
			}
		}else{
			for(String ss : relatePerformance)
				notUnload.remove(ss);
			
			if(relateCustom.isEmpty()){				
				// Retries the child-blocked files now that others have been deleted; the returned
				// names are those that still have children.
				List<String> unUnload = unloadInOrder(notUnload, canUnload);
				if(unUnload.isEmpty() && relatePerformance.isEmpty()){					
					rt.setErrorCode(ErrorCode.OK);
					data.setValidationResult(rt);
					//log success information
					String[] args = {allFilename.substring(0, allFilename.length() - 1),username};
					String msg = MessageI18NUtils.getMessage("mibloader_unload_success", args);
					systemLog.info("MIB Loader", "MIB Unload", msg);	
					return data;
				}else{	
					String message = "";
					if(canUnload.size() > 0)
						this.unloadSuccessLog(canUnload, username);
					if(!unUnload.isEmpty()){
						String s = "";
						for(String re : unUnload){
							s += re + ",";							
						}
						message += "The Mib File: " + s.substring(0, s.length() - 1) + " cannot be unloaded. Because other mibs extends it!";
						//Log not unload
						this.unloadLog(s.substring(0, s.length() - 1), (byte)1, username);
					}
					if(!relatePerformance.isEmpty()){
						String s = "";
						for(String re : relatePerformance){
							s += re + ",";
						}
						message += "The Mib File: " + s.substring(0, s.length() - 1) + " is related with Performance Monitor. It cannot be unloaded!";
						this.unloadLog(s.substring(0, s.length() - 1), (byte)2, username);
					}
					
					rt.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UNLOAD);
					rt.setMsgKey("midas.mib.errorcode.2161");
					rt.setMessage(message);
					log.debug(rt.getMessage());
					data.setValidationResult(rt);
					return data;
				}
			}else{
				// Joins custom-table names and performance names with " ," into one message prefix
				// and logs each group with its own reason code.
				String message = "";
				String cs = "";
				for(String ss : relateCustom){
					cs += ss + " ,";
					notUnload.remove(ss);
				}
				// A loop over at least one name leaves at least two characters, so this tests
				// whether the list was non-empty.
				if(cs.length() > 1){
					this.unloadLog(cs.substring(0, cs.length() - 1), (byte)0, username);
					message += cs;
				}
				
				String ps = "";
				for(String ss : relatePerformance){
					ps += ss + " ,";
				}
				if(ps.length() > 1){
					this.unloadLog(ps.substring(0, ps.length() - 1), (byte)2, username);
					message += ps;
				}
				
				// notUnload now holds only child-blocked names; any still blocked after the retry
				// are logged with reason 1.
				List<String> unUnload = this.unloadInOrder(notUnload, canUnload);
				if(unUnload.isEmpty()){
					//log success
					if(canUnload.size() > 0)
						this.unloadSuccessLog(canUnload, username);
					
					//log fail
					rt.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UNLOAD);
					rt.setMsgKey("midas.mib.errorcode.2161");
					// message ends with " ,", so removing one character turns "A ," into "A "
					// ahead of " cannot be unloaded!".
					rt.setMessage("The Mib File: " + message.substring(0, message.length() - 1) + " cannot be unloaded!");
					log.debug(rt.getMessage());
					data.setValidationResult(rt);
					return data;
				}else{
					//log success
					if(canUnload.size() > 0)
						this.unloadSuccessLog(canUnload, username);
					
					String s = "";
					for(String re : unUnload){
						s += re + ",";
					}
					
					//log fail
					rt.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UNLOAD);
					rt.setMsgKey("midas.mib.errorcode.2161");
					rt.setMessage("The Mib File: " +  message + s.substring(0, s.length() - 1) + " cannot be unloaded......");
					log.debug(rt.getMessage());
					data.setValidationResult(rt);
					
					this.unloadLog(s.substring(0, s.length() - 1), (byte)1, username);
					return data;
				}
			}
		}		
	}
	
	/**
	 * Runs passes over names, deleting each file whose child list is empty and keeping the rest,
	 * until a pass deletes nothing. The caller's names list is cleared and refilled with each
	 * pass's input, and canUnload receives each deleted name. Example: with [B, A] where A is B's
	 * only child, pass one keeps B and deletes A, pass two deletes B, and a third, empty pass ends
	 * the loop.
	 */
	public List<String> unloadInOrder(List<String> names, List<String> canUnload){
		List<String> temp = new ArrayList<String>();
		temp.addAll(names);
		int count = -1;
		do{
			// count is the size before this pass; if the kept list ends the pass at the same size,
			// nothing was removed and the loop stops.
			count = temp.size();
			names.clear();
			names.addAll(temp);
			temp.clear();
			
			for(int i = 0; i < names.size(); i++){
				String name = names.get(i);
				List<MibFile> mibFileList = mibFiledao.getMibFile(name);
				// Names with no record are dropped without being reported.
				if(!mibFileList.isEmpty()){
					MibFile mibFile = mibFileList.get(0);
					List<MibFile> cfiles = mibFile.getChildFiles();
					if(cfiles.isEmpty()){
						for(MibFile f : mibFile.getParentFiles())
							f.getChildFiles().remove(mibFile);						
						mibFiledao.delete(mibFile);
						this.deleteFile(mibFile.getMibFileName());
						canUnload.add(name);
					}else{
						temp.add(name);
					}
				}
			}			
		}while(temp.size() != count);
		return temp;
	}
	
	/**
	 * Deletes only a file that resolves inside the mibs directory and exists; the result of delete
	 * is not checked.
	 */
	public void deleteFile(String filename){
		File file = resolveMibFile(filename);
		if(file != null && file.exists())
			file.delete();
	}

	/**
	 * Builds <app home>/data/mibs/<filename> and returns it only if its canonical path starts with
	 * the canonical base plus a separator. A name such as "../x.mib" resolves outside and yields
	 * null, as does an IOException.
	 */
	private File resolveMibFile(String filename){
		String base = SystemUtil.getAppHome() + File.separator + "data" + File.separator + "mibs";
		File file = new File(base + File.separator + filename);
		try {
			// Adding the separator keeps a sibling directory such as "mibs2" from matching the
			// "mibs" prefix.
			String basePath = new File(base).getCanonicalPath() + File.separator;
			if(file.getCanonicalPath().startsWith(basePath))
				return file;
		} catch (IOException e) {
			log.debug("Cannot resolve mib file path: " + filename);
		}
		return null;
	}
	
	/**
	 * Returns one page of files for a grid: page 3 with 20 rows starts at row 40. The total is
	 * counted only for function 11 (fileType 1) and 12 (fileType 0); for any other function
	 * totalRows stays 0.
	 */
	public UiData getUploadFiles(UiData data) {
		MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();
		byte function = bean.getFunction();
		int maxRow = bean.getRows();
		int firstRow = (bean.getPage() - 1) * maxRow;
		String sortCol = bean.getSidx();
		String sortType = bean.getSord();
		int amount = 0;
		String hql = "";
		List<MibFile> files = mibFiledao.getUploadFiles(sortCol, sortType, firstRow, maxRow, function);
		log.debug("files : " + (files == null ? "0" : files.size()));
		if(function == 11){
			hql = "select count(*) from MibFile f where f.fileType = 1";
		}else if(function == 12){
			hql = "select count(*) from MibFile f where f.fileType = 0";
		}
		if(!hql.equals("")){
			log.debug("hql.." + hql);
			amount = mibFiledao.countTotalAmount(hql, null);
		}
		log.debug(".." + amount);
		bean.setFilelist(files);
		bean.setTotalRows(amount);
		
		data.setData(bean);
		data.setValidationResult(new ValidationResult());
		return data;
	}
	

	/**
	 * Rejects the module if loading reports an error or its name is already recorded. Otherwise it
	 * builds a MibTreeNode for each symbol with a new OID and attaches it under an already stored
	 * parent, then saves the MibFile with its nodes and parent files. Nodes are saved as they are
	 * built, in symbol-list order, so a parent defined earlier in the same module can already be
	 * found by its OID.
	 */
	@SuppressWarnings("unchecked")
	public ValidationResult parseMib(String src, byte fileType, String filename) {	
		MibLoader loader = new MibLoader();
		File file = new File(src);
		loader.addDir(file.getParentFile());
		Mib mib = null;
		ValidationResult result = new ValidationResult();
		Set<String> importNames = new HashSet<String>();
		try {
			// load reports problems through result; after a failure or a duplicate module name the
			// stored file is deleted and nothing is saved.
			mib = loader.load(file, result);
			
			if(result.getErrorCode() != ErrorCode.OK){
				log.debug("load result----" + result.getMessage());
				deleteFile(filename);
				return result;
			}else if(mibFiledao.getMibFile(mib.getName()).size() >0){
				result.setErrorCode(ErrorCode.MIB_BROWSER_MIB_FILE_EXIST);
				result.setMsgKey("midas.mib.errorcode.2164");
				result.setMessage("The mib file has already been uploaded!!!");
				log.debug("The mib file has already been uploaded!!!");
				deleteFile(filename);
			    return result;
			}else
				result.setErrorCode(ErrorCode.OK);
		} catch (Exception e) {
			log.debug("ERROR---" + result.getMessage());
			result.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UPLOAD);
			result.setMsgKey("midas.mib.errorcode.2165");
			result.setMessage(result.getMessage());
			// On an exception the file is removed only for fileType 1, the value upload passes.
			if(fileType == 1)
				file.delete();
			return result;
		}
		
		// importNames starts with every imported module. Names reached through a parent node's
		// file are removed from it, and whatever remains is attached at the end by name lookup.
		List<MibImport> importList = mib.getAllImports();
		for(MibImport m : importList){
			importNames.add(m.getName());
		}
		
		//Update mib tree
		try {
			MibFile mibFile = new MibFile();
			String moduleName = mib.getName();
			mibFile.setMibFileName(filename);
			mibFile.setMibModuleName(moduleName);
			mibFile.setFileType(fileType);
			mibFile.setCustomTableCount(0);
			
			List<MibTreeNode> items = new ArrayList<MibTreeNode>();
			boolean isError = false;
			List<MibFile> mibfiles = new LinkedList<MibFile>();
			for(int i = 0; i < mib.getSymbolList().size();i++)
			{
				boolean canSet = false;
				String desc = " ";
				String access = "";
				// Defaults for symbols without an SNMP object type: byte type 8, which
				// getSnmpObjectType turns into an empty string, a single-space description and
				// empty access.
				byte snmpByteType = 8;
				String snmpObjectType = "";
				SnmpObjectType type = null;
				MibTreeNode mibTreeNode = new MibTreeNode();
				MibSymbol mibSymbol = mib.getSymbolList().get(i);
				if(mibSymbol instanceof MibValueSymbol){
					MibValueSymbol mibValueSymbol = (MibValueSymbol)mibSymbol;
					if(mibValueSymbol!= null&& mibValueSymbol.getType() instanceof SnmpObjectType){
						type = (SnmpObjectType) mibValueSymbol.getType();
						desc = type.getDescription();
						access = type.getAccess().toString();
						snmpByteType = getSnmpByteType(type.getSyntax());
						snmpObjectType = getSnmpObjectType(snmpByteType);
					}
				    // Only an SNMP object type whose access allows writing marks the node as
				    // settable.
				    canSet = type != null && type.getAccess().canWrite();

					MibValue mibValue = ((MibValueSymbol)mibSymbol).getValue();
					if(mibValue instanceof ObjectIdentifierValue)
					{					
						mibTreeNode.setSnmpByteType(snmpByteType);
						mibTreeNode.setDescription(desc);
						mibTreeNode.setAccess(access);
						mibTreeNode.setObjectType(snmpObjectType);
						mibTreeNode.setName(mibValueSymbol.getName());
						// Scalars get ".0" appended, so a scalar at 1.3.6.1.2.1.1.1 is stored as
						// 1.3.6.1.2.1.1.1.0.
						if(mibValueSymbol!= null&&mibValueSymbol.isScalar())
							mibTreeNode.setOid(mibValueSymbol.getValue().toString() + ".0");
						else
							mibTreeNode.setOid(mibValueSymbol.getValue().toString());
						List<MibTreeNode> list = dao.getMibTreeNodeByOid(mibTreeNode.getOid());
						// Skips any symbol whose OID is already stored, so a node shared between
						// modules keeps its first owner.
						if(!list.isEmpty())
							log.debug("the node already exist----" + list.get(0).getName());
						else{
							mibTreeNode.setCanSet(canSet);
							// Type 0 marks a node with children and type 1 a leaf;
							// saveTreeByParentNode also sets a parent to 0.
							if(mibValueSymbol.getChildCount() > 0)
								mibTreeNode.setType(0);
							else
								mibTreeNode.setType(1);
							// Later checks override earlier ones, so an index column ends as "key"
							// or "keyint" whatever was set before.
							mibTreeNode.setMibType("normalnode");
							if(mibValueSymbol.isTable()){
								mibTreeNode.setMibType("table");
							}
							if(mibValueSymbol.isTableRow())
								mibTreeNode.setMibType("entry");
							if(mibValueSymbol.isTableColumn())
								mibTreeNode.setMibType("tablecolumn");
							if(mibValueSymbol.isInteger())
								mibTreeNode.setMibType("int");
							if(mibValueSymbol.isTableColumn() && mibValueSymbol.isInteger())
								mibTreeNode.setMibType("tablecolumnint");
							if(mibValueSymbol.isIndex()){
								mibTreeNode.setMibType("key");
								if(mibValueSymbol.isInteger())
									mibTreeNode.setMibType("keyint");
							}
								
							// The parent OID comes from the raw value without the scalar suffix:
							// 1.3.6.1.2.1.1.1 gives 1.3.6.1.2.1.1. If that is not stored, the
							// scalar form 1.3.6.1.2.1.1.0 is tried next.
							String coid = mibValueSymbol.getValue().toString();
							String poid = coid.substring(0, coid.lastIndexOf('.'));
							List<MibTreeNode> plist = dao.getMibTreeNodeByOid(poid);
							if(plist.isEmpty()){
								String ppoid = poid + ".0";
								List<MibTreeNode> pplist = dao.getMibTreeNodeByOid(ppoid);
								if(pplist.isEmpty()){
									log.debug("Parent Node is not saved. Oid is " + poid);
									// A missing parent stops the parse with
									// MIB_BROWSER_CANNOT_UPLOAD; the MibFile is saved with the
									// nodes built so far and then deleted before returning.
									result.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UPLOAD);
									result.setMsgKey("midas.mib.errorcode.2165");
									result.setMessage("Parent Node is not saved. Oid is " + poid);		
									isError = true;
									if(isError){
										mibFile.setItems(items);
										mibFiledao.saveOrUpdate(mibFile);
										mibFiledao.delete(mibFile);
									}
									return result;
								}else{
									MibTreeNode ppnode = pplist.get(0);
									MibFile tfile = ppnode.getMibFile();
									String pFileName = tfile.getMibModuleName();
									importNames.remove(pFileName);
									// Records the parent node's file as a parent of this file only
									// once, and never the module itself.
									if(!mibfiles.contains(tfile) && !pFileName.equals(moduleName))
										mibfiles.add(tfile);
									this.saveTreeByParentNode(mibTreeNode, ppnode);
								}								
							}else{								
								MibTreeNode node = plist.get(0);
								MibFile tfile = node.getMibFile();
								// A parent node without a MibFile adds no file dependency, but the
								// child is still attached to it.
								if(tfile != null){
									String pFileName = tfile.getMibModuleName();
									importNames.remove(pFileName);
									if(!mibfiles.contains(tfile) && !pFileName.equals(moduleName))
										mibfiles.add(tfile);									
								}								
								this.saveTreeByParentNode(mibTreeNode, node);
							}

							// The node is linked to its file only after saveTreeByParentNode has
							// saved it; it then joins the items saved with mibFile at the end.
							mibTreeNode.setMibFile(mibFile);
							items.add(mibTreeNode);
						}
					}
				}
			}
			mibFile.setItems(items);
			// Imports never reached through a parent node are looked up by name and added as
			// parent files.
			if(!importNames.isEmpty()){
				List<MibFile> files = mibFiledao.getMibFilesByNames(importNames);
				mibfiles.addAll(files);
			}			
			mibFile.setParentFiles(mibfiles);
			mibFiledao.saveOrUpdate(mibFile);
		} catch (Exception e) {
			result.setErrorCode(ErrorCode.MIB_BROWSER_CANNOT_UPLOAD);
			result.setMessage("Unexpected exception: the mib file can not be loaded.");		
			if(fileType == 1)
				file.delete();
			log.debug("Unexpected exception... the mib file can not be loaded.");
			return result;
		}

		return result;
	}

	/**
	 * Finds the stored node for a symbol using the same scalar ".0" rule as parseMib, and returns
	 * the first match or null.
	 */
	public MibTreeNode getParentNodeByOid(MibValueSymbol parentSymbol){
		String parentOid;
		if(parentSymbol.isScalar())
			parentOid = parentSymbol.getValue().toString() + ".0";
		else
			parentOid = parentSymbol.getValue().toString();
		List<MibTreeNode> parents = dao.getMibTreeNodeByOid(parentOid);
		if(!parents.isEmpty())
			return parents.get(0);
		else
			return null;		
	}

	/**
	 * Attaches node under parent: parentString extends the parent's dotted chain of names, and
	 * path adds the parent's id to the parent's path, so a parent with path "/" and id 5 gives
	 * "//5". With a null parent the node is saved as a root with path "/" and its own name as
	 * parentString.
	 */
	public void saveTreeByParentNode(MibTreeNode node, MibTreeNode parent)	{
		if(parent != null){					
			String parentString = parent.getParentString() + "." + node.getName();
			String nodePath = parent.getPath() + "/" + parent.getId();
			node.setParentTreeNode(parent);
			node.setPath(nodePath);
			node.setParentString(parentString);
			node.setDescription(node.getDescription());

			dao.saveMibTreeNode(node);
			// Marks the parent as having children; dao.save then stores the parent again whatever
			// its type was before.
			if(parent.getType() != 0){
				parent.setType(0);
				dao.saveMibTreeNode(parent);
			}
			parent.setType(0);
			dao.save(parent);
		}else{
			node.setParentTreeNode(parent);
			node.setPath("/");
			node.setParentString(node.getName());
			node.setDescription(node.getDescription());
			dao.saveMibTreeNode(node);
		}
	}

	// Maps the ASN.1 tag (class, number) of the syntax to the stored SNMP type code
	public byte getSnmpByteType(MibType type)
	{		
		// The first matching tag wins; a syntax tagged (1,1) yields 4, which getSnmpObjectType
		// shows as "Counter".
		if(type.hasTag(0,2)) return 1;
		else if(type.hasTag(0,4)) return 2;
		else if(type.hasTag(0,6)) return 7;
		else if(type.hasTag(1,0)) return 9;
		else if(type.hasTag(1,1)) return 4;
		else if(type.hasTag(1,2)) return 5;
		else if(type.hasTag(1,3)) return 3;
		else if(type.hasTag(1,4)) return 10;
		else if(type.hasTag(1,6)) return 6;
		// Any other tag falls through to 8, the same value parseMib uses for symbols without an
		// SNMP object type.
		return 8;
	}

	/**
	 * Display names for the codes from getSnmpByteType; 8 and any unknown code give an empty
	 * string.
	 */
	public String getSnmpObjectType(Byte type)
	{
		if(type.byteValue() == 1) return "INTEGER";
		else if(type.byteValue() == 2) return "OCTET STRING";
		else if(type.byteValue() == 7) return "OBJECT IDENTIFIER";
		else if(type.byteValue() == 9) return "IPAddress";
		else if(type.byteValue() == 4) return "Counter";
		else if(type.byteValue() == 5) return "Gauge";
		else if(type.byteValue() == 3) return "TimeTicks";
		else if(type.byteValue() == 10) return "Opaque";
		else if(type.byteValue() == 6) return "Counter64";
		return "";
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	public void setPerformanceDao(PerformanceMonitoringDao performanceDao) {
		this.performanceDao = performanceDao;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
}
