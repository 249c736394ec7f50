/*
 * Reads selector and declaration pairs from the style table in style_id order, and createRules
 * turns each row into one rule string.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Stilregeln für die HTML-Erläuterungen
 */
public class YEVStyle extends YEvaluationList
{
   public YEVStyle(YSession session)
   {
      super(session, 2);
      setSQLSelect("SELECT selektor, deklaration FROM style");
      // Ordering by style_id fixes the order of the rules in the array returned by createRules.
      setOrder(new String[]{"style_id"}, false);
   }

   /** je Zeile eine Regel "selektor { deklaration }" */
   public String[] createRules() throws YException
   {
      // There is one slot per fetched row, so no rows give an empty array. Example: selektor h1
      // and deklaration color: red give "h1 { color: red }".
      String[] rules = new String[getRowCount()];
      for (int iRow = 0; iRow < rules.length; iRow++)
         rules[iRow] = getAsString(iRow, "selektor") + " { " + getAsString(iRow, "deklaration") + " }";
      return rules;
   }
}
