// Stand-in for the host platform: the base of a list plugin, bound to its list page.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
}
