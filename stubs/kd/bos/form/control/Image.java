// Stand-in for the host platform: an image control.
package kd.bos.form.control;

public class Image extends Control {

    private String url;

    public Image(String key) {
        super(key);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
