/*
 * Reads the uploaded CSV into ImportedDevice rows without validating them; each record becomes one
 * row. A read failure is reported through the bean's error message and does not throw.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.otv.BatchAddDeviceBean;
import com.telvetor.midas.core.bean.otv.DisplayBean;
import com.telvetor.midas.core.bean.otv.ImportedDevice;
import com.telvetor.midas.core.common.util.CsvReader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchDeviceUtil {

	private static final Logger logger = LoggerFactory.getLogger(BatchDeviceUtil.class);


	public static BatchAddDeviceBean parseCSVFile(DisplayBean displayBean){
		BatchAddDeviceBean resultBean = new BatchAddDeviceBean();
		List<ImportedDevice> importedDevices = new ArrayList<ImportedDevice>();
		CsvReader reader;

		try {
			// The file is decoded with the platform default charset, so the same file can read
			// differently on servers with different defaults.
			reader = new CsvReader(displayBean.getBactchDevicesFile(),Charset.defaultCharset());
			while (reader.readRecord()){
				// column 0 is the mac, column 1 serves as both device name and room number
				ImportedDevice xmlDevice = new ImportedDevice();
				xmlDevice.setDeviceName(reader.get(1));
				xmlDevice.setDeviceType("NWA1300-N Series");
				xmlDevice.setDeviceModel("NWA1300-NJ");
				xmlDevice.setMac(reader.get(0));
				xmlDevice.setRoomNumber(reader.get(1));
				logger.debug("[To Add Device :]"+xmlDevice.toString());
				importedDevices.add(xmlDevice);
			}
			reader.close();
		} catch (IOException e) {
			logger.error("ParserConfigurationException : "+e.getMessage());
			// Rows read before the failure are still set on the bean below. The caller treats a
			// non-empty message as a failed import.
			resultBean.setErrorMsg(e.getMessage());
		}

		resultBean.setImportedDevices(importedDevices);
		return resultBean;
	}
}
