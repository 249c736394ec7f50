/*
 * Stand-in for the projektY framework: a read-only list whose SQL, columns,
 * filters, grouping and order the caller sets (see YDatabaseList).
 */
package projektY.database;

public class YEvaluationList extends YDatabaseList {

    public YEvaluationList(YSession session, int nFields) {
        super(session, "evaluation");
    }

    /** completes the definition; the display fields are the columns defined so far */
    @Override
    @SuppressWarnings("deprecation")
    public void finalize() {
        setDispFields(getDispFields());
    }
}
