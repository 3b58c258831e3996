package com.telvetor.midas.core.pojo.applicationmgmt;

import java.util.List;

/**
 * The application list view: the status asked for, the applications, and the path of an uploaded
 * application zip.
 */
public class ApplicationListBean {
	private Byte statusType;
	private List<ApplicationBean> applicationBeanList;
	private String uploadApplicationUrl;

	public Byte getStatusType() {
		return statusType;
	}

	public void setStatusType(Byte statusType) {
		this.statusType = statusType;
	}

	public List<ApplicationBean> getApplicationBeanList() {
		return applicationBeanList;
	}

	public void setApplicationBeanList(List<ApplicationBean> applicationBeanList) {
		this.applicationBeanList = applicationBeanList;
	}

	public String getUploadApplicationUrl() {
		return uploadApplicationUrl;
	}

	public void setUploadApplicationUrl(String uploadApplicationUrl) {
		this.uploadApplicationUrl = uploadApplicationUrl;
	}
}
