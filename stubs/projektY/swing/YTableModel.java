/*
 * Stand-in for the projektY framework: the table model over a list. Columns are
 * the list's display fields; boolean columns are check boxes; edits go back to
 * the list; the model follows the list's change events.
 */
package projektY.swing;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.database.YColumnDefinition;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDatabaseList;

public class YTableModel extends AbstractTableModel {
    private final YDatabaseList list;
    private final boolean readOnly;

    YTableModel(YDatabaseList list, boolean readOnly) {
        this.list = list;
        this.readOnly = readOnly;
        list.addChangeEventListener(this::listChanged);
    }

    private void listChanged(YDBOChangeEvent evt) {
        Runnable r = () -> {
            if (evt.getType() == YDBOChangeEvent.ChangeEventType.UPDATE && evt.getLastRow() < getRowCount()) {
                fireTableRowsUpdated(evt.getFirstRow(), evt.getLastRow());
            } else {
                fireTableDataChanged();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** the column's definition, null while the list has not defined it yet */
    YColumnDefinition column(int c) {
        try {
            return list.getColumnDefinition(list.getDispFields()[c]);
        } catch (YException e) {
            return null;
        }
    }

    private boolean isBool(int c) {
        return column(c) != null && column(c).getType() == FieldType.BOOL;
    }

    @Override
    public int getRowCount() {
        return list.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return list.getDispColCount();
    }

    @Override
    public String getColumnName(int c) {
        return list.getColumnLabel(list.getDispFields()[c]);
    }

    @Override
    public Class<?> getColumnClass(int c) {
        return isBool(c) ? Boolean.class : String.class;
    }

    @Override
    public Object getValueAt(int r, int c) {
        try {
            if (r >= list.getRowCount()) {
                return null;
            }
            if (isBool(c)) {
                return list.getAsBool(r, column(c).getName());
            }
            return list.getDispString(r, c);
        } catch (YException e) {
            return e.toString();
        }
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        return !readOnly && list.isEditable(list.getDispFields()[c]);
    }

    @Override
    public void setValueAt(Object value, int r, int c) {
        String field = list.getDispFields()[c];
        try {
            if (value instanceof Boolean) {
                list.setAsBool(r, field, (Boolean) value);
            } else if (value instanceof YLookUpValue) {
                list.setAsInt(r, field, ((YLookUpValue) value).getKey());
            } else {
                list.setAsString(r, field, value == null ? "" : value.toString());
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }
}
