// Stand-in for the host IDE API: a file dialog working on URLs (a JFileChooser).
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser {
    private URL selected;
    private DefaultURLFilter filter;

    public URLChooser() {
    }

    /** The URL proposed when the dialog opens. */
    public void setSelectedURL(URL url) {
        selected = url;
    }

    public URL getSelectedURL() {
        return selected;
    }

    public void setURLFilter(DefaultURLFilter filter) {
        this.filter = filter;
    }

    /** Returns JFileChooser.APPROVE_OPTION when a file was chosen, which getSelectedURL then gives. */
    public int showSaveDialog(Component parent, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (filter != null) {
            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory() || filter.accept(URLFileSystem.toURL(f));
                }

                public String getDescription() {
                    return filter.getDescription();
                }
            });
        }
        if (selected != null && "file".equals(selected.getProtocol()))
            chooser.setSelectedFile(URLFileSystem.toFile(selected));
        int result = chooser.showSaveDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION)
            selected = URLFileSystem.toURL(chooser.getSelectedFile());
        return result;
    }
}
