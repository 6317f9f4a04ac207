// Stand-in for the host platform: a flex panel layout built with a fluent builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public class HRFlexPanelAp extends FlexPanelAp {

    public static class Builder {

        private final HRFlexPanelAp panel = new HRFlexPanelAp();

        public Builder(String key) {
            panel.setKey(key);
        }

        public Builder setDirection(String direction) {
            panel.setDirection(direction);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            panel.setAlignItems(alignItems);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            panel.setJustifyContent(justifyContent);
            return this;
        }

        public Builder setWrap(boolean wrap) {
            panel.setWrap(wrap);
            return this;
        }

        public Builder setGrow(int grow) {
            panel.setGrow(grow);
            return this;
        }

        public Builder setShrink(int shrink) {
            panel.setShrink(shrink);
            return this;
        }

        public Builder setMarginBottom(String marginBottom) {
            panel.setMarginBottom(marginBottom);
            return this;
        }

        public HRFlexPanelAp build() {
            return panel;
        }
    }
}
