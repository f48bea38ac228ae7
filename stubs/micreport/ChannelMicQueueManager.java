package micreport;

/**
 * Stand-in for the host's seat heartbeat source contract: while needReport, each heartbeat carries
 * its action (touched since the last beat) and mic volume.
 */
public interface ChannelMicQueueManager {
    Integer getAction();

    Integer getVolume();

    boolean needReport();
}
