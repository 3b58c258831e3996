package com.telvetor.midas.core.bean.ftptask;

import com.telvetor.midas.core.bean.customicons.TableListBean;

/**
 * One page of FTP tasks and the amount of all of them.
 */
public class FtpTaskListBean extends TableListBean {
}
