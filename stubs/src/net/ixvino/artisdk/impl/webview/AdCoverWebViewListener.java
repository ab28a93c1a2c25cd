// Stand-in for the bundled ad SDK's missing AdCoverWebViewListener (net.ixvino.artisdk), which plays no ad here. The
// code calls none of its methods.
package net.ixvino.artisdk.impl.webview;

public interface AdCoverWebViewListener {
}
