/*
 * Links a named function to the Application it belongs to and to the account groups that hold it.
 * The group set starts empty, so callers can add to it before any setter is called.
 */
package com.telvetor.midas.core.pojo.uam;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.HashSet;
import java.util.Set;

public class Function extends Persistent{
	private String name;//functionName
	private Application application;
	/**
	 * The setter replaces this set outright rather than merging into it.
	 */
	private Set<AccountGroup> accountGroupList=new HashSet<AccountGroup>();
	
	public String getName() {
		return name;
	}
	
	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Set<AccountGroup> getAccountGroupList() {
		return accountGroupList;
	}

	public void setAccountGroupList(Set<AccountGroup> accountGroupList) {
		this.accountGroupList = accountGroupList;
	}

	public void setName(String functionName) {
		this.name = functionName;
	}

	
}
