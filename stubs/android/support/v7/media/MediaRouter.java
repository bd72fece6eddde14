// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouter (RouteInfo is used as a type only).
package android.support.v7.media;

public final class MediaRouter {
    private MediaRouter() {
    }

    public static class RouteInfo {
        private final String id;
        private final String name;

        public RouteInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
