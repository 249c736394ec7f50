/*
 * Stand-in for the projektY framework: joins a JTable to a list. The selected
 * row becomes the list's active row (sub-lists follow it); columns with a lookup
 * domain are edited with a combo box.
 */
package projektY.swing;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import projektY.base.YException;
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
                table.getColumnModel().getColumn(c).setCellEditor(
                        new DefaultCellEditor(new JComboBox<>(col.getLookUpDomain().getValues())));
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
