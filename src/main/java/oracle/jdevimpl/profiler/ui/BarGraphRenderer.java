/*
 * Table cell renderer that shows a Long cell as its percentage of the column total, drawn as a bar
 * with a right-aligned "NN%" label. The table's model must be a ProfilerTableModel, which supplies
 * the total for each column.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public final class BarGraphRenderer extends JPanel implements TableCellRenderer {
    private JProgressBar _progressBar;
    private JLabel _percentLabel; 

    public BarGraphRenderer() {
        this.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
        _percentLabel = new JLabel();
        _progressBar = new JProgressBar(0, 100);
        _progressBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 2));
        _progressBar.setBorderPainted(false);
        _progressBar.setStringPainted(false);
        _progressBar.setOpaque(false);
        _progressBar.setForeground(_percentLabel.getForeground());
        this.setLayout(new BorderLayout());
        // The label reserves the width of "100%", so bars line up across rows whatever the
        // percentage.
        int minWidth = SwingUtilities.computeStringWidth(_percentLabel.getFontMetrics(_percentLabel.getFont()),
                                                         "100%");
        _percentLabel.setPreferredSize(new Dimension(minWidth, _percentLabel.getPreferredSize().height));
        _percentLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        _percentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.add(_progressBar, BorderLayout.CENTER);
        this.add(_percentLabel, BorderLayout.EAST);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The single renderer component is reused for every cell, so the previous cell's bar and
        // text are cleared first. Non-Long values therefore render empty.
        _progressBar.setValue(0);
        _percentLabel.setText("");
        if (value instanceof Long) {
            double doubleValue = ((Long)value).longValue();
            ProfilerTableModel tableModel = (ProfilerTableModel)table.getModel();

            // The selected row uses the table's selection foreground. Other rows color both the
            // bar and the label with the look-and-feel selection background.
            if (table.getSelectedRow() == row) {
                _percentLabel.setForeground(table.getSelectionForeground());
                _progressBar.setForeground(table.getSelectionForeground());
            } else {
                _progressBar.setForeground(UIManager.getColor("Table.selectionBackground"));
                _percentLabel.setForeground(UIManager.getColor("Table.selectionBackground"));
            }
            double perc = 0;
            if (doubleValue > 0) {
                // The view column is converted to the model index so reordered columns still read
                // the right total. A zero or negative total leaves perc at 0.
                double total = tableModel.getTotal(table.convertColumnIndexToModel(column));
                if (total > 0) {
                    perc = (doubleValue / total) * 100;
                }
            }
            // Truncation, for example 250 of 1000: perc 25.0, bar 25, label "25%". For 5 of 1000,
            // perc is 0.5, the bar shows 0 and the label shows "0%".
            _progressBar.setValue((int)perc);

            if (perc > 0) {
                _percentLabel.setText((int)perc + "%");
            } else {
                _percentLabel.setText("");
            }
        }
        this.invalidate();
        return this;
    }
}
