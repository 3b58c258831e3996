package com.telvetor.midas.web.common;

import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Sends a file of the data folder as an attachment: fp names it relative to that folder, as the
 * link of the schedule report mail does (ScheduleReportJob). An fp naming no file inside the data
 * folder answers 404.
 */
public class DownloadServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(DownloadServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fp = request.getParameter("fp");
		File data = new File(SystemUtil.getDataPath()).getCanonicalFile();
		File file = fp == null ? null : new File(data, fp).getCanonicalFile();
		if (file == null || !file.isFile() || !file.getPath().startsWith(data.getPath() + File.separator)) {
			logger.info("No file to download for fp=" + fp);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
		response.setContentLength((int) file.length());
		FileUtils.copyFile(file, response.getOutputStream());
	}
}
