package unnamed;

/** The display name a sender put in the From header of a chat mail. */
public final class SenderName {
    public final String address;
    public final String name;

    public SenderName(String address, String name) {
        this.address = address;
        this.name = name;
    }
}
