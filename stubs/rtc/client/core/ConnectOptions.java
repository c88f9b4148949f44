// Stand-in for the video-call SDK (net.rtccloud.sdk): what Rtcc.connect needs.
package rtc.client.core;

public final class ConnectOptions {

    private ConnectOptions() {
    }

    public abstract static class Builder {
        public String platform;
        public String locale;
    }

    public static final class AppUser {

        private AppUser() {
        }

        /** Connects as user of the application appId. */
        public static class Builder extends ConnectOptions.Builder {
            public final String appId;
            public final String user;

            public Builder(String appId, String user) {
                this.appId = appId;
                this.user = user;
            }
        }
    }
}
