// Stand-in for the host platform: the base of a form plugin, bound to its page.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;

public class AbstractFormPlugin {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    /** The host binds the plugin to its page. */
    public void setView(IFormView view) {
        this.view = view;
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }
}
