// Stand-in for the bundled ad SDK's missing AMContentState (net.ixvino.artisdk), which plays no ad here.
// The code names no state, so none is declared.
package net.ixvino.artisdk.api;

public enum AMContentState {
    ;

    public static String getStringValue(AMContentState state) {
        return state.name();
    }
}
