/*
 * A JTable subclass that can right-align chosen columns by giving each of them a right-aligned
 * default cell renderer of its own.
 */
package obtavik;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Tabelle mit rechtsbündig ausrichtbaren Spalten
 */
public class JNimbusTable extends JTable
{
   /**
    * iCol is a column index in the column model, not the data model. The new renderer replaces any
    * renderer already set on that column.
    */
   public void setColumnAlignRight(int iCol)
   {
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.RIGHT);
      getColumnModel().getColumn(iCol).setCellRenderer(renderer);
   }
}
