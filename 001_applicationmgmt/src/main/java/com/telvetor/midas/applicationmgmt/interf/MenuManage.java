/*
 * Declares a single query that returns application menu entries as MenuNode objects.
 */
package com.telvetor.midas.applicationmgmt.interf;

import com.telvetor.midas.core.bean.menu.MenuNode;

import java.util.List;

public interface MenuManage {
	List<MenuNode> getAppMenus();
}
