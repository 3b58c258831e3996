/*
 * Pushes a firmware image to a device over TR-069. getDataForEncode loads the FirmwareUpgrade row
 * whose id is the sync item's extra info. createPdu needs such a FirmwareUpgrade and turns its
 * scheduled firmware into a Download request that points at an HTTP URL on this server. It also
 * stores the sync item's key as commandKey and registers this task under that key. The later
 * transfer-complete notification can then reach onTransferComplete, which marks the task finished
 * and passes serverData back to the sync task service. update only logs the device's immediate
 * Download response and changes no state.
 */
package com.telvetor.midas.core.task.firmwareupgrade;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.event.TransferCompleteHandler;
import com.telvetor.midas.core.event.TransferHandlerRegistry;
import com.telvetor.midas.core.pojo.ServerData;
import com.telvetor.midas.core.pojo.SyncItem;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.task.AbstractSyncTask;
import com.telvetor.midas.core.task.AbstractTr069SyncTask;
import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.DownloadPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.DownloadResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Download;
import com.telvetor.midas.protocol.soap.tr069.struct.DownloadStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.TransferCompleteStruct;

import java.io.File;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeSyncTask extends AbstractTr069SyncTask implements TransferCompleteHandler {
	private static final Logger logger = LoggerFactory.getLogger(FirmwareUpgradeSyncTask.class);
	/**
	 * Reset on each createPdu call from the current sync item key. The same value is both the
	 * Download command key and the registry key, which ties the completion callback to this
	 * request.
	 */
	private String commandKey;
	private TransferHandlerRegistry transferHandlerRegistry;
	private SystemInfo si;
	private FirmwareUpgradeDao dao;

	public void setTransferHandlerRegistry(TransferHandlerRegistry transferHandlerRegistry) {
		this.transferHandlerRegistry = transferHandlerRegistry;
	}
	public void setSi(SystemInfo si) {
		this.si = si;
	}
	public void setDao(FirmwareUpgradeDao dao) {
		this.dao = dao;
	}
	
	@Override
	protected Object getDataForEncode(String deviceId, SyncItem syncItem) {
		// Integer.valueOf throws NumberFormatException unless the extra info is a decimal integer,
		// so the sync item must carry the upgrade id as text.
		FirmwareUpgrade fu = dao.findById(FirmwareUpgrade.class, Integer.valueOf(syncItem.getExtraInfo()));
		return fu;
	}

	@Override
	protected AbstractSoapPdu createPdu(Object data) {
		ScheduleFirmwareUpgrade fu = ((FirmwareUpgrade) data).getScheFwUpgrade();
		String filename = fu.getFirmware().getFirmwareName();
		// The image is read from <data path>/zld/firmware/<name>.bin. For example, name fw1 with
		// data path /data gives /data/zld/firmware/fw1.bin on Unix.
		String fullPath = SystemUtil.getDataPath() + File.separator + "zld" + File.separator + "firmware" + File.separator + filename + ".bin";
		logger.debug("Firmware full path:"+ fullPath);
		commandKey = serverData.getSyncItem().getKey();
		// If the file does not exist, getFileSize returns Long.MIN_VALUE, and that value is passed
		// on as the file size.
		long size = getFileSize(fullPath);
		long delay = 5;
		String url = createDownloadUrl(filename);
		// Arguments follow the TR-069 Download fields in order: command key, file type, URL,
		// username, password, file size, target file name, delay in seconds, success URL and
		// failure URL.
		DownloadStruct downloadStruct = new DownloadStruct(
				commandKey, 
				"1 Firmware Upgrade Image",	
				url, 
				"username", 
				"password", 
				size, 
				"",
				delay, 
				"http://", 
				"http://");
		DownloadPdu pdu = new DownloadPdu(new Download(downloadStruct));
		// Registering under commandKey lets the registry route the TransferComplete for this
		// command back to onTransferComplete.
		transferHandlerRegistry.register(commandKey, this);
		return pdu;
	}

	private long getFileSize(String filename) {
		File file = new File(filename);
		if (file.exists()){ 
			return file.length(); 
		}else{
			logger.error("File not found:" + filename);
			return Long.MIN_VALUE;
		} 
	}

	private String createDownloadUrl(String filename) {
		String protocol = "http";
		String  serverIp = si.getSystemInfo(SystemInfo.SYSTEM_SERVERIP);
		String port = "80";
		String path = "/firmware/TR069/";
		String url = protocol + "://" + serverIp + ":" + port + path + filename;
		logger.debug("The url to download firmware is " + url);
		return url;
	}

	public void update(Observable o, Object arg) {
		// The cast through Object treats the observable as a DownloadPdu; any other observable
		// fails with ClassCastException.
		DownloadPdu pdu = (DownloadPdu) (Object) o;
		logger.info("Receive download response:" + pdu);
		// A null error means the device answered, so the response varbinds are read as a
		// DownloadResponse and only its status is logged.
		if (pdu.getError() == null) {
			DownloadResponse resp = (DownloadResponse) (Object) pdu.getRespVarbinds();
			logger.debug("[DownloadResponse] status = " + resp.getDownloadResponseStruct().getStatus());
		} else {
			logger.error("[DownloadResponse]: Failed, " + pdu.getError().toString());
		}
	}

	public void onTransferComplete(String deviceId, TransferCompleteStruct struct) {
		logger.info("On transfer complete for firmware download");
		// status is set before the response call, so it already reads finished when
		// syncTaskService.response runs with the same serverData.
		status = AbstractSyncTask.Status.finished;
		syncTaskService.response(serverData);
	}

	protected void init() {
		// Builds a ServerData for a fixed device id with a null second argument and runs process
		// on it.
		ServerData sd = new ServerData("0019CB72736E", null);
		this.process(sd);
	}
}
