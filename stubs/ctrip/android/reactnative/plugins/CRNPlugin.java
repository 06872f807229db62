// Stand-in for the host's React Native plugin contract: a plugin is found by its name.
package ctrip.android.reactnative.plugins;

public interface CRNPlugin {
    String getPluginName();
}
