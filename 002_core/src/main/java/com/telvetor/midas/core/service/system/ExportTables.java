/*
 * Holds five table names, filled once when the class loads; getTables hands out that same list
 * object.
 */
package com.telvetor.midas.core.service.system;

import java.util.ArrayList;
import java.util.List;

public class ExportTables {
  private static  List<String> tables = new ArrayList<String>();
  
  static{
    tables.add("accounts");
    tables.add("alarm");
    tables.add("mapcomponent");
    tables.add("midaslog");
    tables.add("syslog");
  }

  public static List<String> getTables() {
    return tables;
  }
}
