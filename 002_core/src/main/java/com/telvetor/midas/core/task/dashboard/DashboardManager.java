/*
 * Manages each user's dashboard layout, widget settings and the alarm queries behind dashboard
 * widgets. Layout rows are DashboardSetting objects, each holding a status, a column (1 for left,
 * 2 for right), a 1-based position, an item and a user, stored through settingDao. getDashboard
 * turns each column into a "url:status|url:status" string, and updatePosition parses such strings
 * back and replaces all of a user's rows. editDashboardWidget appends items to the shorter column,
 * close removes one and moves later ones up, and minmax changes one status. Per-item conditions
 * come from conditionDao or fall back to unsaved defaults; a static map caches default conditions
 * for all instances. The remaining methods fill an EventViewParam (time range, severity, device
 * type, map) and pass counting to alarmManager.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.dashboard.DashboardSettingBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.dao.DashboardDao;
import com.telvetor.midas.core.dao.DashboardSettingConditionDao;
import com.telvetor.midas.core.dao.DashboardSettingDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.TimeRange;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.dashboard.DashboardSetting;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.fault.impl.AlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardManager implements Service
{
    private static final Logger logger = LoggerFactory.getLogger(DashboardManager.class);

    /**
     * Looks up DashboardItem rows by name, URL or priority order. It is public and also has a
     * setter, so it can be injected either way.
     */
    public DashboardDao            dashboardDao;

    /**
     * Stores each user's DashboardSetting rows. Column byte 1 is the left column and 2 the right,
     * as getDashboard reads them.
     */
    public DashboardSettingDao     settingDao;

    /**
     * Used only by getDashboardWidget, to tell whether the user's account type is "Administrator".
     */
    private AccountDao             accountDao;

    /**
     * Persists per-user, per-item DashboardSettingCondition rows. deleteUserDashboardSetting
     * clears them together with the layout rows.
     */
    private DashboardSettingConditionDao conditionDao;

    /**
     * Resolves device type names to ids for the device-type alarm conditions. It must be set
     * before getAlarmDeviceTypeConditon or either getDeviceTypeId overload reaches a lookup.
     */
    private DeviceTypeDao          deviceTypeDao;

    /**
     * Receives the prepared EventViewParam for every alarm count; this class only sets fields on
     * the param and forwards it.
     */
    private AlarmManager           alarmManager;

    /**
     * dashboardItemName => DashboardSettingCondition
     */
    private static HashMap<String, DashboardSettingCondition> defaultDashboardSettingConditions =
                                                                                                     new HashMap<String, DashboardSettingCondition>();

    /**
     * Builds the two column strings the page uses to lay out widgets, each in the
     * "url:status|url:status" form from getURL. Rows appear in the order settingDao returns them
     * for that column. A user with no rows gets two empty strings rather than null.
     */
    public DashboardBean getDashboard(String user)
    {
        DashboardBean bean = new DashboardBean();
        // Get dashbiard with Left, and set the bean
        List<DashboardSetting> lefts = settingDao.getByUserNameAndColumn(user, (byte) 1);
        bean.setLeftURL(getURL(lefts));

        // Get dashbiard with Right, and set the bean
        List<DashboardSetting> rigths = settingDao.getByUserNameAndColumn(user, (byte) 2);
        bean.setRightURL(getURL(rigths));

        if (logger.isDebugEnabled())
        {
            logger.debug("LeftURL: " + bean.getLeftURL());
            logger.debug("RightURL: " + bean.getRightURL());
        }

        return bean;
    }

    /**
     * Replaces the user's whole layout with the one described by the bean's left and right
     * strings, which use the format getURL produces. Deletion runs first, so a null or empty
     * string leaves that column with no rows, and an item named in neither string drops out of the
     * layout. For example, leftURL "a:1|b:0" saves a at column 1, position 1, status 1 and b at
     * position 2, status 0.
     */
    public void updatePosition(DashboardBean bean, String user)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Update dashboard position, user: " + user);
        }

        // First, delete old setting
        List<DashboardSetting> settings = settingDao.getByUserName(user);
        if (logger.isDebugEnabled())
        {
            logger.debug("User: " + user + " old settings: " + settings);
        }
        if (settings != null && !settings.isEmpty())
        {
            settingDao.deleteObjectAll(settings);
        }

        // Get the dragged dashboard item sequence
        String leftURL = bean.getLeftURL();
        String rightURL = bean.getRightURL();

        if (logger.isDebugEnabled())
        {
            logger.debug("User: " + user + " new leftURL: " + leftURL + ", rightURL: " + rightURL);
        }

        // get the new items position
        List<DashboardSetting> newPositions = new ArrayList<DashboardSetting>();
        // Column 1 entries are added before column 2 entries, so the saved list holds all left
        // items and then all right items.
        getNewPositionAccordingUser(newPositions, leftURL, user, (byte) 1);

        getNewPositionAccordingUser(newPositions, rightURL, user, (byte) 2);

        // newPositions is never null here; the emptiness check only skips the save when both
        // strings added nothing.
        if (newPositions != null && !newPositions.isEmpty())
        {
            settingDao.saveObjectAll(newPositions);
        }
    }

    /**
     * Turns one column string into settings appended to newPositions; a null or empty string adds
     * nothing. A string without "|" is one entry, wrapped in a one-element array so that both
     * branches share updateDashboardPosition.
     */
    private void getNewPositionAccordingUser(List<DashboardSetting> newPositions,
                                             String url, String user, byte columnInfo)
    {
        if (url != null && !url.equals(""))
        {
            if (url.contains("|"))
            {
                String[] rightURLs = url.split("\\|");
                newPositions.addAll(updateDashboardPosition(columnInfo, rightURLs, user));
            } else
            {
                String[] rightURLs = new String[]
                { url };
                newPositions.addAll(updateDashboardPosition(columnInfo, rightURLs, user));
            }
        }
    }

    /**
     * Lists the widgets the user may place, two per row, each marked checked when its URL appears
     * in the bean's selected string. An unknown user, or an account without a type, gets an empty
     * list. The "Administrator" type sees every item from getAllDahsboardsAscByPriority; any other
     * type sees the list from getAllNotSystemashboardsOrderByPriority.
     */
    public List<DashboardSettingBean> getDashboardWidget(DashboardBean bean, String user)
    {
        List<DashboardSettingBean> settings = new ArrayList<DashboardSettingBean>();
        Account account = accountDao.getAccountByName(user);
        if(account == null || account.getAccountType() == null)
        {
            return settings;
        }
        // The account type is compared as an exact, case-sensitive string.
        boolean isSuperSuer = account.getAccountType().equals("Administrator");
        if (logger.isDebugEnabled())
        {
            logger.debug("The current user: " + user + ", is super user?: " + isSuperSuer);
        }
        List<DashboardItem> dashboardItems = dashboardDao.getAllNotSystemashboardsOrderByPriority();
        if (isSuperSuer)
        {
            dashboardItems = dashboardDao.getAllDahsboardsAscByPriority();
        }

        String selectedURL = bean.getSelectedURL();
        if (logger.isDebugEnabled())
        {
            logger.debug("Exist in Dashboard URL: " + selectedURL);
        }

        // Each selected entry has the "url:status" form, so cutting at the last colon keeps only
        // the URL; "a:1|b:0" yields [a, b]. Because the cut is at the last colon, any earlier
        // colons stay part of the URL.
        List<String> urls = new ArrayList<String>();
        if (selectedURL != null && !selectedURL.equals(""))
        {
            String[] selectedURLS = selectedURL.split("\\|");
            for (String s : selectedURLS)
            {
                if (s != null && !s.equals(""))
                {
                    int index = s.lastIndexOf(":");
                    String url = s.substring(0, index);
                    urls.add(url);
                }
            }
        }

        // Steps by two, so item i fills the left cell and item i+1 the right cell of one row. With
        // five items the rows are (0,1), (2,3) and (4, empty). The last row's right
        // DashboardSetting keeps no name, which the debug loop below checks before logging it.
        for (int i = 0; i < dashboardItems.size(); i = i + 2)
        {
            DashboardSettingBean setting = new DashboardSettingBean();
            DashboardSetting left = new DashboardSetting();
            DashboardSetting right = new DashboardSetting();
            setting.setLeft(left);
            setting.setRight(right);
            settings.add(setting);

            // set the left data
            left.setDashboardName(dashboardItems.get(i).getDashboardName());
            // URLs are matched by exact string equality, so any difference in case or extra
            // characters leaves the item unchecked.
            boolean checked = false;
            for (String s : urls)
            {
                if (dashboardItems.get(i).getUrl().equals(s))
                {
                    checked = true;
                    break;
                }
            }
            left.setChecked(checked);

            // set the right data
            if (dashboardItems.size() > i + 1)
            {
                right.setDashboardName(dashboardItems.get(i + 1).getDashboardName());
                checked = false;
                for (String s : urls)
                {
                    if (dashboardItems.get(i + 1).getUrl().equals(s))
                    {
                        checked = true;
                        break;
                    }
                }

                right.setChecked(checked);
            }
        }

        if (logger.isDebugEnabled())
        {
            int i = 0;
            for (DashboardSettingBean s : settings)
            {
                DashboardSetting left = s.getLeft();
                DashboardSetting right = s.getRight();
                logger.debug("left: name:" + left.getDashboardName() + ", checked:"
                             + left.getChecked());

                if (right.getDashboardName() != null && !right.getDashboardName().equals(""))
                {
                    logger.debug("right: name:" + right.getDashboardName() + ", checked:"
                                 + right.getChecked());
                }

                i++;
            }
        }

        return settings;
    }

    /**
     * Adds the bean's selected items to the user's layout by name. getDashboardSetting places them
     * in whichever column is currently shorter. Existing rows are kept and only counted, and a
     * null or empty selection does nothing.
     */
    public void editDashboardWidget(DashboardBean bean, String user)
    {
        List<DashboardItem> items = bean.getSelectedDashboardItems();
        if (items == null || items.isEmpty())
        {
            return;
        }
        List<DashboardItem> dashboards = new ArrayList<DashboardItem>();
        for (DashboardItem item : items)
        {
            // Each selected item is resolved by name through dashboardDao, and the new settings
            // reference the resolved object rather than the one from the bean.
            DashboardItem d = dashboardDao.getDashboardItemByName(item.getDashboardName());
            dashboards.add(d);
            logger.debug("Add item to Dashboard, dashboard item name: " + item.getDashboardName());
        }
        // dashboards is never null and holds one entry per selected item, so this is true whenever
        // the early return above was not taken.
        if (dashboards != null && !dashboards.isEmpty())
        {
            List<DashboardSetting> settings = getDashboardSetting(dashboards, user);
            settingDao.saveObjectAll(settings);
        }
    }

    /**
     * Removes everything stored for a user: layout rows first, then per-item conditions. Each step
     * is skipped when its DAO returns null or an empty list, so calling this for a user with no
     * data changes nothing.
     */
    public void deleteUserDashboardSetting(String user)
    {
        // first, delete user dashboard setting
        List<DashboardSetting> settings = settingDao.getByUserName(user);
        if (settings != null && !settings.isEmpty())
        {
            settingDao.deleteObjectAll(settings);
        }

        // Second, delete user dashboard setting condition
        List<DashboardSettingCondition> conditions = conditionDao.getByUserName(user);
        if (conditions != null && !conditions.isEmpty())
        {
            conditionDao.deleteObjectAll(conditions);
        }
    }

    /**
     * Builds, but does not save, one new setting per dashboard in list order. Each gets status 1
     * and goes after the current end of the shorter column. Returns null for a null or empty list;
     * editDashboardWidget only calls it with a non-empty list.
     */
    private List<DashboardSetting> getDashboardSetting(List<DashboardItem> dashboards,
                                                       String user)
    {
        if (dashboards == null || dashboards.isEmpty())
        {
            return null;
        }
        List<DashboardSetting> settings = new ArrayList<DashboardSetting>();

        // Get current position, set the left position and right position.
        List<DashboardSetting> dashboardSettingColumn1 =
                                                settingDao.getByUserNameAndColumn(user,
                                                                                  (byte) 1);
        List<DashboardSetting> dashboardSettingColumn2 =
                                                settingDao.getByUserNameAndColumn(user,
                                                                                  (byte) 2);

        // Holds the current row count of column 1 at index 0 and of column 2 at index 1. The
        // counts grow as new items are placed, so each later item sees the earlier placements.
        Integer[] positions =
        { 0, 0 };

        if (dashboardSettingColumn1 != null && !dashboardSettingColumn1.isEmpty())
        {
            for (DashboardSetting s : dashboardSettingColumn1)
            {
                positions[0]++;
            }
        }
        if (dashboardSettingColumn2 != null && !dashboardSettingColumn2.isEmpty())
        {
            for (DashboardSetting s : dashboardSettingColumn2)
            {
                positions[1]++;
            }
        }

        // Add new DashboardSetting, adding to the shorter side.
        int total = 0;
        while (total < dashboards.size())
        {
            int shorter = shorter(positions);
            // Each new item goes to the column that currently holds fewer entries, and its
            // position is one more than that column's current count. For example, with 3 items in
            // column 1 and 2 in column 2, adding three items gives column 2 position 3, then
            // column 1 position 4 (a 3–3 tie goes to column 1), then column 2 position 4, leaving
            // the counts at 4 and 4.
            DashboardSetting s =
                                 new DashboardSetting((byte) 1, (byte) (shorter + 1), positions[shorter] + 1,
                                                      dashboards.get(total), user);
            positions[shorter]++;
            total++;
            settings.add(s);
        }

        return settings;
    }

    /**
     * Returns the index of the smallest value. The strict comparison keeps the lower index on
     * ties, so {3, 3} gives 0 and {4, 2} gives 1.
     */
    private int shorter(Integer[] height)
    {
        int shortest = 0;
        for (int i = 0; i < height.length; i++)
        {
            if (height[shortest] > height[i])
            {
                shortest = i;
            }
        }
        return shortest;
    }

    /**
     * Converts "url:status" entries into settings for one column, with positions 1, 2, 3 and so on
     * in array order. The text before the first colon is looked up as a URL, and the text after it
     * must parse as a byte. An entry without a colon throws ArrayIndexOutOfBoundsException and a
     * non-numeric status throws NumberFormatException; neither is caught here.
     */
    private List<DashboardSetting> updateDashboardPosition(Byte column, String[] urls, String user)
    {
        List<DashboardSetting> settings = new ArrayList<DashboardSetting>();
        for (int i = 0; i < urls.length; i++)
        {
            String urlAndStatus = urls[i];
            String[] urlAndStatusArray = urlAndStatus.split(":");
            String url = urlAndStatusArray[0];
            Byte status = Byte.valueOf(urlAndStatusArray[1]);
            DashboardSetting setting = new DashboardSetting(status, column, i + 1,
                                                            dashboardDao.getDashboardItemByURL(url), user);
            settings.add(setting);

        }
        return settings;
    }

    /**
     * Serializes one column's settings as "url:status" entries joined by "|", in list order. Rows
     * for URL a with status 1 and URL b with status 0 give "a:1|b:0", and a null or empty list
     * gives the empty string. updateDashboardPosition and getDashboardWidget parse this same
     * format.
     */
    private String getURL(List<DashboardSetting> dashboardSettings)
    {
        StringBuffer url = new StringBuffer();

        if (dashboardSettings != null && !dashboardSettings.isEmpty())
        {
            int i = 0;
            for (DashboardSetting d : dashboardSettings)
            {
                // The separator goes before every entry except the first, so the string never
                // starts or ends with "|".
                if (i != 0)
                {
                    url.append("|");
                }

                url.append(d.getDashboardItem().getUrl()).append(":").append(d.getStatus());
                i++;
            }
            return url.toString();
        }

        return url.toString();
    }

    /**
     * Seeds a default layout of ten widgets, five per column, all with status 1, with positions 1
     * to 5 in each column. It runs only when the user has no stored rows, so repeated calls never
     * overwrite a customized layout. Items are looked up by fixed names.
     */
    public void initSystemDashboardSetting(String user)
    {
        logger.debug("***************inin********");
        // Check user setting in DB, if exist, don't init

        List<DashboardSetting> settingsFormDB = settingDao.getByUserName(user);
        if (settingsFormDB == null || settingsFormDB.isEmpty())
        {
            List<DashboardSetting> settings = new ArrayList<DashboardSetting>();
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 1,
                                              dashboardDao.getDashboardItemByName("dashboard.system.title"),
                                              user));
            settings.add(new DashboardSetting(
                                              (byte) 1,
                                              (byte) 1,
                                              2,
                                              dashboardDao.getDashboardItemByName("system.settings.title"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 3,
                                              dashboardDao.getDashboardItemByName("device.summary"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 4,
                                              dashboardDao.getDashboardItemByName("event.summary"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 5,
                                              dashboardDao.getDashboardItemByName("topn_device_event"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 1,
                                              dashboardDao.getDashboardItemByName("map"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 2,
                                              dashboardDao.getDashboardItemByName("topn_device_traffic"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 3,
                                              dashboardDao.getDashboardItemByName("topn_interface_traffic"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 4,
                                              dashboardDao.getDashboardItemByName("topn_interface_bandwidth_utilization"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 5,
                                              dashboardDao.getDashboardItemByName("topn_device_cpu_utiliztion"),
                                              user));
            settingDao.saveObjectAll(settings);
        }
        
    }
    
    
    
    /**
     * Follows the same seeding rule as initSystemDashboardSetting, but column 1 holds four widgets
     * without the "system.settings.title" item, so its positions run 1 to 4. Column 2 is the same
     * as in the system layout.
     */
    public void initOperatorDashboardSetting(String user)
    {
        // Check user setting in DB, if exist, don't init

        List<DashboardSetting> settingsFormDB = settingDao.getByUserName(user);
        if (settingsFormDB == null || settingsFormDB.isEmpty())
        {
            List<DashboardSetting> settings = new ArrayList<DashboardSetting>();
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 1,
                                              dashboardDao.getDashboardItemByName("dashboard.system.title"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 2,
                                              dashboardDao.getDashboardItemByName("device.summary"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 3,
                                              dashboardDao.getDashboardItemByName("event.summary"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 1, 4,
                                              dashboardDao.getDashboardItemByName("topn_device_event"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 1,
                                              dashboardDao.getDashboardItemByName("map"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 2,
                                              dashboardDao.getDashboardItemByName("topn_device_traffic"),
                                              user));
            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 3,
                                              dashboardDao.getDashboardItemByName("topn_interface_traffic"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 4,
                                              dashboardDao.getDashboardItemByName("topn_interface_bandwidth_utilization"),
                                              user));

            settings.add(new DashboardSetting((byte) 1,
                                              (byte) 2, 5,
                                              dashboardDao.getDashboardItemByName("topn_device_cpu_utiliztion"),
                                              user));
            settingDao.saveObjectAll(settings);
        }
    }

    /**
     * Inserts a condition that has no id and updates one that has an id; a null argument is
     * ignored.
     */
    public void editDashboardSettingCondition(DashboardSettingCondition condition)
    {
        if (condition == null)
            return;

        if (logger.isDebugEnabled())
        {
            logger.debug("Edit, id: " + condition.getId() + ", name: " + condition.getDashboardName() + ", userName: " + condition.getUserName());
        }

        if (condition.getId() == null)
        {
            // Add
            conditionDao.save(condition);
        } else
        {
            // update
            conditionDao.update(condition);
        }
    }

    /**
     * Wraps the user's stored condition for an item in a new bean. When none is stored, a fresh
     * default from initDashboardSettingCondition is used instead. That default is not saved here,
     * so each call for the same missing pair builds a new object.
     */
    public DashboardBaseBean getDashboardBaseBean(String dashboardItemName, String userName)
    {
        DashboardBaseBean bean = new DashboardBaseBean();
        DashboardSettingCondition condition =
                                              getConditionDao().getByDashboardNameAndUserName(dashboardItemName,
                                                                                              userName);
        if (logger.isDebugEnabled())
        {
            logger.debug("Conditon : " + condition);
        }
        if (condition == null)
        {
            // init from default
            condition = initDashboardSettingCondition(dashboardItemName);
        }
        bean.setCondition(condition);
        return bean;
    }

    /**
     * Uses the same lookup-with-fallback as getDashboardBaseBean but returns the condition itself.
     * The parameters take the user name first and the item name second, the reverse of the order
     * in the DAO call.
     */
    public DashboardSettingCondition getDashboardSettingCondition(String userName,
                                                                  String dashbaordItemName)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Get Dashboard setting condition, userName: " + userName + ", dashboard item name: " + dashbaordItemName);
        }
        // get the the user previous setting conditions from DB.
        DashboardSettingCondition condition =
                                              getConditionDao().getByDashboardNameAndUserName(dashbaordItemName,
                                                                                              userName);
        if (logger.isDebugEnabled())
        {
            logger.debug("Device setting conditon : " + condition);
        }
        // if DB not exist this user default, initial it
        if (condition == null)
        {

            // init the setting according default setting
            condition = initDashboardSettingCondition(dashbaordItemName);
        }

        return condition;
    }

    /**
     * Builds a new condition for the item with fixed starting values: ThresholdOfAlarmStatistics
     * 2, TopN 5, and 0 for polling interval, period, device and map view. A period of 0 makes
     * getAlarmTimeCondition use a 30-minute window.
     */
    public synchronized DashboardSettingCondition initDashboardSettingCondition(String dashbaordItemName)
    {
        DashboardSettingCondition condition = new DashboardSettingCondition();
        condition.setDashboardName(dashbaordItemName);
        condition.setThresholdOfAlarmStatistics((byte) 2);
        condition.setPollingInterval((byte) 0);
        condition.setPeriod((byte) 0);
        condition.setDevice((byte) 0);
        condition.setTopN((byte) 5);
        condition.setDevice((byte) 0);
        condition.setMapView((byte) 0);
        return condition;
    }

    /**
     * Returns the cached default condition for an item, creating and caching it on the first
     * request. The map is static, so all instances share it and every caller gets the same object.
     * Changing that object's fields therefore changes the default that every later caller sees.
     */
    public synchronized DashboardSettingCondition getDefaultDashboardSettingCondition(String dashbaordItemName)
    {
        DashboardSettingCondition condition =
                                              defaultDashboardSettingConditions.get(dashbaordItemName);

        // if no cached default exists for this item, initial it
        if (condition == null)
        {
            // create new conditon
            condition = initDashboardSettingCondition(dashbaordItemName);

            // cache it
            defaultDashboardSettingConditions.put(dashbaordItemName, condition);
            logger.debug("dashbaordItemName: " + dashbaordItemName +
                " default DashboardSettingCondition is null, init it");
        }

        return condition;
    }

    /**
     * Stores a widget's status for the user's setting of the item at the bean's URL; the log text
     * reads 0 as min and 1 as max. A blank URL or status, an unknown item, or no setting for this
     * user ends the call without any change. The row is written only when the status actually
     * differs.
     */
    public void minmax(DashboardBean bean, String userName)
    {
        String url = bean.getDashboardURL();
        String status = bean.getStatus();

        if (logger.isDebugEnabled())
        {
            logger.debug("URL: " + url + ", 0-min, 1-max, now status is: " + status);
        }

        if (url == null || url.equals("") || status == null || status.equals(""))
        {
            return;
        }

        // to verify whether the status is Byte
        byte statusByte;
        // Byte.valueOf rejects non-numeric text and values outside -128 to 127, such as "300",
        // with NumberFormatException. The exception is logged and the method returns instead of
        // propagating it.
        try
        {
            statusByte = Byte.valueOf(status);
        } catch (Exception e)
        {
            logger.warn(e.getMessage());
            return;
        }

        // get the dashboard item
        DashboardItem item = dashboardDao.getDashboardItemByURL(url);
        if (item == null || item.getDashboardName() == null || item.getDashboardName().equals(""))
        {
            return;
        }

        // get the dashboard setting
        DashboardSetting setting =
                                   settingDao.getByDashboardNameAndUser(userName, item.getDashboardName());
        if (setting == null)
        {
            return;
        }

        // Update the status
        Byte oriStatus = setting.getStatus();
        if (logger.isDebugEnabled())
        {
            logger.debug("URL: " + url + ", update status to: " + status + ", old status is: " +
                         oriStatus);
        }
        // A null stored status counts as different, so it is always replaced.
        if (oriStatus == null || (oriStatus.byteValue() != statusByte))
        {
            setting.setStatus(statusByte);

            settingDao.update(setting);

            if (logger.isDebugEnabled())
            {
                logger.debug("URL: " + url + ", update status to: " + status + " success!");
            }
        }
    }

    /**
     * Removes the user's widget for a URL and closes the gap it leaves in its column. The stored
     * row must have both column and position set, because they drive the shift; otherwise nothing
     * is deleted.
     */
    public void close(String url, String userName)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Close dashboard, url: " + url + ", userName: " + userName);
        }

        if (url == null || url.equals(""))
        {
            return;
        }

        // get the dashboard item
        DashboardItem item = dashboardDao.getDashboardItemByURL(url);
        if (item == null || item.getDashboardName() == null || item.getDashboardName().equals(""))
        {
            return;
        }

        // get the dashboard setting
        DashboardSetting setting =
                                   settingDao.getByDashboardNameAndUser(userName,
                                                                        item.getDashboardName());
        if (setting == null || setting.getColumnInfo() == null || setting.getPosition() == null)
        {
            return;
        }

        // delete it
        settingDao.delete(setting);

        if (logger.isDebugEnabled())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Close dashboard, url: " + url + ", userName: " + userName +
                             " success! Then should update other dashboard items!");
            }
        }

        // update other items position of the same column
        List<DashboardSetting> settings =
                                          settingDao.getByUserNameAndColumnAndLargerThanPos(userName,
                                                                                            setting.getColumnInfo(),
                                                                                            setting.getPosition());
        // The shift query uses the deleted row's column and position, which are still held in
        // memory after the delete. Each row it returns has its position lowered by one and is
        // saved again.
        if (settings == null || settings.isEmpty())
        {
            return;
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("The position larger than " + setting.getPosition() + " has: " +
                         settings.size());
        }

        // Rows with a null position keep it unchanged but are still saved with the rest.
        for (DashboardSetting d : settings)
        {
            if (d.getPosition() == null)
            {
                continue;
            }
            d.setPosition(d.getPosition() - 1);
        }
        settingDao.saveObjectAll(settings);

        if (logger.isDebugEnabled())
        {
            logger.debug("After colse dashboard, url" + url +
                         ",update other dashboard items success!");
        }
    }

    @Override
    public ValidationResult validate(long sgid, Object data, int opType)
    {
        return null;
    }

    /**
     * @return the dashboardDao
     */
    public DashboardDao getDashboardDao()
    {
        return dashboardDao;
    }

    /**
     * @param dashboardDao
     *            the dashboardDao to set
     */
    public void setDashboardDao(DashboardDao dashboardDao)
    {
        this.dashboardDao = dashboardDao;
    }

    /**
     * @return the settingDao
     */
    public DashboardSettingDao getSettingDao()
    {
        return settingDao;
    }

    /**
     * @param settingDao
     *            the settingDao to set
     */
    public void setSettingDao(DashboardSettingDao settingDao)
    {
        this.settingDao = settingDao;
    }

    /**
     * @return the accountDao
     */
    public AccountDao getAccountDao()
    {
        return accountDao;
    }

    /**
     * @param accountDao
     *            the accountDao to set
     */
    public void setAccountDao(AccountDao accountDao)
    {
        this.accountDao = accountDao;
    }

    /**
     * @return the conditionDao
     */
    public DashboardSettingConditionDao getConditionDao()
    {
        return conditionDao;
    }

    /**
     * @param conditionDao
     *            the conditionDao to set
     */
    public void setConditionDao(DashboardSettingConditionDao conditionDao)
    {
        this.conditionDao = conditionDao;
    }

    /**
     * Sets a time range on param from the condition's period and returns the same param. A null
     * period leaves both ends at 0. Periods 0 to 4 give a window ending now of 30 minutes, 1, 6,
     * 12 or 24 hours; any other value keeps the start at 0 with the end at now. For period 2 and
     * now = T, the start is T − 21,600,000 ms.
     */
    public EventViewParam getAlarmTimeCondition(EventViewParam param,
                                                DashboardSettingCondition condition)
    {
        long startTime = 0;
        long endTime = 0;
        TimeRange timeRange = new TimeRange();
        // The range object is attached to param before it is filled, so the later setters on
        // timeRange change what param already holds.
        param.setTimeRange(timeRange);
        timeRange.setStartMillis(startTime);
        timeRange.setEndMillis(endTime);

        if (logger.isDebugEnabled())
        {
            logger.debug("Get Alarm period: " + condition.getPeriod());
        }

        if (condition.getPeriod() == null)
        {
            return param;
        }

        endTime = System.currentTimeMillis();
        if (condition.getPeriod() == 0)
        {
            startTime = endTime - 1 * 30 * 60 * 1000;
        } else if (condition.getPeriod() == 1)
        {
            startTime = endTime - 1 * 60 * 60 * 1000;
        } else if (condition.getPeriod() == 2)
        {
            startTime = endTime - 6 * 60 * 60 * 1000;
        } else if (condition.getPeriod() == 3)
        {
            startTime = endTime - 12 * 60 * 60 * 1000;
        } else if (condition.getPeriod() == 4)
        {
            startTime = endTime - 24 * 60 * 60 * 1000;
        }

        timeRange.setStartMillis(startTime);
        timeRange.setEndMillis(endTime);

        return param;
    }

    /**
     * Copies the severity and its flag onto param unchanged and returns the same object, so calls
     * can be chained.
     */
    public EventViewParam getAlarmSeverityCondition(EventViewParam param, byte severity,
                                                    short severityFlag)
    {
        param.setSeverity(severity);
        param.setSeverityFlag(severityFlag);
        return param;
    }

    /**
     * Sets param's device type id from a device code, using DashboardSettingCondition's mapping
     * from code to device-type name. An empty name for code 0 sets the id to -1, and an empty name
     * for any other code leaves param unchanged. A non-empty name sets the id found by
     * deviceTypeDao, or leaves param unchanged when no type with an id exists.
     */
    public EventViewParam getAlarmDeviceTypeConditon(EventViewParam param, byte device)
    {
        DashboardSettingCondition condition = new DashboardSettingCondition();
        condition.setDevice(device);
        String deviceTypeName = condition.getDeviceTypeString();
        if (logger.isDebugEnabled())
        {
            logger.debug("DeviceTypeName: " + deviceTypeName + ", device: " + condition.getDevice());
        }
        if (deviceTypeName.equals("") && condition.getDevice() == 0)
        {
            param.setDeviceTypeId(-1);
            return param;
        }
        if (deviceTypeName.equals("") && condition.getDevice() != 0)
        {
            return param;
        }
        if (!deviceTypeName.equals(""))
        {
            DeviceType deviceType = deviceTypeDao.getDeviceTypeByName(deviceTypeName);
            if (logger.isDebugEnabled())
            {
                logger.debug("DeviceTypeName: " + deviceTypeName + ", deviceType: " + deviceType);
            }
            if (deviceType == null || deviceType.getId() == null)
            {
                return param;
            }

            param.setDeviceTypeId(deviceType.getId());
        }
        return param;
    }
    
    /**
     * Returns the device type id for a device code, or 0 when the code maps to an empty name or no
     * stored type with an id matches. Unlike the String overload, it never returns null.
     */
    public int getDeviceTypeId(byte device)
    {
        int rst = 0;
        
        DashboardSettingCondition condition = new DashboardSettingCondition();
        String deviceTypeName = condition.getDeviceTypeString(device);
        
        if(deviceTypeName.equals(""))
        {
            rst = 0;
        }
        else 
        {
            logger.debug("deviceTypeDao==null: " + (deviceTypeDao == null));
            DeviceType deviceType = deviceTypeDao.getDeviceTypeByName(deviceTypeName);
            
            if(deviceType != null && deviceType.getId() != null)
            {
                rst = deviceType.getId();
            }
        }
       
        
        return rst;
    }

    /**
     * Sets the map id and returns the same param, like the other condition builders.
     */
    public EventViewParam getAlarmMapCondition(EventViewParam param, Integer mapId)
    {
        param.setCurrentMapId(mapId);
        return param;
    }

    /**
     * Counts alarms that match exactly this severity and status. The severity flag is forced to
     * equal, overwriting whatever getAlarmSeverityCondition set. The param is changed in place, so
     * the caller's object keeps these values afterwards.
     */
    public int getAlarmAmountByConditionSeverity(EventViewParam param, Byte severity, Byte status)
    {
        param.setSeverity(severity);
        param.setStatus(status);
        param.setSeverityFlag(EventViewParam.SERVERITY_FLAG_EQUAL);
        return alarmManager.getAmountByDevieTypeAndTime(param);
    }
    
    /**
     * Forwards the prepared param unchanged; alarmManager decides the shape of the returned array.
     */
    public int[][] getAlarmAmountArrayByConditionSeverity(EventViewParam param)
    {
        return alarmManager.getAmountArrayByDevieTypeAndTime(param);
    }
    
    

    /**
     * Returns null, not 0, when no type with that name is stored or the stored type has no id.
     */
    public Integer getDeviceTypeId(String deviceTypeName)
    {
        DeviceType deviceType = deviceTypeDao.getDeviceTypeByName(deviceTypeName);
        if (deviceType == null || deviceType.getId() == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("DeviceType : " + deviceTypeName + " is null!");
            }
            return null;
        }

        return deviceType.getId();
    }

    /**
     * Overwrites param's device type id, even with null, before counting, so any value set earlier
     * by getAlarmDeviceTypeConditon is replaced.
     */
    public int getAlarmAmountByConditionDeviceType(EventViewParam param, Integer deviceTypeId)
    {

        param.setDeviceTypeId(deviceTypeId);
        return alarmManager.getAmountByDevieTypeAndTime(param);
    }

    /**
     * Passes the param, as already prepared by the condition methods above, straight to
     * alarmManager.
     */
    public Map getAmountArrayBySeverityAndTime(EventViewParam param)
    {
        return alarmManager.getAmountArrayBySeverityAndTime(param);
    }
    
    public List getAlarmAmountByConditionGroupByDeviceTye(EventViewParam param)
    {
        return alarmManager.getAlarmAmountByConditionGroupByDeviceTye(param);
    }

    /**
     * @return the deviceTypeDao
     */
    public DeviceTypeDao getDeviceTypeDao()
    {
        return deviceTypeDao;
    }

    /**
     * @param deviceTypeDao
     *            the deviceTypeDao to set
     */
    public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao)
    {
        this.deviceTypeDao = deviceTypeDao;
    }

    /**
     * @return the alarmManager
     */
    public AlarmManager getAlarmManager()
    {
        return alarmManager;
    }

    /**
     * @param alarmManager
     *            the alarmManager to set
     */
    public void setAlarmManager(AlarmManager alarmManager)
    {
        this.alarmManager = alarmManager;
    }

}
