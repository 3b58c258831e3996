package com.telvetor.midas.core.bean.menu;

/**
 * A menu entry an application adds.
 */
public class MenuNode {
}
