// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

/**
 * Every area's APIs, registered on each new StubServer. One line per area.
 */
public final class AllApis {

    private AllApis() {
    }

    public static void register(StubServer s) {
        FoundationApis.register(s);
        FuturesApis.register(s);
        SpotApis.register(s);
        FuturesPushApis.register(s);
        MoreApis.register(s);
        NewsApis.register(s);
        UserApis.register(s);
    }
}
