// Stand-in for the bundled ad SDK's missing SessionManager (net.ixvino.artisdk), which plays no ad here. It holds the
// placement site key.
package net.ixvino.artisdk.impl.session;

public class SessionManager {
    private static SessionManager instance;
    private String placementSiteKey;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setPlacementSiteKey(String placementSiteKey) {
        this.placementSiteKey = placementSiteKey;
    }
}
