/*
 * Holds the gpm statistics settings from the channel list and is parcelled as JSON. GpmStatsSender
 * takes the server to build its stats client, finds a channel's Data by id through
 * findChannelGpmData, and copies catid, vcid, vcver, dvtp, accountName and tmsecName into each
 * Mediascope tick.
 */
package tv.federal.data.responses;

import java.util.List;

/**
 * Viewing statistics settings: the gpm stats server and the counter data of each gpm channel.
 */
public class Stats extends JsonParcelable {
    public static final Creator<Stats> CREATOR = creator(Stats.class);

    public Gpm gpm;

    public Gpm getGpm() {
        return gpm;
    }

    public static class Gpm {
        /**
         * Base URL of the stats client that GpmStatsSender creates on first need.
         */
        public String server;
        public List<Data> data;

        public String getServer() {
            return server;
        }

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            /**
             * Compared with the channel id; the first entry with a matching id wins.
             */
            public int id;
            public String catid;
            public String vcid;
            public String vcver;
            public String dvtp;
            public String accountName;
            public String tmsecName;

            public int getId() {
                return id;
            }

            public String getCatid() {
                return catid;
            }

            public String getVcid() {
                return vcid;
            }

            public String getVcver() {
                return vcver;
            }

            public String getDvtp() {
                return dvtp;
            }

            public String getAccountName() {
                return accountName;
            }

            public String getTmsecName() {
                return tmsecName;
            }
        }
    }
}
