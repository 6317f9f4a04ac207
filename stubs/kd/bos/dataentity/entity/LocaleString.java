// Stand-in for the host platform: a text kept in several languages (here one).
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString {
    private String value;

    public LocaleString() {
    }

    public LocaleString(String value) {
        this.value = value;
    }

    @Override
    public String getLocaleValue() {
        return value;
    }

    /** Read back from JSON. */
    public void setLocaleValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
