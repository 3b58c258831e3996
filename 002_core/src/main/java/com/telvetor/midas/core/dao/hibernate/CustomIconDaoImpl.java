/*
 * Queries and updates CustomIcon records, grouped by iconType (CUSTOM, SYSTEM, SYSTEM_AUTO, AUTO)
 * and by a numeric type field, along with the background selection held in SubnetBGImage. Most
 * lookups pass HQL strings to the inherited find. The background getter uses the template and the
 * setter uses the session directly. The paged list appends an order by clause from the inner
 * ConditionHql to the CUSTOM filter.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.CustomIconDao;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomIconDaoImpl extends BaseDaoImpl implements CustomIconDao {
    private static final Logger logger = LoggerFactory.getLogger(CustomIconDaoImpl.class);
    public List getCustomIconList() {
	return find("from CustomIcon c where c.iconType = 'CUSTOM'",null);
    }

    /**
     * Takes the first icon with this name, of any iconType. get(0) throws
     * IndexOutOfBoundsException when no icon matches.
     */
    public CustomIcon getCustomIconByName(String name){
        String hql  = "from CustomIcon c where c.name= ?";
        CustomIcon customIcon = (CustomIcon)find(hql,new String[]{name}).get(0);
        return  customIcon;
    }
    
    /**
     * Joins CustomIcon to SubnetBGImage on bgid and returns the first icon found. When no icon
     * matches, a new, unsaved icon with a fixed name is added to the list and returned.
     */
    public CustomIcon getCurrentBG() {
        String hql = "select c from CustomIcon c, SubnetBGImage b where c.id=b.bgid";
        List<CustomIcon> c = getHibernateTemplate().find(hql, null);
        if (c.size() == 0) {
            CustomIcon ci = new CustomIcon();
            ci.setName("Name for test");
            c.add(ci);
        }
        
        return c.get(0);
    }

    /**
     * Sets bgid on the SubnetBGImage row with id 1. The argument is trimmed and then parsed, so "
     * 7 " becomes 7, and non-numeric text throws NumberFormatException before any update runs.
     */
    public void setCurrentBG(String bgid) {
	String hql = "update SubnetBGImage c SET c.bgid=? where c.id=1";
	getSession().createQuery(hql).setInteger(0, Integer.parseInt(bgid.trim())).executeUpdate();
	
    }

    public CustomIcon getSelectedCustomIcon(int id){
        logger.debug("-----------------getSelectedCustomIcon has been invoked");
        // The int id is appended to the HQL; get(0) throws when no icon has that id.
        String hql = "select c from CustomIcon c where c.id="+Integer.toString(id);
        List<CustomIcon> c = getHibernateTemplate().find(hql, null);
        return  c.get(0);
    }
    public String getTest(){
      logger.debug("---*----customicondao test*-------");
      return "customicondao test";
    }
    /**
     * With a null tableBean the query stays "from CustomIcon where iconType = 'CUSTOM'". With an
     * accepted sidx and sord "desc", " order by <sidx> desc" is added after the filter.
     */
    public List<CustomIcon> getCustomIconListWithPaging(TableBean tableBean, int startRow, int maxRow){
        String hqlTemp = "from CustomIcon where iconType = 'CUSTOM'";
        // build hql
        ConditionHql hqlBer = new ConditionHql(tableBean);
        hqlBer.buildHqlString();
        if(hqlBer.hql.length()>0){
            hqlTemp += hqlBer.hql;
        }
        String hql = hqlTemp;
        logger.debug("....CustomIconDaoImpl hql....." + hql);
        int firstRow = startRow ;
        int maxRows = maxRow ;
        List<CustomIcon> result = getPaging(hql, null, firstRow, maxRows);
        return result;
    }

    /**
     * Builds the same clause as the builder in CommandFileDaoImpl. buildHqlString must be called
     * first, because hql starts as null.
     */
    class ConditionHql {

        TableBean condition;
        Object[] valueArray;
        String hql = null;

        public ConditionHql(TableBean cond) {
            this.condition = cond;
        }

        /**
         * Builds the order by clause from the table bean; the value array stays empty.
         */
        private void buildHqlString() {
            List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            boolean hasOne = false;
            // append order by when sidx is not empty
            if (condition != null) {
                if (isSortProperty(condition.getSidx())) {
                    conditionString.append(" order by " + condition.getSidx() + " " + sortDirection(condition.getSord()));
                } else {
                    conditionString.append(" order by date desc ");
                }
            }
            hql = conditionString.toString();
            valueArray = valueList.toArray();
        }
    }

    private static String sortDirection(String order) {
        return "desc".equalsIgnoreCase(order == null ? null : order.trim()) ? "desc" : "asc";
    }

    public List<CustomIcon> getSysImageList(){
        String hql = "FROM CustomIcon c WHERE c.iconType = 'SYSTEM'";
        List sysIconList = find(hql,null);
        return  sysIconList;
    }

    /**
     * Takes the first SYSTEM_AUTO icon with the name and throws when none exists. getSysIconByName
     * does the same for SYSTEM icons.
     */
    public CustomIcon getSysAutoIconByName(String name){
        String hql = "FROM CustomIcon c WHERE c.iconType = 'SYSTEM_AUTO' and c.name= ?";
        CustomIcon sysCi = (CustomIcon)find(hql,new String[]{name}).get(0);
        return  sysCi;
    }
    public CustomIcon getSysIconByName(String name){
        String hql = "FROM CustomIcon c WHERE c.iconType = 'SYSTEM' and c.name= ?";
        CustomIcon sysCi = (CustomIcon)find(hql,new String[]{name}).get(0);
        return  sysCi;
    }

    /**
     * True when any CUSTOM icon already has exactly this name.
     */
    public boolean isImageNameExist(String name){
        String hql = "FROM CustomIcon c WHERE c.iconType = 'CUSTOM' and c.name = ?";
        List iconList = find(hql,new String[]{name});
        if(iconList.size() == 0){
            return false;
        }
        return true;
    }

    /**
     * Same check, but the icon with the given id is excluded. Icon 5 keeping its own name gives
     * false, while a clash with icon 8 gives true.
     */
    public boolean isImageNameExistEdit(String name, int id){
        String hql = "FROM CustomIcon c WHERE c.iconType = 'CUSTOM' and c.name = ? and c.id <> "+id;
        List iconList = find(hql,new String[]{name});
        if(iconList.size() == 0){
            return false;
        }
        return true;
    }
    
    /**
     * This method and the two after it all restrict to type 1 and differ only in iconType: SYSTEM,
     * SYSTEM_AUTO, or either.
     */
    public List<CustomIcon> getSysIocns(){
      String hql = "select c from CustomIcon c where c.type = 1 and c.iconType = 'SYSTEM'";
      List ciList = find(hql, null);
      return ciList;
    }    
    public List<CustomIcon> getSysAutoIocns(){
      String hql = "select c from CustomIcon c where c.type = 1 and c.iconType = 'SYSTEM_AUTO'";
      List ciList = find(hql, null);
      return ciList;
    }    
    public List<CustomIcon> getAllSysIocns(){
      String hql = "select c from CustomIcon c where c.type = 1 and (c.iconType = 'SYSTEM_AUTO' or c.iconType = 'SYSTEM')";
      List ciList = find(hql, null);
      return ciList;
    }
    
    /**
     * Background images are type 2 rows whose iconType is AUTO.
     */
    public List<CustomIcon> getBgList(){
      String hql = "select c from CustomIcon c where c.type = 2 and c.iconType = 'AUTO'";
      List bgList = find(hql, null);
      return bgList;
    }
    
    /**
     * Returns the DefaultBg row with size 4 only when exactly one matches; none or several give
     * null.
     */
    public CustomIcon getDefaultBg(){
        String hql = "FROM CustomIcon c where c.name = 'DefaultBg' and c.size = 4";
        List bgList = find(hql,null);
        if(bgList.size() == 1)
            return (CustomIcon)bgList.get(0);
        else
            return null;
         
    }
    
    /**
     * Matches the name across every iconType and type and returns all hits.
     */
    public List getBgByName(String name){
        String hql = "FROM CustomIcon c where c.name = ?";
        return find(hql,new String[]{name});
    }
}
