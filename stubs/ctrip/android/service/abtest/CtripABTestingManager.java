// Stand-in for the older host's A/B testing service (+ its result model): no experiment runs here, so no result is found.
package ctrip.android.service.abtest;

import java.util.HashMap;

public class CtripABTestingManager {
    private static final CtripABTestingManager INSTANCE = new CtripABTestingManager();

    public static class CtripABTestResultModel {
        public boolean state;
        public String expVersion;
    }

    public static CtripABTestingManager getInstance() {
        return INSTANCE;
    }

    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, HashMap<String, String> extra) {
        return null;
    }
}
