/*
 * Stand-in for the projektY framework: joins a JTable to a list. The selected
 * row becomes the list's active row (sub-lists follow it); columns with a lookup
 * domain are edited with a combo box.
 */
package projektY.swing;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.database.YColumnDefinition;
import projektY.database.YDatabaseList;

public class YJTableManager {
    private final YTableModel tableModel;

    private YJTableManager(JTable table, YDatabaseList list, boolean readOnly) {
        tableModel = new YTableModel(list, readOnly);
        table.setModel(tableModel);
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            YColumnDefinition col = tableModel.column(c);
            if (col != null && col.getLookUpDomain() != null) {
                table.getColumnModel().getColumn(c).setCellEditor(lookUpEditor(col.getLookUpDomain().getValues()));
            }
        }
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                try {
                    int r = table.getSelectedRow();
                    list.setActiveRow(r < 0 ? -1 : table.convertRowIndexToModel(r));
                } catch (YException ex) {
                    JOptionPane.showMessageDialog(table, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    /** a combo box that opens on the cell's value (its display text); leaving it without a choice changes nothing */
    private static DefaultCellEditor lookUpEditor(YLookUpValue[] values) {
        JComboBox<YLookUpValue> combo = new JComboBox<>(values);
        return new DefaultCellEditor(combo) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
                combo.setSelectedIndex(-1);
                for (int i = 0; i < values.length; i++) {
                    if (values[i].toString().equals(value)) {
                        combo.setSelectedIndex(i);
                    }
                }
                return combo;
            }

            @Override
            public boolean stopCellEditing() {
                if (combo.getSelectedIndex() < 0) {
                    cancelCellEditing();
                    return true;
                }
                return super.stopCellEditing();
            }
        };
    }

    public static YJTableManager createTableManager(JTable table, YDatabaseList list) {
        return new YJTableManager(table, list, false);
    }

    public static YJTableManager createTableManager(JTable table, YDatabaseList list, boolean readOnly) {
        return new YJTableManager(table, list, readOnly);
    }

    public YTableModel getTableModel() {
        return tableModel;
    }
}
