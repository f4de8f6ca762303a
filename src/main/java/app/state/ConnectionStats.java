package app.state;

/**
 * The traffic figures of the last connectionState broadcast, as the engine sends them.
 */
public class ConnectionStats {
    public String duration;
    public String lastPacketReceive;
    public String byteIn;
    public String byteOut;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLastPacketReceive(String lastPacketReceive) {
        this.lastPacketReceive = lastPacketReceive;
    }

    public void setByteIn(String byteIn) {
        this.byteIn = byteIn;
    }

    public void setByteOut(String byteOut) {
        this.byteOut = byteOut;
    }
}
