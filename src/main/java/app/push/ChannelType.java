package app.push;

/** Push channels by their names; PushUtils.getEnumCode numbers them from 2001. */
public enum ChannelType {
    Invalid("invalid"),
    Xiaomi("xiaomi"),
    Huawei("huawei"),
    Honor("honor"),
    Vivo("vivo"),
    Oppo("oppo");

    public final String value;

    ChannelType(String value) {
        this.value = value;
    }
}
