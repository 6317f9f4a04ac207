// Stand-in for the host platform: the channels a message can be sent through.
package kd.bos.message.api;

public enum MessageChannels {
    EMAIL("email");

    private final String number;

    MessageChannels(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
