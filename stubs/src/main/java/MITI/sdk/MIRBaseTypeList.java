// Stand-in for the host's SDK: names of the SQL data types.
package MITI.sdk;

public class MIRBaseTypeList {
    /** The data type without its "SQL_" prefix: SQL_INTEGER gives INTEGER. */
    public static String getDataTypeName(String dataType) {
        return dataType.replaceFirst("^SQL_", "");
    }

    /** The base type family of a data type: STRING, NUMBER, DATE, or the type's own name. */
    public static String getLogicalName(String dataType) {
        String name = getDataTypeName(dataType);
        if (name.contains("CHAR")) return "STRING";
        if (name.contains("DATE") || name.contains("TIME")) return "DATE";
        if (name.matches("(TINY|SMALL|BIG)?INT(EGER)?|NUMERIC|DECIMAL|DOUBLE|FLOAT|REAL")) return "NUMBER";
        return name;
    }
}
