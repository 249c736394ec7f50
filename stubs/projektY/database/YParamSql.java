/*
 * Stand-in for the projektY framework: SQL with optional parts. In the SQL,
 * ":name(FEXPR):" stands for the part of the filter "name"; in a part,
 * ":param(TYPE):" for the value of the parameter "param". A part whose
 * parameters are not all given is left out.
 */
package projektY.database;

public class YParamSql {

    public static class Filter {
        final String name;
        final String sql;

        public Filter(String name, String sql) {
            this.name = name;
            this.sql = sql;
        }
    }
}
